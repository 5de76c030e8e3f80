/*
 * Binds the image_bubble_incoming layout, which has a ConstraintLayout root, to final fields for
 * its required views. These are the bubble container, the image and its CardView container, a
 * watermark image, the message text and time, and a timer text with its container. Callers either
 * inflate the layout through one of the two inflate methods or pass an existing root to bind. Both
 * paths end in bind, which requires all eight views and fails on the first id it cannot find.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

/**
 * Every field is final and non-null once bind succeeds, so code holding an instance can use any
 * view without null checks. An instance always refers to the one tree it was bound from.
 */
public final class ImageBubbleIncomingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final ImageView giphyWatermark;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CardView imageContainer;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final TextView timer;

  @NonNull
  public final LinearLayout timerContainer;

  /**
   * Private, because bind is the only caller and passes views it has already null-checked.
   */
  private ImageBubbleIncomingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bubble, @NonNull ImageView giphyWatermark, @NonNull ImageView image,
      @NonNull CardView imageContainer, @NonNull TextView messageText,
      @NonNull TextView messageTime, @NonNull TextView timer,
      @NonNull LinearLayout timerContainer) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.giphyWatermark = giphyWatermark;
    this.image = image;
    this.imageContainer = imageContainer;
    this.messageText = messageText;
    this.messageTime = messageTime;
    this.timer = timer;
    this.timerContainer = timerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageBubbleIncomingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container can turn the root's layout attributes into layout params. The
    // caller must add getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageBubbleIncomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root rather than parent, and parent only
    // supplies layout params. Attachment happens explicitly below, where parent must be non-null.
    View root = inflater.inflate(R.layout.image_bubble_incoming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageBubbleIncomingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null result breaks out of this labelled block and skips the return, leaving only the
    // exception path after the block.
    missingId: {
      id = R.id.bubble;
      RelativeLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.giphyWatermark;
      ImageView giphyWatermark = ViewBindings.findChildViewById(rootView, id);
      if (giphyWatermark == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      CardView imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.messageTime;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.timerContainer;
      LinearLayout timerContainer = ViewBindings.findChildViewById(rootView, id);
      if (timerContainer == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. A different root type fails with ClassCastException
      // instead of the missing-view error.
      return new ImageBubbleIncomingBinding((ConstraintLayout) rootView, bubble, giphyWatermark,
          image, imageContainer, messageText, messageTime, timer, timerContainer);
    }
    // Example: if every view through imageContainer is found but messageText is not, id holds
    // R.id.messageText. getResourceName then gives a name of the form package:id/messageText for
    // the message, and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
