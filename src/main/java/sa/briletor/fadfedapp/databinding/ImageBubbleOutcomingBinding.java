/*
 * Binds the image_bubble_outcoming layout, which has a ConstraintLayout root, to final fields for
 * its required views. These include the bubble, the image with its CardView container, a watermark
 * image, message text and time, a timer with its container, an errorSend ImageButton and a
 * statusIcon image. The inflate overloads read the layout and pass the root to bind. bind looks up
 * all ten children in a fixed order, and either returns the binding or throws with the name of the
 * first id it could not find.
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

/**
 * Fields are final and non-null once constructed, so callers can use any view without null checks.
 * Each instance stays tied to the single tree passed to bind.
 */
public final class ImageBubbleOutcomingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final ImageButton errorSend;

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
  public final ImageView statusIcon;

  @NonNull
  public final TextView timer;

  @NonNull
  public final LinearLayout timerContainer;

  /**
   * Private, so bind is the only way to build an instance, and it checks every view argument for
   * null first.
   */
  private ImageBubbleOutcomingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bubble, @NonNull ImageButton errorSend,
      @NonNull ImageView giphyWatermark, @NonNull ImageView image,
      @NonNull CardView imageContainer, @NonNull TextView messageText,
      @NonNull TextView messageTime, @NonNull ImageView statusIcon, @NonNull TextView timer,
      @NonNull LinearLayout timerContainer) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.errorSend = errorSend;
    this.giphyWatermark = giphyWatermark;
    this.image = image;
    this.imageContainer = imageContainer;
    this.messageText = messageText;
    this.messageTime = messageTime;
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
  public static ImageBubbleOutcomingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container-built layout params and is not
    // attached. The caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageBubbleOutcomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root rather than parent, while parent still
    // supplies layout params. Attaching is done explicitly just below.
    View root = inflater.inflate(R.layout.image_bubble_outcoming, parent, false);
    // parent is dereferenced here, so it must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageBubbleOutcomingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup breaks out of this labelled block on null. The return inside runs only when all
    // ten views are present, so falling out of the block always means failure.
    missingId: {
      id = R.id.bubble;
      RelativeLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      // errorSend and statusIcon are required as well, so a layout without them cannot be bound by
      // this class.
      id = R.id.errorSend;
      ImageButton errorSend = ViewBindings.findChildViewById(rootView, id);
      if (errorSend == null) {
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

      id = R.id.statusIcon;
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

      // The root is cast to ConstraintLayout. A root of another type fails with ClassCastException
      // rather than the missing-view error.
      return new ImageBubbleOutcomingBinding((ConstraintLayout) rootView, bubble, errorSend,
          giphyWatermark, image, imageContainer, messageText, messageTime, statusIcon, timer,
          timerContainer);
    }
    // Example: if bubble is found but errorSend is not, the second lookup breaks out with id still
    // holding R.id.errorSend, so the message names it. The views after it, such as statusIcon, are
    // never looked up in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
