/*
 * Gives typed access to an incoming video message bubble. A ConstraintLayout root holds a bubble
 * RelativeLayout, a CardView image container, an image, a play button, duration, caption and time
 * labels, and a timer label with a timer LinearLayout. inflate creates the bubble and bind
 * resolves all nine children by id, throwing a NullPointerException that names the first absent
 * one. Compared with the outgoing bubble, it has no send-error button and no status icon.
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

public final class VideoBubbleIncomingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CardView imageContainer;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final ImageView playButton;

  /**
   * timer and timerContainer are separate required views. A layout that keeps the timer label but
   * drops its container still fails bind.
   */
  @NonNull
  public final TextView timer;

  @NonNull
  public final LinearLayout timerContainer;

  private VideoBubbleIncomingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bubble, @NonNull TextView duration, @NonNull ImageView image,
      @NonNull CardView imageContainer, @NonNull TextView messageText,
      @NonNull TextView messageTime, @NonNull ImageView playButton, @NonNull TextView timer,
      @NonNull LinearLayout timerContainer) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.duration = duration;
    this.image = image;
    this.imageContainer = imageContainer;
    this.messageText = messageText;
    this.messageTime = messageTime;
    this.playButton = playButton;
    this.timer = timer;
    this.timerContainer = timerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoBubbleIncomingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoBubbleIncomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's LayoutParams, and the addView below attaches it.
    // Attaching with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.video_bubble_incoming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind works on any view with this layout's shape, such as a recycled row. Each call repeats all
   * nine lookups, so keeping the returned binding avoids searching again.
   */
  @NonNull
  public static VideoBubbleIncomingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, and a null result breaks out to the throw. For
    // example, if playButton is absent, the first six lookups succeed, the message ends in
    // "id/playButton", and timer and timerContainer are skipped.
    missingId: {
      id = R.id.bubble;
      RelativeLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.image;
      // The result type comes from the assignment, so a view under this id that is not an
      // ImageView throws a ClassCastException here instead of returning null.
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

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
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

      // The root must be a ConstraintLayout; any other root type throws a ClassCastException after
      // all children were found.
      return new VideoBubbleIncomingBinding((ConstraintLayout) rootView, bubble, duration, image,
          imageContainer, messageText, messageTime, playButton, timer, timerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
