/*
 * Binds the fragment_premium_slide layout, whose root MaterialCardView is returned by getRoot and
 * also exposed as container, holding a required ImageView and TextView. Both inflate overloads
 * delegate to bind, which casts the root, then finds image and text by ID and throws a
 * NullPointerException naming the first one missing.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import sa.briletor.fadfedapp.R;

/**
 * Binding class implementing {@link ViewBinding} for the XML layout file {@code @layout/fragment_premium_slide}.
 */
public final class FragmentPremiumSlideBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialCardView container;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView text;

    private FragmentPremiumSlideBinding(
            @NonNull MaterialCardView rootView,
            @NonNull MaterialCardView container,
            @NonNull ImageView image,
            @NonNull TextView text) {
        this.rootView = rootView;
        this.container = container;
        this.image = image;
        this.text = text;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPremiumSlideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPremiumSlideBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Returns the inflated root rather than parent because attachToRoot is false; parent still
        // supplies layout params and must be non-null when attachToParent is true.
        android.view.View root = inflater.inflate(R.layout.fragment_premium_slide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPremiumSlideBinding bind(@NonNull android.view.View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        missingId: {
            // The root cast sits inside the labelled block but before id is first set, so it can
            // fail only with ClassCastException and never reaches the throw below.
            MaterialCardView container = (MaterialCardView) rootView;

            // If image is missing, the message names R.id.image and text is never searched.
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            return new FragmentPremiumSlideBinding((MaterialCardView) rootView, container, image,
                    text);
        }
        // Reached only through a break, so id names the missing view; getResourceName turns it
        // into package:type/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
