/*
 * Wraps one inflated message_bubble_outcoming layout: a ConstraintLayout root with a LinearLayout,
 * an ImageButton, two TextViews and an ImageView, each exposed as a final field. inflate creates
 * the tree and passes it to bind; bind can also wrap a tree the caller already has. The five views
 * are looked up in a fixed order, and the first one not found stops binding with a
 * NullPointerException that names it. Instances never change and hold references to one tree for
 * their lifetime.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class MessageBubbleOutcomingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final ImageButton errorSend;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final ImageView statusIcon;

  private MessageBubbleOutcomingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bubble, @NonNull ImageButton errorSend, @NonNull TextView messageText,
      @NonNull TextView messageTime, @NonNull ImageView statusIcon) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.errorSend = errorSend;
    this.messageText = messageText;
    this.messageTime = messageTime;
    this.statusIcon = statusIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageBubbleOutcomingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageBubbleOutcomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the inflated root itself, while the parent still
    // determines its layout parameters.
    View root = inflater.inflate(R.layout.message_bubble_outcoming, parent, false);
    // A true flag with a null parent throws on the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageBubbleOutcomingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks to the throw with id still set; for instance, if errorSend and
    // statusIcon were both absent, errorSend would be reported because it is checked first.
    missingId: {
      id = R.id.bubble;
      // Each search covers the root's descendants only, not the root itself.
      LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.errorSend;
      ImageButton errorSend = ViewBindings.findChildViewById(rootView, id);
      if (errorSend == null) {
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

      // Arguments must follow the constructor's order; messageText and messageTime are both
      // TextViews, so swapping them would compile but bind the wrong views.
      return new MessageBubbleOutcomingBinding((ConstraintLayout) rootView, bubble, errorSend,
          messageText, messageTime, statusIcon);
    }
    // Resolves the numeric id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
