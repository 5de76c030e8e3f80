package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

/**
 * A view binding class for the country_selector_list_item layout.
 */
public final class CountrySelectorListItemBinding implements ViewBinding {
    /**
     * The layout root, cast from the view given to bind; it is never looked up by ID.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * A TextView holding the flag of the country.
     */
    @NonNull
    public final TextView flag;

    /**
     * A lock image sign of the country item.
     */
    @NonNull
    public final ImageView lock;

    /**
     * A TextView holding a name of the country.
     */
    @NonNull
    public final TextView name;

    /**
     * An ImageView sign for the selected country.
     */
    @NonNull
    public final ImageView selected;

    /**
     * Private; bind creates instances only after flag, lock, name and selected are all found.
     */
    private CountrySelectorListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView flag,
                                           @NonNull ImageView lock, @NonNull TextView name,
                                           @NonNull ImageView selected) {
        this.rootView = rootView;
        this.flag = flag;
        this.lock = lock;
        this.name = name;
        this.selected = selected;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate and bind the layout for the country_selector_list_item layout.
     * @param inflater the layout inflater.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static CountrySelectorListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is detached without parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate and bind the layout for the country_selector_list_item layout after inflating it in parent.
     * @param inflater the layout inflater.
     * @param parent the Viewgroup to inflate the layout in.
     * @param attachToParent true if we want to attach the inflated layout to the parent.
     * @return the binding for the inflated layout.
     */
    @NonNull
    public static CountrySelectorListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind receives this layout's root, not the parent. Attaching is
        // done separately below.
        View root = inflater.inflate(R.layout.country_selector_list_item, parent, false);
        // A null parent with attachToParent true throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind the layout for the country_selector_list_item layout.
     * @param rootView the root view.
     * @return the binding for the given view.
     */
    @NonNull
    public static CountrySelectorListItemBinding bind(@NonNull View rootView) {
        // Find each required view by ID; throw if any of them is missing.
        int id;
        // Unlike the picker item, this layout also requires lock. id is set before each lookup so
        // the exception names the first missing view.
        missingId: {
            id = R.id.flag;
            TextView flag = ViewBindings.findChildViewById(rootView, id);
            if (flag == null) {
                break missingId;
            }
            id = R.id.lock;
            ImageView lock = ViewBindings.findChildViewById(rootView, id);
            if (lock == null) {
                break missingId;
            }
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            id = R.id.selected;
            ImageView selected = ViewBindings.findChildViewById(rootView, id);
            if (selected == null) {
                break missingId;
            }
            // Throws ClassCastException if the root is not a LinearLayout.
            return new CountrySelectorListItemBinding((LinearLayout) rootView, flag, lock, name, selected);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
