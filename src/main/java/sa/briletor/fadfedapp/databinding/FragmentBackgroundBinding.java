/*
 * Binds the fragment_background layout: two buttons, an image, a card, a header text and two
 * message-bubble sub-layouts, each of which is wrapped in its own binding object. Inflation ends
 * in bind, which looks up children by id and throws with the resource name of the first one that
 * is absent, and otherwise builds the binding.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class FragmentBackgroundBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final ImageView backgroundImage;

  /**
   * Refers to the same object as rootView; bind takes it from the root rather than from an id
   * lookup.
   */
  @NonNull
  public final RelativeLayout backgroundView;

  @NonNull
  public final CardView changeBgCard;

  @NonNull
  public final TextView headerName;

  /**
   * Typed as a nested binding rather than a View, so its inner views are reached through it. bind
   * builds it from the view found under R.id.incoming.
   */
  @NonNull
  public final MessageBubbleIncomingBinding incoming;

  @NonNull
  public final MessageBubbleOutcomingBinding outcoming;

  @NonNull
  public final Button save;

  private FragmentBackgroundBinding(@NonNull RelativeLayout rootView, @NonNull Button back,
      @NonNull ImageView backgroundImage, @NonNull RelativeLayout backgroundView,
      @NonNull CardView changeBgCard, @NonNull TextView headerName,
      @NonNull MessageBubbleIncomingBinding incoming,
      @NonNull MessageBubbleOutcomingBinding outcoming, @NonNull Button save) {
    this.rootView = rootView;
    this.back = back;
    this.backgroundImage = backgroundImage;
    this.backgroundView = backgroundView;
    this.changeBgCard = changeBgCard;
    this.headerName = headerName;
    this.incoming = incoming;
    this.outcoming = outcoming;
    this.save = save;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates fragment_background, using parent only for layout parameters, and attaches manually
   * when asked. parent must be non-null if attachToParent is true.
   */
  @NonNull
  public static FragmentBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackgroundBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      // The root itself serves as backgroundView, so this step has no lookup and cannot break out
      // of the block. A root that is not a RelativeLayout fails here with ClassCastException
      // before the remaining lookups run.
      RelativeLayout backgroundView = (RelativeLayout) rootView;

      id = R.id.changeBgCard;
      CardView changeBgCard = ViewBindings.findChildViewById(rootView, id);
      if (changeBgCard == null) {
        break missingId;
      }

      id = R.id.headerName;
      TextView headerName = ViewBindings.findChildViewById(rootView, id);
      if (headerName == null) {
        break missingId;
      }

      id = R.id.incoming;
      // Looked up as a plain View, and the null check covers only this outer view. Whatever
      // MessageBubbleIncomingBinding.bind requires inside it is decided by that method.
      View incoming = ViewBindings.findChildViewById(rootView, id);
      if (incoming == null) {
        break missingId;
      }
      MessageBubbleIncomingBinding binding_incoming = MessageBubbleIncomingBinding.bind(incoming);

      id = R.id.outcoming;
      View outcoming = ViewBindings.findChildViewById(rootView, id);
      if (outcoming == null) {
        break missingId;
      }
      MessageBubbleOutcomingBinding binding_outcoming = MessageBubbleOutcomingBinding.bind(outcoming);

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      return new FragmentBackgroundBinding((RelativeLayout) rootView, back, backgroundImage,
          backgroundView, changeBgCard, headerName, binding_incoming, binding_outcoming, save);
    }
    // Example: a layout that lacks R.id.save but has all the earlier views reports
    // sa.briletor.fadfedapp:id/save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
