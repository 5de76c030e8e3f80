/*
 * Binds the image_preview_close_layout, which has a ConstraintLayout root, to its single required
 * ImageView, close. inflate reads the layout and passes the root to bind. bind either returns the
 * binding or throws with the name of the close id when no such child exists.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

/**
 * Gives callers the root and the close view without a lookup of their own. Both are final and set
 * once by bind.
 */
public final class ImagePreviewCloseLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  private ImagePreviewCloseLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView close) {
    this.rootView = rootView;
    this.close = close;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagePreviewCloseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagePreviewCloseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root rather than parent. parent only supplies
    // layout params, and it must be non-null when attachToParent is true, because it is used
    // below.
    View root = inflater.inflate(R.layout.image_preview_close_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagePreviewCloseLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. Another root type fails here with ClassCastException
      // instead of the missing-view error.
      return new ImagePreviewCloseLayoutBinding((ConstraintLayout) rootView, close);
    }
    // close is the only lookup, so this line is reached only when it was not found, and id is then
    // always R.id.close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
