/*
 * Shows the first onboarding page: it inflates its layout and fills the title from a string
 * resource whose HTML markup is rendered by Html.fromHtml.
 */
package fadfed.onboarding.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sa.briletor.fadfedapp.R;

public class FirstScreenFragment extends Fragment {

    private View root;
    /**
     * Arguments are an empty bundle; the page takes no parameters.
     */
    public static FirstScreenFragment newInstance() {

        Bundle args = new Bundle();

        FirstScreenFragment fragment = new FirstScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_onboarding_first, container, false);

        ((TextView)root.findViewById(R.id.title)).
                setText(Html.fromHtml(getResources().getString(R.string.onboardingTitle1)));

        return root;
    }
}
