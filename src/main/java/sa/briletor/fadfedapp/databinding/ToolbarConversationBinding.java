/*
 * Gives typed access to the conversation toolbar: a LinearLayout root holding a contact name and
 * photo, last-seen and online labels, a Lottie typing animation, a premium photo RelativeLayout
 * and a premium CircleImageView. inflate produces the toolbar and bind fetches all seven children
 * by id. A failed lookup stops the search and throws a NullPointerException naming that id.
 * Callers then show, hide or update these views through the fields.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import de.hdodenhof.circleimageview.CircleImageView;

import sa.briletor.fadfedapp.R;

public final class ToolbarConversationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final CircleImageView contactPhoto;

  @NonNull
  public final TextView lastSeen;

  @NonNull
  public final TextView online;

  /**
   * The container and userPhotoPremium are bound as separate fields, so each can be changed
   * without a lookup through the other.
   */
  @NonNull
  public final RelativeLayout premiumUserPhotoContainer;

  @NonNull
  public final LottieAnimationView typing;

  @NonNull
  public final CircleImageView userPhotoPremium;

  private ToolbarConversationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactName, @NonNull CircleImageView contactPhoto,
      @NonNull TextView lastSeen, @NonNull TextView online,
      @NonNull RelativeLayout premiumUserPhotoContainer, @NonNull LottieAnimationView typing,
      @NonNull CircleImageView userPhotoPremium) {
    this.rootView = rootView;
    this.contactName = contactName;
    this.contactPhoto = contactPhoto;
    this.lastSeen = lastSeen;
    this.online = online;
    this.premiumUserPhotoContainer = premiumUserPhotoContainer;
    this.typing = typing;
    this.userPhotoPremium = userPhotoPremium;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams for the toolbar root; attaching is a separate step. A true
    // attachToParent with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.toolbar_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarConversationBinding bind(@NonNull View rootView) {
    int id;
    // The lookups follow field order: contactName, contactPhoto, lastSeen, online,
    // premiumUserPhotoContainer, typing, userPhotoPremium. For example, if lastSeen is absent, the
    // first two are found, the message ends in "id/lastSeen", and the last four are never looked
    // up.
    missingId: {
      id = R.id.contactName;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contactPhoto;
      CircleImageView contactPhoto = ViewBindings.findChildViewById(rootView, id);
      if (contactPhoto == null) {
        break missingId;
      }

      id = R.id.lastSeen;
      TextView lastSeen = ViewBindings.findChildViewById(rootView, id);
      if (lastSeen == null) {
        break missingId;
      }

      id = R.id.online;
      TextView online = ViewBindings.findChildViewById(rootView, id);
      if (online == null) {
        break missingId;
      }

      id = R.id.premiumUserPhotoContainer;
      RelativeLayout premiumUserPhotoContainer = ViewBindings.findChildViewById(rootView, id);
      if (premiumUserPhotoContainer == null) {
        break missingId;
      }

      id = R.id.typing;
      // The lookup's result type comes from the assignment, so a view under this id that is not a
      // LottieAnimationView throws a ClassCastException on this line. The same holds for every
      // other typed lookup here.
      LottieAnimationView typing = ViewBindings.findChildViewById(rootView, id);
      if (typing == null) {
        break missingId;
      }

      id = R.id.userPhotoPremium;
      CircleImageView userPhotoPremium = ViewBindings.findChildViewById(rootView, id);
      if (userPhotoPremium == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast even when every child
      // was found.
      return new ToolbarConversationBinding((LinearLayout) rootView, contactName, contactPhoto,
          lastSeen, online, premiumUserPhotoContainer, typing, userPhotoPremium);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
