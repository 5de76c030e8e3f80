/*
 * Gives typed access to the fragment_main_photo_edit_image layout: a RelativeLayout root and a
 * single RecyclerView. Either inflate overload builds the layout and calls bind on its root, and
 * bind can also wrap a view inflated elsewhere. If the list's id is not found, bind throws a
 * NullPointerException with that id's name instead of returning a binding.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class FragmentMainPhotoEditImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView fragmentMainPhotoEditImageRv;

  private FragmentMainPhotoEditImageBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView fragmentMainPhotoEditImageRv) {
    this.rootView = rootView;
    this.fragmentMainPhotoEditImageRv = fragmentMainPhotoEditImageRv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainPhotoEditImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainPhotoEditImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root for bind; attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_main_photo_edit_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainPhotoEditImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only one view is looked up, so reaching the code after this block always means that
    // RecyclerView is missing.
    missingId: {
      id = R.id.fragment_main_photo_edit_image_rv;
      RecyclerView fragmentMainPhotoEditImageRv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMainPhotoEditImageRv == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout, which throws a ClassCastException if the layout's top
      // view is another class.
      return new FragmentMainPhotoEditImageBinding((RelativeLayout) rootView,
          fragmentMainPhotoEditImageRv);
    }
    // getResourceName gives the package:id/entry name so the error names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
