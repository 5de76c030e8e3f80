/*
 * Holds typed references to the views of the fragment_identity layout so callers reach them as
 * fields instead of by id lookups. Either inflate overload builds the layout and hands its root to
 * bind, and bind can also be called alone on a view inflated elsewhere. bind resolves each of the
 * sixteen required child ids in a fixed order and passes them all to the private constructor. A
 * single absent id aborts the whole binding with a NullPointerException naming that id, so a
 * returned instance has every field non-null.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButtonToggleGroup;

import sa.briletor.fadfedapp.R;

/**
 * Instances come only from bind, since the constructor is private, and every field is final and
 * set once.
 */
public final class FragmentIdentityBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts the given root to ScrollView, so a root of any other type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonSecond;

  @NonNull
  public final Button change;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout country;

  @NonNull
  public final TextView countryError;

  @NonNull
  public final TextView countryFlag;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final TextView genderError;

  @NonNull
  public final Button genderFemale;

  @NonNull
  public final Button genderMale;

  @NonNull
  public final MaterialButtonToggleGroup genderRadio;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final EditText name;

  @NonNull
  public final TextView nameError;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tos;

  /**
   * Only stores the arguments; bind has already checked each one for null, so no check is repeated
   * here.
   */
  private FragmentIdentityBinding(@NonNull ScrollView rootView, @NonNull Button buttonSecond,
      @NonNull Button change, @NonNull LinearLayout content, @NonNull LinearLayout country,
      @NonNull TextView countryError, @NonNull TextView countryFlag, @NonNull TextView countryName,
      @NonNull TextView genderError, @NonNull Button genderFemale, @NonNull Button genderMale,
      @NonNull MaterialButtonToggleGroup genderRadio, @NonNull LinearLayout header,
      @NonNull EditText name, @NonNull TextView nameError, @NonNull TextView title,
      @NonNull TextView tos) {
    this.rootView = rootView;
    this.buttonSecond = buttonSecond;
    this.change = change;
    this.content = content;
    this.country = country;
    this.countryError = countryError;
    this.countryFlag = countryFlag;
    this.countryName = countryName;
    this.genderError = genderError;
    this.genderFemale = genderFemale;
    this.genderMale = genderMale;
    this.genderRadio = genderRadio;
    this.header = header;
    this.name = name;
    this.nameError = nameError;
    this.title = title;
    this.tos = tos;
  }

  /**
   * Narrows the View return type of ViewBinding to ScrollView, so callers can use scroll methods
   * on the root without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes on the layout's root are not turned into LayoutParams,
   * and the view stays detached until the caller adds it.
   */
  @NonNull
  public static FragmentIdentityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIdentityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is the view bind expects; passing parent still lets matching LayoutParams be built for
    // that root.
    View root = inflater.inflate(R.layout.fragment_identity, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIdentityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves id on the view that was not
    // found; since lookups run in this order, with both title and tos missing the message names
    // title.
    missingId: {
      id = R.id.button_second;
      // findChildViewById returns null when no view with this id exists beneath rootView, which
      // sends control to the break below.
      Button buttonSecond = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecond == null) {
        break missingId;
      }

      id = R.id.change;
      Button change = ViewBindings.findChildViewById(rootView, id);
      if (change == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.country;
      LinearLayout country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.countryError;
      TextView countryError = ViewBindings.findChildViewById(rootView, id);
      if (countryError == null) {
        break missingId;
      }

      id = R.id.countryFlag;
      TextView countryFlag = ViewBindings.findChildViewById(rootView, id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.countryName;
      TextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.genderError;
      TextView genderError = ViewBindings.findChildViewById(rootView, id);
      if (genderError == null) {
        break missingId;
      }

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

      id = R.id.genderRadio;
      // The result is cast to the declared type on assignment, so a view of a different class
      // under this id fails with a ClassCastException rather than being reported as missing.
      MaterialButtonToggleGroup genderRadio = ViewBindings.findChildViewById(rootView, id);
      if (genderRadio == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nameError;
      TextView nameError = ViewBindings.findChildViewById(rootView, id);
      if (nameError == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tos;
      TextView tos = ViewBindings.findChildViewById(rootView, id);
      if (tos == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups found a view.
      return new FragmentIdentityBinding((ScrollView) rootView, buttonSecond, change, content,
          country, countryError, countryFlag, countryName, genderError, genderFemale, genderMale,
          genderRadio, header, name, nameError, title, tos);
    }
    // getResourceName turns the integer id into its package-qualified name, in the form
    // package:id/entry, so the message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise of bind for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
