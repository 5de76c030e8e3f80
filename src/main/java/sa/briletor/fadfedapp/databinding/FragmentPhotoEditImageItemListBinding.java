/*
 * Binds the fragment_photo_edit_image_item_list layout: the root RelativeLayout, also exposed as
 * fragmentPhotoEditImageRl, and one required ImageView child. Both inflate overloads feed bind,
 * which finds the ImageView by ID, then reuses the root by cast, and throws a NullPointerException
 * naming the ID if the ImageView is absent.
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

public final class FragmentPhotoEditImageItemListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView fragmentPhotoEditImageIv;

  @NonNull
  public final RelativeLayout fragmentPhotoEditImageRl;

  private FragmentPhotoEditImageItemListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView fragmentPhotoEditImageIv,
      @NonNull RelativeLayout fragmentPhotoEditImageRl) {
    this.rootView = rootView;
    this.fragmentPhotoEditImageIv = fragmentPhotoEditImageIv;
    this.fragmentPhotoEditImageRl = fragmentPhotoEditImageRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoEditImageItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoEditImageItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the inflated root, not parent; parent only
    // lends layout params and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_photo_edit_image_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoEditImageItemListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // ViewBindings.findChildViewById searches only beneath the root, so the ImageView is found by
    // ID while the root itself is reused by cast below.
    missingId: {
      id = R.id.fragment_photo_edit_image_iv;
      ImageView fragmentPhotoEditImageIv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotoEditImageIv == null) {
        break missingId;
      }

      // This cast runs only after the ImageView is found, so a missing ImageView is reported
      // before a wrong root type would be.
      RelativeLayout fragmentPhotoEditImageRl = (RelativeLayout) rootView;

      return new FragmentPhotoEditImageItemListBinding((RelativeLayout) rootView,
          fragmentPhotoEditImageIv, fragmentPhotoEditImageRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
