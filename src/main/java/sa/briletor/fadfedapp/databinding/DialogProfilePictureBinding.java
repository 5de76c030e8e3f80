/*
 * Wraps the dialog_profile_picture layout, a LinearLayout holding three buttons, so callers get
 * changePicture, removePicture and showPicture as typed fields. Inflating builds the view and
 * hands it to bind, which finds each button in turn and only constructs the binding once all three
 * are present.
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

public final class DialogProfilePictureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button changePicture;

  @NonNull
  public final Button removePicture;

  @NonNull
  public final Button showPicture;

  private DialogProfilePictureBinding(@NonNull LinearLayout rootView,
      @NonNull Button changePicture, @NonNull Button removePicture, @NonNull Button showPicture) {
    this.rootView = rootView;
    this.changePicture = changePicture;
    this.removePicture = removePicture;
    this.showPicture = showPicture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProfilePictureBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is left detached and has no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProfilePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; when attachToParent is true the view is added by hand
    // below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_profile_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProfilePictureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order changePicture, removePicture, showPicture, and the first one that
    // fails ends the block. For example, if the first two are found but showPicture is not, id
    // still holds R.id.showPicture and the exception names it. No binding is returned in that
    // case.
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

      id = R.id.showPicture;
      Button showPicture = ViewBindings.findChildViewById(rootView, id);
      if (showPicture == null) {
        break missingId;
      }

      // Casting assumes the layout root is a LinearLayout; a different root type throws
      // ClassCastException.
      return new DialogProfilePictureBinding((LinearLayout) rootView, changePicture, removePicture,
          showPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
