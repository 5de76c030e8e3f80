/*
 * Holds the child views of one inflated item_friend layout as final fields, so a caller can set
 * the row's texts and photo views directly. inflate builds the tree and passes it to bind, and
 * bind alone can also wrap an existing tree. bind finds each required view in a set order. If any
 * is missing, it throws and names the first absent one.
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

import de.hdodenhof.circleimageview.CircleImageView;

import sa.briletor.fadfedapp.R;

public final class ItemFriendBinding implements ViewBinding {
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

  @NonNull
  public final RelativeLayout premiumUserPhotoContainer;

  /**
   * Same object as rootView: bind assigns it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout relativeLayout2;

  @NonNull
  public final CircleImageView userPhotoPremium;

  private ItemFriendBinding(@NonNull LinearLayout rootView, @NonNull TextView contactName,
      @NonNull CircleImageView contactPhoto, @NonNull TextView lastSeen, @NonNull TextView online,
      @NonNull RelativeLayout premiumUserPhotoContainer, @NonNull LinearLayout relativeLayout2,
      @NonNull CircleImageView userPhotoPremium) {
    this.rootView = rootView;
    this.contactName = contactName;
    this.contactPhoto = contactPhoto;
    this.lastSeen = lastSeen;
    this.online = online;
    this.premiumUserPhotoContainer = premiumUserPhotoContainer;
    this.relativeLayout2 = relativeLayout2;
    this.userPhotoPremium = userPhotoPremium;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root take layout parameters from that parent and
    // makes inflate return the new root itself.
    View root = inflater.inflate(R.layout.item_friend, parent, false);
    // attachToParent true with a null parent fails on this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A break leaves this block with id naming the view not found; falling through to the return
    // means every lookup succeeded, and an earlier missing view is reported before a later one.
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

      // Cast before the userPhotoPremium lookup, so a root of another type fails here with
      // ClassCastException even if later views are also missing.
      LinearLayout relativeLayout2 = (LinearLayout) rootView;

      id = R.id.userPhotoPremium;
      CircleImageView userPhotoPremium = ViewBindings.findChildViewById(rootView, id);
      if (userPhotoPremium == null) {
        break missingId;
      }

      return new ItemFriendBinding((LinearLayout) rootView, contactName, contactPhoto, lastSeen,
          online, premiumUserPhotoContainer, relativeLayout2, userPhotoPremium);
    }
    // Converts the failing id to its resource name, which ends in the id's entry name such as
    // lastSeen, so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
