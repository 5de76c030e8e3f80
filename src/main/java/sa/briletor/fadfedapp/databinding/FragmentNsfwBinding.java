/*
 * Holds typed references to the root ConstraintLayout of the fragment_nsfw layout and to its two
 * required children, a MaterialButton and a CircleImageView. Both inflate overloads end in bind,
 * which looks up each child by ID beneath the root and only then builds the immutable binding,
 * whose public fields callers read directly. A missing child aborts binding with a
 * NullPointerException naming the absent ID, so a half-filled binding is never returned.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

import sa.briletor.fadfedapp.R;

/**
 * Binding class implementing {@link ViewBinding} for the XML layout file {@code @layout/fragment_nsfw}.
 */
public final class FragmentNsfwBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton accept;

    @NonNull
    public final CircleImageView image;

    private FragmentNsfwBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialButton accept,
            @NonNull CircleImageView image) {
        this.rootView = rootView;
        this.accept = accept;
        this.image = image;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentNsfwBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNsfwBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false still lets parent supply layout params, and returns
        // the inflated root itself rather than parent, so attaching is done by hand below; parent
        // must be non-null when attachToParent is true.
        android.view.View root = inflater.inflate(R.layout.fragment_nsfw, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNsfwBinding bind(@NonNull android.view.View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        // Each lookup sets id before searching, so a break leaves the throw below naming the first
        // missing view in order; e.g. if accept is found but image is not, id holds R.id.image.
        missingId: {
            id = R.id.accept;
            MaterialButton accept = ViewBindings.findChildViewById(rootView, id);
            if (accept == null) {
                break missingId;
            }

            id = R.id.image;
            CircleImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            return new FragmentNsfwBinding((ConstraintLayout) rootView, accept, image);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
