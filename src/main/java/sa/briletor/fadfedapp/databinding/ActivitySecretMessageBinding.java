/*
 * Binds the activity_secret_message layout, whose root is a LinearLayout, to two typed fields: an
 * ImageView and a StoriesProgressView from a third-party library. inflate builds the layout and
 * hands its root to bind. bind finds both children by id and either returns a full instance or
 * throws a NullPointerException naming the first missing id.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.shts.android.storiesprogressview.StoriesProgressView;

import sa.briletor.fadfedapp.R;

public final class ActivitySecretMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * Declared as the library's StoriesProgressView type, so the layout element under the
   * storiesProgressView id must be that class or a subclass.
   */
  @NonNull
  public final StoriesProgressView storiesProgressView;

  private ActivitySecretMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull StoriesProgressView storiesProgressView) {
    this.rootView = rootView;
    this.image = image;
    this.storiesProgressView = storiesProgressView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecretMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecretMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_secret_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecretMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.storiesProgressView;
      StoriesProgressView storiesProgressView = ViewBindings.findChildViewById(rootView, id);
      if (storiesProgressView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so binding a root of any other type throws a
      // ClassCastException even when both children were found.
      return new ActivitySecretMessageBinding((LinearLayout) rootView, image, storiesProgressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
