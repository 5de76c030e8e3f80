/*
 * Gives typed access to the nine child views of the fragment_image_picker layout and its
 * NestedScrollView root. inflate builds the layout and passes its root to bind; bind looks each
 * child up by id in a fixed order and hands the results to the private constructor. The first id
 * that cannot be found stops binding with a NullPointerException that names it, so no half-filled
 * binding is ever returned.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.views.GiphyGridView;
import com.google.android.material.button.MaterialButton;

import sa.briletor.fadfedapp.R;

public final class FragmentImagePickerBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the incoming root to NestedScrollView, so the layout's top
   * view must be of that class.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageButton addMediaAlbum;

  @NonNull
  public final ImageButton addMediaCamera;

  @NonNull
  public final EditText gifQuery;

  @NonNull
  public final GiphyGridView gifsGridView;

  @NonNull
  public final LinearLayout imagePickerLayout;

  @NonNull
  public final GridLayout imagesGridView;

  @NonNull
  public final LinearLayout notFriendImages;

  @NonNull
  public final MaterialButton rbGifs;

  @NonNull
  public final MaterialButton rbImages;

  /**
   * Stores views that bind has already checked, so none of them is null here.
   */
  private FragmentImagePickerBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageButton addMediaAlbum, @NonNull ImageButton addMediaCamera,
      @NonNull EditText gifQuery, @NonNull GiphyGridView gifsGridView,
      @NonNull LinearLayout imagePickerLayout, @NonNull GridLayout imagesGridView,
      @NonNull LinearLayout notFriendImages, @NonNull MaterialButton rbGifs,
      @NonNull MaterialButton rbImages) {
    this.rootView = rootView;
    this.addMediaAlbum = addMediaAlbum;
    this.addMediaCamera = addMediaCamera;
    this.gifQuery = gifQuery;
    this.gifsGridView = gifsGridView;
    this.imagePickerLayout = imagePickerLayout;
    this.imagesGridView = imagesGridView;
    this.notFriendImages = notFriendImages;
    this.rbGifs = rbGifs;
    this.rbImages = rbImages;
  }

  /**
   * Returns the root as NestedScrollView rather than plain View, so callers need no cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, leaving the returned root detached for the caller to
   * place.
   */
  @NonNull
  public static FragmentImagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's root, not the parent;
    // the root is then added by hand when asked.
    View root = inflater.inflate(R.layout.fragment_image_picker, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImagePickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so on a break it still holds the id of the first absent
    // view.
    missingId: {
      id = R.id.addMediaAlbum;
      ImageButton addMediaAlbum = ViewBindings.findChildViewById(rootView, id);
      if (addMediaAlbum == null) {
        break missingId;
      }

      id = R.id.addMediaCamera;
      ImageButton addMediaCamera = ViewBindings.findChildViewById(rootView, id);
      if (addMediaCamera == null) {
        break missingId;
      }

      id = R.id.gifQuery;
      EditText gifQuery = ViewBindings.findChildViewById(rootView, id);
      if (gifQuery == null) {
        break missingId;
      }

      id = R.id.gifsGridView;
      // The generic lookup casts to GiphyGridView on assignment, so another view class under this
      // id fails with a ClassCastException, not the missing-view error.
      GiphyGridView gifsGridView = ViewBindings.findChildViewById(rootView, id);
      if (gifsGridView == null) {
        break missingId;
      }

      id = R.id.imagePickerLayout;
      LinearLayout imagePickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerLayout == null) {
        break missingId;
      }

      id = R.id.imagesGridView;
      GridLayout imagesGridView = ViewBindings.findChildViewById(rootView, id);
      if (imagesGridView == null) {
        break missingId;
      }

      id = R.id.notFriendImages;
      LinearLayout notFriendImages = ViewBindings.findChildViewById(rootView, id);
      if (notFriendImages == null) {
        break missingId;
      }

      id = R.id.rbGifs;
      MaterialButton rbGifs = ViewBindings.findChildViewById(rootView, id);
      if (rbGifs == null) {
        break missingId;
      }

      id = R.id.rbImages;
      MaterialButton rbImages = ViewBindings.findChildViewById(rootView, id);
      if (rbImages == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded.
      return new FragmentImagePickerBinding((NestedScrollView) rootView, addMediaAlbum,
          addMediaCamera, gifQuery, gifsGridView, imagePickerLayout, imagesGridView, notFriendImages,
          rbGifs, rbImages);
    }
    // Converts the numeric id into its package:id/entry name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
