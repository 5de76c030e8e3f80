/*
 * Wraps the dialog_background_picture layout, a LinearLayout with two buttons, in one object so
 * callers reach changePicture and removePicture without their own lookups. Both inflate overloads
 * build the view and then pass it to bind, and bind checks that both buttons exist before it
 * creates the object.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class DialogBackgroundPictureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button changePicture;

  @NonNull
  public final Button removePicture;

  private DialogBackgroundPictureBinding(@NonNull LinearLayout rootView,
      @NonNull Button changePicture, @NonNull Button removePicture) {
    this.rootView = rootView;
    this.changePicture = changePicture;
    this.removePicture = removePicture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBackgroundPictureBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root gets no parent layout parameters and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBackgroundPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters here.
    // Attaching happens by hand below, which means passing true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.dialog_background_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBackgroundPictureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before it searches, so the break leaves id naming the button
    // that was missing. For example, if changePicture is found but removePicture is not, the
    // exception names removePicture.
    missingId: {
      id = R.id.changePicture;
      Button changePicture = ViewBindings.findChildViewById(rootView, id);
      if (changePicture == null) {
        break missingId;
      }

      id = R.id.removePicture;
      Button removePicture = ViewBindings.findChildViewById(rootView, id);
      if (removePicture == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root throws
      // ClassCastException.
      return new DialogBackgroundPictureBinding((LinearLayout) rootView, changePicture,
          removePicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
