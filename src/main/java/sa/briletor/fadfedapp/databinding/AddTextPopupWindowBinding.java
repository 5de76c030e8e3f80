package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

/**
 * A view binding class for the add_text_popup_window layout.
 */
public final class AddTextPopupWindowBinding implements ViewBinding {
    /**
     * The layout root. It is never looked up by ID; bind casts the view it is given and stores it
     * here.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A color picker to change the text color.
     */
    @NonNull
    public final RecyclerView addTextColorPickerRecyclerView;

    /**
     * The layout holding the color picker.
     */
    @NonNull
    public final LinearLayout addTextColorPickerRelativeLayout;

    /**
     * The edit text to set and edit the text.
     */
    @NonNull
    public final EditText addTextEditText;

    /**
     * An ImageView to cancel setting the text.
     */
    @NonNull
    public final ImageView cancelIv;

    /**
     * An ImageView to confirm the text.
     */
    @NonNull
    public final ImageView doneIv;

    /**
     * The layout holding the edit text.
     */
    @NonNull
    public final RelativeLayout editTextLayout;

    /**
     * Private, so instances come only from bind, which has already found every required view.
     */
    private AddTextPopupWindowBinding(@NonNull RelativeLayout rootView,
                                      @NonNull RecyclerView addTextColorPickerRecyclerView,
                                      @NonNull LinearLayout addTextColorPickerRelativeLayout,
                                      @NonNull EditText addTextEditText, @NonNull ImageView cancelIv,
                                      @NonNull ImageView doneIv, @NonNull RelativeLayout editTextLayout) {
        this.rootView = rootView;
        this.addTextColorPickerRecyclerView = addTextColorPickerRecyclerView;
        this.addTextColorPickerRelativeLayout = addTextColorPickerRelativeLayout;
        this.addTextEditText = addTextEditText;
        this.cancelIv = cancelIv;
        this.doneIv = doneIv;
        this.editTextLayout = editTextLayout;
    }

    /**
     * Narrows the return type to RelativeLayout so callers need no cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate and bind the layout for the add_text_popup_window layout.
     * @param inflater the layout inflater.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static AddTextPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root stays detached and gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate and bind the layout for the add_text_popup_window layout after inflating it in parent.
     * @param inflater the layout inflater.
     * @param parent the Viewgroup to inflate the layout in.
     * @param attachToParent true if we want to attach the inflated layout to the parent.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static AddTextPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is this layout's own root, which bind casts.
        // The parent only supplies layout params, and attaching happens below.
        View root = inflater.inflate(R.layout.add_text_popup_window, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind the layout for the add_text_popup_window layout.
     * @param rootView the root view.
     * @return the binding for the given view.
     */
    @NonNull
    public static AddTextPopupWindowBinding bind(@NonNull View rootView) {
        // Find each required view by ID; throw if any of them is missing.
        int id;
        // Each lookup sets id first, so after a break id still holds the failing ID. Lookups run
        // in this order and stop at the first view not found.
        missingId: {
            id = R.id.add_text_color_picker_recycler_view;
            RecyclerView addTextColorPickerRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (addTextColorPickerRecyclerView == null) {
                break missingId;
            }
            id = R.id.add_text_color_picker_relative_layout;
            LinearLayout addTextColorPickerRelativeLayout =
                    ViewBindings.findChildViewById(rootView, id);
            if (addTextColorPickerRelativeLayout == null) {
                break missingId;
            }
            id = R.id.add_text_edit_text;
            EditText addTextEditText = ViewBindings.findChildViewById(rootView, id);
            if (addTextEditText == null) {
                break missingId;
            }
            id = R.id.cancel_iv;
            ImageView cancelIv = ViewBindings.findChildViewById(rootView, id);
            if (cancelIv == null) {
                break missingId;
            }
            id = R.id.done_iv;
            ImageView doneIv = ViewBindings.findChildViewById(rootView, id);
            if (doneIv == null) {
                break missingId;
            }
            id = R.id.editTextLayout;
            RelativeLayout editTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (editTextLayout == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root is not a RelativeLayout. A view from
            // a different layout fails either here or at a lookup above.
            return new AddTextPopupWindowBinding((RelativeLayout) rootView, addTextColorPickerRecyclerView,
                    addTextColorPickerRelativeLayout, addTextEditText, cancelIv, doneIv, editTextLayout);
        }
        // Reached only through a break. The message gives the resource name in the form
        // package:id/name rather than the raw integer.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
