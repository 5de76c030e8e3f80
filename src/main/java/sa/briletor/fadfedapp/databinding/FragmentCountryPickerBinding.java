/*
 * Gives typed references to the country picker layout's views, a list and a search field, so
 * callers avoid repeated lookups. Both inflate overloads build the view tree and end in bind. bind
 * resolves each child and fails fast with the resource name of the first one it cannot find.
 * getRoot returns the outer LinearLayout, which is the view a screen attaches or returns as its
 * content.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import sa.briletor.fadfedapp.R;

public final class FragmentCountryPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView countriesRecyclerView;

  @NonNull
  public final TextInputEditText searchCountries;

  private FragmentCountryPickerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView countriesRecyclerView, @NonNull TextInputEditText searchCountries) {
    this.rootView = rootView;
    this.countriesRecyclerView = countriesRecyclerView;
    this.searchCountries = searchCountries;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCountryPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means no parent layout params are applied and the
    // root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCountryPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to inflate only so its layout params can shape the root. Attaching is done
    // by hand below, so with attachToParent true the parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_country_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCountryPickerBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.countriesRecyclerView;
      RecyclerView countriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (countriesRecyclerView == null) {
        break missingId;
      }

      id = R.id.searchCountries;
      TextInputEditText searchCountries = ViewBindings.findChildViewById(rootView, id);
      if (searchCountries == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentCountryPickerBinding((LinearLayout) rootView, countriesRecyclerView,
          searchCountries);
    }
    // Reached only by a break, while id still holds the lookup that failed. For example, a layout
    // lacking searchCountries reports that name after countriesRecyclerView was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
