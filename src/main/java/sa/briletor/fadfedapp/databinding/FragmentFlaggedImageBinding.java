/*
 * Binds the flagged-image card layout: an accept button, a circular image, a separator, a title
 * and an inner container card. inflate creates the card from the layout resource and delegates to
 * bind. bind looks up all five children by ID and throws with the first missing resource name.
 * Unlike a layout that reuses its root as the container, this one finds container by ID as its own
 * lookup. getRoot returns the outer MaterialCardView.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

import sa.briletor.fadfedapp.R;

public final class FragmentFlaggedImageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton accept;

  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final CircleImageView image;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView title;

  private FragmentFlaggedImageBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton accept, @NonNull MaterialCardView container,
      @NonNull CircleImageView image, @NonNull View separator, @NonNull TextView title) {
    this.rootView = rootView;
    this.accept = accept;
    this.container = container;
    this.image = image;
    this.separator = separator;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlaggedImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller places the card.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlaggedImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only, and attaching happens below if requested. With
    // attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_flagged_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlaggedImageBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.accept;
      MaterialButton accept = ViewBindings.findChildViewById(rootView, id);
      if (accept == null) {
        break missingId;
      }

      id = R.id.container;
      // container comes from an ID lookup, so it can be the missing view reported below.
      MaterialCardView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image;
      // The image is declared as CircleImageView, so a plain ImageView at this ID throws
      // ClassCastException on assignment.
      CircleImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.separator;
      // separator is held as a plain View, so any view class at this ID satisfies the lookup.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires a MaterialCardView root; the children follow the constructor's parameter
      // order.
      return new FragmentFlaggedImageBinding((MaterialCardView) rootView, accept, container, image,
          separator, title);
    }
    // id is left at the lookup that failed, so the message names the first missing view in the
    // order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
