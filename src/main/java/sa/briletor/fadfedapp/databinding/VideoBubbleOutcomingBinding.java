/*
 * Gives typed access to an outgoing video message bubble. A ConstraintLayout root holds a bubble,
 * an image container with an image and play button, duration, caption and time labels, a timer
 * label and timer container, plus an error-send ImageButton and a status ImageView. inflate
 * creates the bubble and bind resolves all eleven children by id, throwing a NullPointerException
 * that names the first absent one. The extra send-error button and status icon are what set it
 * apart from the incoming bubble's nine fields.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public final class VideoBubbleOutcomingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final TextView duration;

  /**
   * errorSend is an ImageButton, so the layout must declare that id on a view of that type, or the
   * lookup's assignment throws a ClassCastException.
   */
  @NonNull
  public final ImageButton errorSend;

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
   * statusIcon is required like every other field, so a layout without it fails bind even if it is
   * never used.
   */
  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView timer;

  @NonNull
  public final LinearLayout timerContainer;

  private VideoBubbleOutcomingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bubble, @NonNull TextView duration,
      @NonNull ImageButton errorSend, @NonNull ImageView image,
      @NonNull CardView imageContainer, @NonNull TextView messageText,
      @NonNull TextView messageTime, @NonNull ImageView playButton,
      @NonNull ImageView statusIcon, @NonNull TextView timer,
      @NonNull LinearLayout timerContainer) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.duration = duration;
    this.errorSend = errorSend;
    this.image = image;
    this.imageContainer = imageContainer;
    this.messageText = messageText;
    this.messageTime = messageTime;
    this.playButton = playButton;
    this.statusIcon = statusIcon;
    this.timer = timer;
    this.timerContainer = timerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoBubbleOutcomingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoBubbleOutcomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take matching LayoutParams, and
    // the addView below attaches it. When attachToParent is true, the parent must not be null.
    View root = inflater.inflate(R.layout.video_bubble_outcoming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every call repeats the eleven lookups from the root, so a row holder can keep the returned
   * binding instead of binding again.
   */
  @NonNull
  public static VideoBubbleOutcomingBinding bind(@NonNull View rootView) {
    int id;
    // The checks follow field order, with id updated before each one. For example, if errorSend
    // and statusIcon are both absent, the search stops at errorSend, the third lookup, and the
    // message ends in "id/errorSend".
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

      id = R.id.errorSend;
      ImageButton errorSend = ViewBindings.findChildViewById(rootView, id);
      if (errorSend == null) {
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

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      // A view under this id that is not an ImageView throws a ClassCastException when assigned.
      // Only an absent id reaches the labeled break.
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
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

      // Casting the root to ConstraintLayout throws a ClassCastException if the layout root has
      // another type, after all eleven children have been found.
      return new VideoBubbleOutcomingBinding((ConstraintLayout) rootView, bubble, duration,
          errorSend, image, imageContainer, messageText, messageTime, playButton, statusIcon, timer,
          timerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
