package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

/**
 * A view binding class for the color_picker_item_list layout.
 */
public final class ColorPickerItemListBinding implements ViewBinding {
    /**
     * The same object as colorItem; both fields refer to the inflated root.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The color item; the same view as the root.
     */
    @NonNull
    public final RelativeLayout colorItem;

    /**
     * A view marking the selected color.
     */
    @NonNull
    public final View selectedColor;

    /**
     * bind passes the root twice, once as rootView and once as colorItem.
     */
    private ColorPickerItemListBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout colorItem,
                                       @NonNull View selectedColor) {
        this.rootView = rootView;
        this.colorItem = colorItem;
        this.selectedColor = selectedColor;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate and bind the layout for the color_picker_item_list layout.
     * @param inflater the layout inflater.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static ColorPickerItemListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root is detached without parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate and bind the layout for the color_picker_item_list layout after inflating it in parent.
     * @param inflater the layout inflater.
     * @param parent the Viewgroup to inflate the layout in.
     * @param attachToParent true if we want to attach the inflated layout to the parent.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static ColorPickerItemListBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind gets this layout's root, which it needs because the root
        // itself is colorItem.
        View root = inflater.inflate(R.layout.color_picker_item_list, parent, false);
        // attachToParent true with a null parent throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind the layout for the color_picker_item_list layout.
     * @param rootView the root view.
     * @return the binding for the given view.
     */
    @NonNull
    public static ColorPickerItemListBinding bind(@NonNull View rootView) {
        // The root view doubles as the color item; throw if the selection marker is missing.
        RelativeLayout colorItem = (RelativeLayout) rootView;
        // Only the marker needs a lookup. The cast above already throws ClassCastException if the
        // root is not a RelativeLayout.
        int id = R.id.selectedColor;
        View selectedColor = ViewBindings.findChildViewById(rootView, id);
        if (selectedColor == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        // getRoot() and colorItem return the same view.
        return new ColorPickerItemListBinding(colorItem, colorItem, selectedColor);
    }
}
