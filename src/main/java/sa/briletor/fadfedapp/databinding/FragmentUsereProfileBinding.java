/*
 * Gives typed access to the views of the fragment_usere_profile layout. inflate builds the view
 * tree and hands its root to bind, which finds nineteen child views by ID and passes them, with
 * the root, to the private constructor. bind either returns a fully filled object or throws, so
 * every public field of a returned instance holds a non-null view, and getRoot returns the
 * LinearLayout the tree was built from. Callers may skip inflate and call bind on a tree they
 * inflated themselves, as long as its root is a LinearLayout.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import sa.briletor.fadfedapp.R;

public final class FragmentUsereProfileBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and exposed only through getRoot, whose LinearLayout return
   * type narrows the ViewBinding signature.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is the child view whose ID has the same name. All are final and set
   * once in the constructor, so they keep pointing at the same view objects for the life of the
   * binding.
   */
  @NonNull
  public final Button back;

  @NonNull
  public final TextView headerName;

  @NonNull
  public final TextView lastSeen;

  @NonNull
  public final ImageView nightImg;

  @NonNull
  public final TextView nightTxt;

  @NonNull
  public final CardView notifyOnlineCard;

  @NonNull
  public final RelativeLayout notifyOnlineContainer;

  @NonNull
  public final TextView notifyOnlineHint;

  @NonNull
  public final SwitchCompat notifyOnlineSwitch;

  @NonNull
  public final TextView online;

  @NonNull
  public final RelativeLayout premiumUserPhotoContainer;

  @NonNull
  public final CardView profileCard;

  @NonNull
  public final LinearLayout removeConversation;

  @NonNull
  public final LinearLayout removeFriend;

  @NonNull
  public final LinearLayout report;

  @NonNull
  public final CardView settingsCard;

  @NonNull
  public final TextView userName;

  /**
   * bind needs both userPhoto and userPhotoPremium to exist in the layout. Which one is shown is
   * not decided here.
   */
  @NonNull
  public final CircleImageView userPhoto;

  @NonNull
  public final CircleImageView userPhotoPremium;

  /**
   * Private, so instances come only from bind, after each view argument has been checked for null.
   */
  private FragmentUsereProfileBinding(@NonNull LinearLayout rootView, @NonNull Button back,
      @NonNull TextView headerName, @NonNull TextView lastSeen, @NonNull ImageView nightImg,
      @NonNull TextView nightTxt, @NonNull CardView notifyOnlineCard,
      @NonNull RelativeLayout notifyOnlineContainer, @NonNull TextView notifyOnlineHint,
      @NonNull SwitchCompat notifyOnlineSwitch, @NonNull TextView online,
      @NonNull RelativeLayout premiumUserPhotoContainer, @NonNull CardView profileCard,
      @NonNull LinearLayout removeConversation, @NonNull LinearLayout removeFriend,
      @NonNull LinearLayout report, @NonNull CardView settingsCard, @NonNull TextView userName,
      @NonNull CircleImageView userPhoto, @NonNull CircleImageView userPhotoPremium) {
    this.rootView = rootView;
    this.back = back;
    this.headerName = headerName;
    this.lastSeen = lastSeen;
    this.nightImg = nightImg;
    this.nightTxt = nightTxt;
    this.notifyOnlineCard = notifyOnlineCard;
    this.notifyOnlineContainer = notifyOnlineContainer;
    this.notifyOnlineHint = notifyOnlineHint;
    this.notifyOnlineSwitch = notifyOnlineSwitch;
    this.online = online;
    this.premiumUserPhotoContainer = premiumUserPhotoContainer;
    this.profileCard = profileCard;
    this.removeConversation = removeConversation;
    this.removeFriend = removeFriend;
    this.report = report;
    this.settingsCard = settingsCard;
    this.userName = userName;
    this.userPhoto = userPhoto;
    this.userPhotoPremium = userPhotoPremium;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attachment. With no container, the inflater cannot turn the root's
   * layout_ attributes into layout parameters, so whoever adds getRoot to a container supplies
   * them.
   */
  @NonNull
  public static FragmentUsereProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUsereProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent. parent is still passed so that the root gets layout parameters made for that
    // container.
    View root = inflater.inflate(R.layout.fragment_usere_profile, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly. Attaching by hand after inflation keeps root pointing at the layout root, which
    // bind needs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches only below rootView. Lookups run in field order, so the first
   * absent ID alone is reported: with both back and report absent, the message names back.
   */
  @NonNull
  public static FragmentUsereProfileBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.headerName;
      TextView headerName = ViewBindings.findChildViewById(rootView, id);
      if (headerName == null) {
        break missingId;
      }

      id = R.id.lastSeen;
      TextView lastSeen = ViewBindings.findChildViewById(rootView, id);
      if (lastSeen == null) {
        break missingId;
      }

      id = R.id.nightImg;
      ImageView nightImg = ViewBindings.findChildViewById(rootView, id);
      if (nightImg == null) {
        break missingId;
      }

      id = R.id.nightTxt;
      TextView nightTxt = ViewBindings.findChildViewById(rootView, id);
      if (nightTxt == null) {
        break missingId;
      }

      id = R.id.notifyOnlineCard;
      CardView notifyOnlineCard = ViewBindings.findChildViewById(rootView, id);
      if (notifyOnlineCard == null) {
        break missingId;
      }

      id = R.id.notifyOnlineContainer;
      RelativeLayout notifyOnlineContainer = ViewBindings.findChildViewById(rootView, id);
      if (notifyOnlineContainer == null) {
        break missingId;
      }

      id = R.id.notifyOnlineHint;
      TextView notifyOnlineHint = ViewBindings.findChildViewById(rootView, id);
      if (notifyOnlineHint == null) {
        break missingId;
      }

      id = R.id.notifyOnlineSwitch;
      SwitchCompat notifyOnlineSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifyOnlineSwitch == null) {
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

      id = R.id.profileCard;
      CardView profileCard = ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = R.id.removeConversation;
      LinearLayout removeConversation = ViewBindings.findChildViewById(rootView, id);
      if (removeConversation == null) {
        break missingId;
      }

      id = R.id.removeFriend;
      LinearLayout removeFriend = ViewBindings.findChildViewById(rootView, id);
      if (removeFriend == null) {
        break missingId;
      }

      id = R.id.report;
      LinearLayout report = ViewBindings.findChildViewById(rootView, id);
      if (report == null) {
        break missingId;
      }

      id = R.id.settingsCard;
      CardView settingsCard = ViewBindings.findChildViewById(rootView, id);
      if (settingsCard == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPhoto;
      CircleImageView userPhoto = ViewBindings.findChildViewById(rootView, id);
      if (userPhoto == null) {
        break missingId;
      }

      id = R.id.userPhotoPremium;
      CircleImageView userPhotoPremium = ViewBindings.findChildViewById(rootView, id);
      if (userPhotoPremium == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type fails here with a
      // ClassCastException, even after every lookup has succeeded.
      return new FragmentUsereProfileBinding((LinearLayout) rootView, back, headerName, lastSeen,
          nightImg, nightTxt, notifyOnlineCard, notifyOnlineContainer, notifyOnlineHint,
          notifyOnlineSwitch, online, premiumUserPhotoContainer, profileCard, removeConversation,
          removeFriend, report, settingsCard, userName, userPhoto, userPhotoPremium);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a package:type/name
    // string such as sa.briletor.fadfedapp:id/back for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
