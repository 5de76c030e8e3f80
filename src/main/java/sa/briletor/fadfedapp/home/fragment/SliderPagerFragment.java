/*
 * Builds one page of the premium slider from the index in its arguments, setting a fixed image and
 * title for pages 0 to 3. Page 1 also loads an animated image from the network with Glide into a
 * second image view. Instances must come from newInstance so the index argument exists.
 */
package sa.briletor.fadfedapp.home.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;

public class SliderPagerFragment extends Fragment {

    private View root;

    /**
     * onCreateView reads "POS" from the arguments, so a fragment created without this factory has
     * no arguments to read.
     */
    public static SliderPagerFragment newInstance(int pos) {

        Bundle args = new Bundle();
        args.putInt("POS", pos);
        SliderPagerFragment fragment = new SliderPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_slider_premium, container, false);

        int pos = getArguments().getInt("POS");

        ImageView img1 = (ImageView) root.findViewById(R.id.slideImage);
        ImageView img2 = (ImageView) root.findViewById(R.id.slideGifImage);
        TextView textView = (TextView) root.findViewById(R.id.sliderText);

        // Title resources run in reverse: page 0 shows sliderTitle3 and page 2 shows sliderTitle1;
        // indexes outside 0 to 3 keep the layout's defaults.
        switch (pos) {
            case 0:
                img1.setImageResource(R.drawable.slide_3);
                textView.setText(getActivity().getResources().getString(R.string.sliderTitle3));
                break;
            case 1:
                img1.setImageResource(R.drawable.slide_4);
                textView.setText(getActivity().getResources().getString(R.string.sliderTitle2));

                // RESOURCE caches the decoded image on disk so revisiting the page avoids a fresh
                // download.
                GlideApp.with(getActivity())
                        .load("https://media.giphy.com/media/3ohhwvqXhRKMTc9zEI/giphy.gif")
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(img2);

                break;

            case 2:
                img1.setImageResource(R.drawable.slide_5);
                textView.setText(getActivity().getResources().getString(R.string.sliderTitle1));
                break;

            case 3:
                img1.setImageResource(R.drawable.slide_gender);
                // This page uses a literal string rather than a string resource.
                textView.setText("اختر جنس المجهول");
                break;
        }

        return root;
    }
}
