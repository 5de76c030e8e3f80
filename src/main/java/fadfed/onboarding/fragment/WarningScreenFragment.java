/*
 * Shows a fixed onboarding warning page. newInstance creates the fragment with an empty argument
 * bundle, and onCreateView inflates the warning layout and fills five of its title views with text
 * from EmojiStrings constants.
 */
package fadfed.onboarding.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.util.EmojiStrings;

public class WarningScreenFragment extends Fragment{
    private View root;
    /**
     * The public no-argument constructor must stay, because Android calls it when it recreates the
     * fragment.
     */
    public WarningScreenFragment() {
    }
    /**
     * The bundle is empty, so callers pass nothing in; the page content comes only from the layout
     * and EmojiStrings.
     */
    public static WarningScreenFragment newInstance() {
        Bundle args = new Bundle();
        WarningScreenFragment fragment = new WarningScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the view is also kept in root.
        root = inflater.inflate(R.layout.fragment_warning_text,container,false);
        TextView title1= root.findViewById(R.id.title1);
        TextView title2= root.findViewById(R.id.title2);
        TextView title3= root.findViewById(R.id.title3);
        // The ids jump from title3 to title5; no title4 view is looked up or filled here.
        TextView title5= root.findViewById(R.id.title5);
        TextView title6= root.findViewById(R.id.title6);
        title1.setText(EmojiStrings.wanringTitle1);
        title2.setText(EmojiStrings.wanringTitle2);
        title3.setText(EmojiStrings.wanringTitle3);
        title5.setText(EmojiStrings.wanringTitle5);
        title6.setText(EmojiStrings.wanringTitle6);
        return root;
    }
}
