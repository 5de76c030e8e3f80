/*
 * Wraps one inflated item_conversation layout and exposes its named child views as final fields,
 * so callers can fill in a row's text, photos, counts and icons without repeated lookups. A caller
 * either calls inflate, which builds the view tree and then hands it to bind, or calls bind on a
 * tree it already has. bind looks up each required child in a fixed order. It then either builds
 * the object or throws, naming the first missing view. The fields never change after construction,
 * so one instance stays tied to one view tree.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import sa.briletor.fadfedapp.R;

public final class ItemConversationBinding implements ViewBinding {
  /**
   * Top of the tree, returned by getRoot; it is the same object as relativeLayout2.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final CircleImageView contactPhoto;

  @NonNull
  public final TextView lastMessage;

  @NonNull
  public final TextView online;

  @NonNull
  public final RelativeLayout premiumUserPhotoContainer;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it and rootView refer to
   * one view.
   */
  @NonNull
  public final LinearLayout relativeLayout2;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView unreadCount;

  @NonNull
  public final CircleImageView userPhotoPremium;

  private ItemConversationBinding(@NonNull LinearLayout rootView, @NonNull TextView contactName,
      @NonNull CircleImageView contactPhoto, @NonNull TextView lastMessage, @NonNull TextView online,
      @NonNull RelativeLayout premiumUserPhotoContainer, @NonNull LinearLayout relativeLayout2,
      @NonNull ImageView statusIcon, @NonNull TextView time, @NonNull TextView unreadCount,
      @NonNull CircleImageView userPhotoPremium) {
    this.rootView = rootView;
    this.contactName = contactName;
    this.contactPhoto = contactPhoto;
    this.lastMessage = lastMessage;
    this.online = online;
    this.premiumUserPhotoContainer = premiumUserPhotoContainer;
    this.relativeLayout2 = relativeLayout2;
    this.statusIcon = statusIcon;
    this.time = time;
    this.unreadCount = unreadCount;
    this.userPhotoPremium = userPhotoPremium;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout parameters are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters from it; false keeps the
    // inflater from attaching, so the call returns the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConversationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this block with id still set to the view that was not
    // found; only reaching the return inside means all views exist. Lookups run in this listed
    // order, so when several are missing the earliest is reported, for example contactName before
    // time.
    missingId: {
      id = R.id.contactName;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when nothing matches.
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contactPhoto;
      CircleImageView contactPhoto = ViewBindings.findChildViewById(rootView, id);
      if (contactPhoto == null) {
        break missingId;
      }

      id = R.id.lastMessage;
      TextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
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

      // The root is cast directly rather than searched for; if the root is not a LinearLayout this
      // throws ClassCastException, not the NullPointerException below.
      LinearLayout relativeLayout2 = (LinearLayout) rootView;

      id = R.id.statusIcon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.unreadCount;
      TextView unreadCount = ViewBindings.findChildViewById(rootView, id);
      if (unreadCount == null) {
        break missingId;
      }

      id = R.id.userPhotoPremium;
      CircleImageView userPhotoPremium = ViewBindings.findChildViewById(rootView, id);
      if (userPhotoPremium == null) {
        break missingId;
      }

      // The root is cast again for the rootView field; both casts yield the same object.
      return new ItemConversationBinding((LinearLayout) rootView, contactName, contactPhoto,
          lastMessage, online, premiumUserPhotoContainer, relativeLayout2, statusIcon, time,
          unreadCount, userPhotoPremium);
    }
    // getResourceName turns the numeric id into its readable resource name, so the message names
    // the view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
