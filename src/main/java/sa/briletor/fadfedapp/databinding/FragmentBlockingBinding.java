/*
 * Binds the close button and image of the fragment_blocking layout to typed fields under a
 * LinearLayout root. The inflate overloads inflate the layout and pass the root to bind. bind
 * looks up both children by id and either returns the filled binding or throws, naming the first
 * view it could not find.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class FragmentBlockingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageView imgBlocking;

  private FragmentBlockingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeButton, @NonNull ImageView imgBlocking) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.imgBlocking = imgBlocking;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlockingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlockingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs the root's layout params. Attaching happens in the addView call, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_blocking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlockingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.img_blocking;
      ImageView imgBlocking = ViewBindings.findChildViewById(rootView, id);
      if (imgBlocking == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing child is reported before a
      // wrong root type would raise ClassCastException.
      return new FragmentBlockingBinding((LinearLayout) rootView, closeButton, imgBlocking);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
