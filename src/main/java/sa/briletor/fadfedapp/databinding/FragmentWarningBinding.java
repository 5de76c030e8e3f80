/*
 * Gives typed access to the fragment_warning layout, whose root is a ScrollView holding a
 * MaterialButton, two text views and four radio buttons. inflate builds the tree and passes its
 * root to bind. bind looks up seven children by ID, takes the root itself by cast, and then
 * constructs the binding. A missing child ends in an exception naming its ID rather than in a
 * partly filled object.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;

import sa.briletor.fadfedapp.R;

public final class FragmentWarningBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton accept;

  @NonNull
  public final TextView perfect;

  @NonNull
  public final MaterialRadioButton radio1;

  @NonNull
  public final MaterialRadioButton radio2;

  @NonNull
  public final MaterialRadioButton radio3;

  @NonNull
  public final MaterialRadioButton radio4;

  /**
   * This is the same object as rootView. It is the layout root, so it is obtained by cast rather
   * than searched for.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView warning;

  private FragmentWarningBinding(@NonNull ScrollView rootView, @NonNull MaterialButton accept,
      @NonNull TextView perfect, @NonNull MaterialRadioButton radio1,
      @NonNull MaterialRadioButton radio2, @NonNull MaterialRadioButton radio3,
      @NonNull MaterialRadioButton radio4, @NonNull ScrollView scrollView,
      @NonNull TextView warning) {
    this.rootView = rootView;
    this.accept = accept;
    this.perfect = perfect;
    this.radio1 = radio1;
    this.radio2 = radio2;
    this.radio3 = radio3;
    this.radio4 = radio4;
    this.scrollView = scrollView;
    this.warning = warning;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root and not parent.
    // Attachment, when asked for, is done by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A binding is constructed only after all seven lookups succeed. The order of the lookups
   * decides which missing ID is reported.
   */
  @NonNull
  public static FragmentWarningBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.accept;
      MaterialButton accept = ViewBindings.findChildViewById(rootView, id);
      if (accept == null) {
        break missingId;
      }

      id = R.id.perfect;
      TextView perfect = ViewBindings.findChildViewById(rootView, id);
      if (perfect == null) {
        break missingId;
      }

      id = R.id.radio1;
      MaterialRadioButton radio1 = ViewBindings.findChildViewById(rootView, id);
      if (radio1 == null) {
        break missingId;
      }

      id = R.id.radio2;
      MaterialRadioButton radio2 = ViewBindings.findChildViewById(rootView, id);
      if (radio2 == null) {
        break missingId;
      }

      id = R.id.radio3;
      MaterialRadioButton radio3 = ViewBindings.findChildViewById(rootView, id);
      if (radio3 == null) {
        break missingId;
      }

      id = R.id.radio4;
      MaterialRadioButton radio4 = ViewBindings.findChildViewById(rootView, id);
      if (radio4 == null) {
        break missingId;
      }

      // findChildViewById looks only below rootView, so it could never find the root's own ID. The
      // root is cast instead, with no null check, and a root that is not a ScrollView throws
      // ClassCastException.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.warning;
      TextView warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      return new FragmentWarningBinding((ScrollView) rootView, accept, perfect, radio1, radio2,
          radio3, radio4, scrollView, warning);
    }
    // The ID is converted to its resource name, e.g. sa.briletor.fadfedapp:id/radio3, so the
    // message names the view that is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
