/*
 * Wraps the fragment_photo_edit_draw_item_list layout, whose root RelativeLayout is the only bound
 * view, exposed both through getRoot and as the public fragmentPhotoEditBrushRl field. Both
 * inflate overloads end in bind, which makes no child lookups and so has no missing-ID path.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sa.briletor.fadfedapp.R;

public final class FragmentPhotoEditDrawItemListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout fragmentPhotoEditBrushRl;

    private FragmentPhotoEditDrawItemListBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout fragmentPhotoEditBrushRl) {
        this.rootView = rootView;
        this.fragmentPhotoEditBrushRl = fragmentPhotoEditBrushRl;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPhotoEditDrawItemListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPhotoEditDrawItemListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the inflated root, not parent; parent still
        // supplies layout params, and must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_photo_edit_draw_item_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPhotoEditDrawItemListBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root and this field are the same object, so a root that is not a RelativeLayout
        // fails here with ClassCastException.
        RelativeLayout fragmentPhotoEditBrushRl = (RelativeLayout) rootView;

        return new FragmentPhotoEditDrawItemListBinding((RelativeLayout) rootView,
                fragmentPhotoEditBrushRl);
    }
}
