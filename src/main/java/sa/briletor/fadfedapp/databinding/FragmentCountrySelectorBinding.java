/*
 * Binds the country selector layout: an all-countries row with its selection mark, a close button,
 * a searchable country list and a label for the chosen country. inflate builds the tree from the
 * layout resource and delegates to bind. bind finds all six children in a fixed order and builds
 * the binding only when every one is present. Otherwise it throws with the resource name of the
 * first gap. Callers read the public fields directly and use getRoot for the outer LinearLayout.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import sa.briletor.fadfedapp.R;

public final class FragmentCountrySelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout allCountries;

  @NonNull
  public final ImageView allSelected;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final RecyclerView countriesRecyclerView;

  @NonNull
  public final TextInputEditText searchCountries;

  @NonNull
  public final TextView textSelectedCountry;

  private FragmentCountrySelectorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout allCountries, @NonNull ImageView allSelected,
      @NonNull ImageButton closeButton, @NonNull RecyclerView countriesRecyclerView,
      @NonNull TextInputEditText searchCountries, @NonNull TextView textSelectedCountry) {
    this.rootView = rootView;
    this.allCountries = allCountries;
    this.allSelected = allSelected;
    this.closeButton = closeButton;
    this.countriesRecyclerView = countriesRecyclerView;
    this.searchCountries = searchCountries;
    this.textSelectedCountry = textSelectedCountry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCountrySelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the caller owns adding the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCountrySelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching keeps the parent's layout params on the
    // root. The explicit addView then attaches only on request, so a null parent with
    // attachToParent true fails.
    View root = inflater.inflate(R.layout.fragment_country_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCountrySelectorBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.allCountries;
      LinearLayout allCountries = ViewBindings.findChildViewById(rootView, id);
      if (allCountries == null) {
        break missingId;
      }

      // Field names are camel-cased from IDs such as all_selected and close_button, so renaming an
      // ID in the layout renames the field.
      id = R.id.all_selected;
      ImageView allSelected = ViewBindings.findChildViewById(rootView, id);
      if (allSelected == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The lookup order fixes which ID is reported. If both this list and the label are missing,
      // only countriesRecyclerView appears in the error.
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

      id = R.id.textSelectedCountry;
      TextView textSelectedCountry = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedCountry == null) {
        break missingId;
      }

      // The LinearLayout cast ties this binding to the layout's root type; a different root throws
      // ClassCastException.
      return new FragmentCountrySelectorBinding((LinearLayout) rootView, allCountries, allSelected,
          closeButton, countriesRecyclerView, searchCountries, textSelectedCountry);
    }
    // id names the lookup that broke out of the block, never a later one, because each step
    // overwrites it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
