/*
 * Gives typed access to the fragment_welcome layout. Its ConstraintLayout root holds a Facebook
 * LoginButton, an image used as a Google sign-in control, another image and three text views.
 * inflate builds the tree and passes the root to bind. bind finds six children by ID, takes the
 * root itself by cast, and returns a binding only if every lookup succeeded.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.login.widget.LoginButton;

import sa.briletor.fadfedapp.R;

public final class FragmentWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoginButton facebookSignin;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final ImageView googleSignin;

  @NonNull
  public final ImageView imageFirst;

  /**
   * Refers to the same ConstraintLayout as rootView, because its ID belongs to the layout root.
   * getRoot and this field return one object.
   */
  @NonNull
  public final ConstraintLayout relativeLayout3;

  @NonNull
  public final TextView tos;

  @NonNull
  public final TextView welcome;

  private FragmentWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoginButton facebookSignin, @NonNull TextView firstText,
      @NonNull ImageView googleSignin, @NonNull ImageView imageFirst,
      @NonNull ConstraintLayout relativeLayout3, @NonNull TextView tos, @NonNull TextView welcome) {
    this.rootView = rootView;
    this.facebookSignin = facebookSignin;
    this.firstText = firstText;
    this.googleSignin = googleSignin;
    this.imageFirst = imageFirst;
    this.relativeLayout3 = relativeLayout3;
    this.tos = tos;
    this.welcome = welcome;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate yields the layout root itself. parent only supplies layout
    // parameters unless attachToParent is true, in which case parent must be non-null for the
    // addView call.
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view; id then holds that view's ID.
    int id;
    // Lookups follow field order, so with googleSignin and tos both absent the exception names
    // googleSignin.
    missingId: {
      id = R.id.facebookSignin;
      LoginButton facebookSignin = ViewBindings.findChildViewById(rootView, id);
      if (facebookSignin == null) {
        break missingId;
      }

      id = R.id.firstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.googleSignin;
      ImageView googleSignin = ViewBindings.findChildViewById(rootView, id);
      if (googleSignin == null) {
        break missingId;
      }

      id = R.id.imageFirst;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      // findChildViewById searches only children of rootView and would never match the root's own
      // ID. The root is therefore cast without a null check, and a root of another type throws
      // ClassCastException here.
      ConstraintLayout relativeLayout3 = (ConstraintLayout) rootView;

      id = R.id.tos;
      TextView tos = ViewBindings.findChildViewById(rootView, id);
      if (tos == null) {
        break missingId;
      }

      id = R.id.welcome;
      TextView welcome = ViewBindings.findChildViewById(rootView, id);
      if (welcome == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument. Both casts yield the same
      // object.
      return new FragmentWelcomeBinding((ConstraintLayout) rootView, facebookSignin, firstText,
          googleSignin, imageFirst, relativeLayout3, tos, welcome);
    }
    // Converts the ID left by the break into its resource name, such as
    // sa.briletor.fadfedapp:id/tos, and throws with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
