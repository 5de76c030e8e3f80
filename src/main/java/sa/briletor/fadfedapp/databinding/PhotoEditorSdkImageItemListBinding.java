/*
 * Gives typed access to the image list item layout: a RelativeLayout root holding one ImageView.
 * The inflate overloads create the view and pass it to bind. bind looks up the ImageView by id and
 * throws a NullPointerException naming that id if it is absent, so a constructed binding never
 * holds a null child.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class PhotoEditorSdkImageItemListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView photoEditorSdkImageIv;

  @NonNull
  public final RelativeLayout photoEditorSdkImageRl;

  private PhotoEditorSdkImageItemListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView photoEditorSdkImageIv,
      @NonNull RelativeLayout photoEditorSdkImageRl) {
    this.rootView = rootView;
    this.photoEditorSdkImageIv = photoEditorSdkImageIv;
    this.photoEditorSdkImageRl = photoEditorSdkImageRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoEditorSdkImageItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoEditorSdkImageItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams for the root, while attaching happens separately in the
    // addView below. A true attachToParent with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.photo_editor_sdk_image_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoEditorSdkImageItemListBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and reaches the throw, with id still
    // holding the id that failed. For example, a layout without the image view gives a message
    // ending in "id/photo_editor_sdk_image_iv".
    missingId: {
      id = R.id.photo_editor_sdk_image_iv;
      ImageView photoEditorSdkImageIv = ViewBindings.findChildViewById(rootView, id);
      if (photoEditorSdkImageIv == null) {
        break missingId;
      }

      // photoEditorSdkImageRl is the root itself rather than a child, so it is cast instead of
      // looked up, and it is the same object getRoot() returns.
      RelativeLayout photoEditorSdkImageRl = (RelativeLayout) rootView;

      return new PhotoEditorSdkImageItemListBinding((RelativeLayout) rootView,
          photoEditorSdkImageIv, photoEditorSdkImageRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
