/*
 * Binds the gender_radio layout, whose root is a MaterialButtonToggleGroup, to fields for its two
 * Button children and for the group itself. inflate reads the layout and hands the root to bind.
 * bind finds genderFemale and then genderMale by id, and throws an exception naming the first one
 * that is absent.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButtonToggleGroup;

import sa.briletor.fadfedapp.R;

public final class GenderRadioBinding implements ViewBinding {
  @NonNull
  private final MaterialButtonToggleGroup rootView;

  @NonNull
  public final Button genderFemale;

  @NonNull
  public final Button genderMale;

  /**
   * This is the same object as the root, because bind casts rootView into it rather than finding
   * it by id.
   */
  @NonNull
  public final MaterialButtonToggleGroup genderRadio;

  private GenderRadioBinding(@NonNull MaterialButtonToggleGroup rootView,
      @NonNull Button genderFemale, @NonNull Button genderMale,
      @NonNull MaterialButtonToggleGroup genderRadio) {
    this.rootView = rootView;
    this.genderFemale = genderFemale;
    this.genderMale = genderMale;
    this.genderRadio = genderRadio;
  }

  @Override
  @NonNull
  public MaterialButtonToggleGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static GenderRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenderRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root, and parent only supplies layout params.
    // Attaching happens below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gender_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenderRadioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.genderFemale;
      Button genderFemale = ViewBindings.findChildViewById(rootView, id);
      if (genderFemale == null) {
        break missingId;
      }

      id = R.id.genderMale;
      Button genderMale = ViewBindings.findChildViewById(rootView, id);
      if (genderMale == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after both buttons have already
      // been found.
      MaterialButtonToggleGroup genderRadio = (MaterialButtonToggleGroup) rootView;

      return new GenderRadioBinding((MaterialButtonToggleGroup) rootView, genderFemale, genderMale,
          genderRadio);
    }
    // This line is reached only when a lookup broke out of the block, and id then names that view.
    // For example, it names genderMale if genderFemale was found and genderMale was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
