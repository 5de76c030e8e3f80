/*
 * Binds the views of the fragment_account layout to typed final fields, so callers reach them
 * without repeated id lookups. A caller either inflates the layout through one of the two inflate
 * methods, which both end in bind, or passes a root that is already inflated straight to bind.
 * bind looks up every child by id in a fixed order and stops at the first one that is absent,
 * throwing with that id's resource name. Otherwise it hands all views to the private constructor.
 * The finished object only holds references and changes nothing after construction.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import de.hdodenhof.circleimageview.CircleImageView;

import sa.briletor.fadfedapp.R;

/**
 * Every public field is final. The constructor is private, and bind calls it only after each
 * lookup has returned a non-null view, so no field is ever null on a constructed instance.
 */
public final class FragmentAccountBinding implements ViewBinding {
  /**
   * Holds the same object bind received, cast to LinearLayout; it is not looked up by id, so it
   * never appears in the missing-view checks.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bgChange;

  @NonNull
  public final ImageView bgImg;

  @NonNull
  public final TextView bgTxt;

  @NonNull
  public final ImageView deleteImg;

  @NonNull
  public final TextView deleteTxt;

  @NonNull
  public final ImageView endArrow;

  @NonNull
  public final ImageView endArrow2;

  @NonNull
  public final RelativeLayout genderConfirm;

  @NonNull
  public final ImageView genderConfirmImg;

  @NonNull
  public final TextView genderConfirmTxt;

  @NonNull
  public final RelativeLayout help;

  @NonNull
  public final ImageView helpImg;

  @NonNull
  public final TextView helpTxt;

  @NonNull
  public final TextView lastSeen;

  @NonNull
  public final LinearLayout lastSeenContainer;

  @NonNull
  public final ImageView lastSeenIcon;

  @NonNull
  public final SwitchMaterial lastSeenSwitch;

  @NonNull
  public final RelativeLayout linkAccount;

  @NonNull
  public final ImageView linkImg;

  @NonNull
  public final TextView linkTxt;

  @NonNull
  public final ImageView nightImg;

  @NonNull
  public final RelativeLayout nightMode;

  @NonNull
  public final SwitchMaterial nightModeSwitch;

  @NonNull
  public final TextView nightTxt;

  @NonNull
  public final RelativeLayout notifications;

  @NonNull
  public final ImageView notifsImg;

  @NonNull
  public final TextView notifsTxt;

  @NonNull
  public final TextView offline;

  @NonNull
  public final TextView online;

  @NonNull
  public final TextView premiumActive;

  @NonNull
  public final ImageView premiumArrow;

  @NonNull
  public final ImageView premiumImg;

  @NonNull
  public final RelativeLayout premiumSettings;

  @NonNull
  public final TextView premiumTxt;

  @NonNull
  public final RelativeLayout premiumUserPhotoContainer;

  @NonNull
  public final CardView profileCard;

  @NonNull
  public final ImageView redDot;

  @NonNull
  public final ImageView redDot2;

  @NonNull
  public final RelativeLayout removeAccount;

  @NonNull
  public final CardView settingsCard;

  @NonNull
  public final TextView userName;

  /**
   * Typed as CircleImageView from the imported library, so the view under this id must be of that
   * class for bind to succeed.
   */
  @NonNull
  public final CircleImageView userPhoto;

  @NonNull
  public final CircleImageView userPhotoPremium;

  /**
   * Stores each argument unchanged. The argument order must match the call in bind exactly,
   * because many parameters share a type (fourteen are ImageView), and a swapped pair would still
   * compile but wire the wrong views to fields.
   */
  private FragmentAccountBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout bgChange,
      @NonNull ImageView bgImg, @NonNull TextView bgTxt, @NonNull ImageView deleteImg,
      @NonNull TextView deleteTxt, @NonNull ImageView endArrow, @NonNull ImageView endArrow2,
      @NonNull RelativeLayout genderConfirm, @NonNull ImageView genderConfirmImg,
      @NonNull TextView genderConfirmTxt, @NonNull RelativeLayout help, @NonNull ImageView helpImg,
      @NonNull TextView helpTxt, @NonNull TextView lastSeen,
      @NonNull LinearLayout lastSeenContainer, @NonNull ImageView lastSeenIcon,
      @NonNull SwitchMaterial lastSeenSwitch, @NonNull RelativeLayout linkAccount,
      @NonNull ImageView linkImg, @NonNull TextView linkTxt, @NonNull ImageView nightImg,
      @NonNull RelativeLayout nightMode, @NonNull SwitchMaterial nightModeSwitch,
      @NonNull TextView nightTxt, @NonNull RelativeLayout notifications,
      @NonNull ImageView notifsImg, @NonNull TextView notifsTxt, @NonNull TextView offline,
      @NonNull TextView online, @NonNull TextView premiumActive, @NonNull ImageView premiumArrow,
      @NonNull ImageView premiumImg, @NonNull RelativeLayout premiumSettings,
      @NonNull TextView premiumTxt, @NonNull RelativeLayout premiumUserPhotoContainer,
      @NonNull CardView profileCard, @NonNull ImageView redDot, @NonNull ImageView redDot2,
      @NonNull RelativeLayout removeAccount, @NonNull CardView settingsCard,
      @NonNull TextView userName, @NonNull CircleImageView userPhoto,
      @NonNull CircleImageView userPhotoPremium) {
    this.rootView = rootView;
    this.bgChange = bgChange;
    this.bgImg = bgImg;
    this.bgTxt = bgTxt;
    this.deleteImg = deleteImg;
    this.deleteTxt = deleteTxt;
    this.endArrow = endArrow;
    this.endArrow2 = endArrow2;
    this.genderConfirm = genderConfirm;
    this.genderConfirmImg = genderConfirmImg;
    this.genderConfirmTxt = genderConfirmTxt;
    this.help = help;
    this.helpImg = helpImg;
    this.helpTxt = helpTxt;
    this.lastSeen = lastSeen;
    this.lastSeenContainer = lastSeenContainer;
    this.lastSeenIcon = lastSeenIcon;
    this.lastSeenSwitch = lastSeenSwitch;
    this.linkAccount = linkAccount;
    this.linkImg = linkImg;
    this.linkTxt = linkTxt;
    this.nightImg = nightImg;
    this.nightMode = nightMode;
    this.nightModeSwitch = nightModeSwitch;
    this.nightTxt = nightTxt;
    this.notifications = notifications;
    this.notifsImg = notifsImg;
    this.notifsTxt = notifsTxt;
    this.offline = offline;
    this.online = online;
    this.premiumActive = premiumActive;
    this.premiumArrow = premiumArrow;
    this.premiumImg = premiumImg;
    this.premiumSettings = premiumSettings;
    this.premiumTxt = premiumTxt;
    this.premiumUserPhotoContainer = premiumUserPhotoContainer;
    this.profileCard = profileCard;
    this.redDot = redDot;
    this.redDot2 = redDot2;
    this.removeAccount = removeAccount;
    this.settingsCard = settingsCard;
    this.userName = userName;
    this.userPhoto = userPhoto;
    this.userPhotoPremium = userPhotoPremium;
  }

  /**
   * Narrows the ViewBinding return type from View to LinearLayout, so callers get the concrete
   * root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches. Without a parent, the layout parameters declared
   * on the XML root are not resolved against any container.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, goes to the inflater only so the root gets layout parameters suited to
   * it; attaching is done separately with addView. When attachToParent is true, parent must be
   * non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned View is the layout's own
    // root rather than the parent, which is what bind has to receive.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required view is missing, bind throws here after inflation; when attachToParent was
    // true, the root has already been added to parent by then.
    return bind(root);
  }

  /**
   * Resolves all forty-three required children under rootView by id, in the order the fields are
   * declared, and builds the binding only when every one is found. The children are searched below
   * rootView, and rootView itself must be a LinearLayout.
   */
  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported by name.
    int id;
    // The labeled block gives every failure a single exit. Each null check breaks out of it,
    // skipping the constructor call, and control falls to the throw below with id still holding
    // the id that failed.
    missingId: {
      // Example: with a bgChange child present but no bgImg, this lookup passes; the next one sets
      // id to R.id.bgImg and breaks, so the error names bgImg and nothing after it is checked.
      id = R.id.bgChange;
      RelativeLayout bgChange = ViewBindings.findChildViewById(rootView, id);
      if (bgChange == null) {
        break missingId;
      }

      id = R.id.bgImg;
      ImageView bgImg = ViewBindings.findChildViewById(rootView, id);
      if (bgImg == null) {
        break missingId;
      }

      id = R.id.bgTxt;
      TextView bgTxt = ViewBindings.findChildViewById(rootView, id);
      if (bgTxt == null) {
        break missingId;
      }

      id = R.id.deleteImg;
      ImageView deleteImg = ViewBindings.findChildViewById(rootView, id);
      if (deleteImg == null) {
        break missingId;
      }

      id = R.id.deleteTxt;
      TextView deleteTxt = ViewBindings.findChildViewById(rootView, id);
      if (deleteTxt == null) {
        break missingId;
      }

      id = R.id.endArrow;
      ImageView endArrow = ViewBindings.findChildViewById(rootView, id);
      if (endArrow == null) {
        break missingId;
      }

      id = R.id.endArrow2;
      ImageView endArrow2 = ViewBindings.findChildViewById(rootView, id);
      if (endArrow2 == null) {
        break missingId;
      }

      id = R.id.genderConfirm;
      RelativeLayout genderConfirm = ViewBindings.findChildViewById(rootView, id);
      if (genderConfirm == null) {
        break missingId;
      }

      id = R.id.genderConfirmImg;
      ImageView genderConfirmImg = ViewBindings.findChildViewById(rootView, id);
      if (genderConfirmImg == null) {
        break missingId;
      }

      id = R.id.genderConfirmTxt;
      TextView genderConfirmTxt = ViewBindings.findChildViewById(rootView, id);
      if (genderConfirmTxt == null) {
        break missingId;
      }

      id = R.id.help;
      RelativeLayout help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = R.id.helpImg;
      ImageView helpImg = ViewBindings.findChildViewById(rootView, id);
      if (helpImg == null) {
        break missingId;
      }

      id = R.id.helpTxt;
      TextView helpTxt = ViewBindings.findChildViewById(rootView, id);
      if (helpTxt == null) {
        break missingId;
      }

      id = R.id.lastSeen;
      TextView lastSeen = ViewBindings.findChildViewById(rootView, id);
      if (lastSeen == null) {
        break missingId;
      }

      id = R.id.lastSeenContainer;
      LinearLayout lastSeenContainer = ViewBindings.findChildViewById(rootView, id);
      if (lastSeenContainer == null) {
        break missingId;
      }

      id = R.id.lastSeenIcon;
      ImageView lastSeenIcon = ViewBindings.findChildViewById(rootView, id);
      if (lastSeenIcon == null) {
        break missingId;
      }

      id = R.id.lastSeenSwitch;
      // findChildViewById is generic, so the result is cast to SwitchMaterial on assignment. A
      // view of another class under this id fails with ClassCastException here, not with the
      // missing-view message.
      SwitchMaterial lastSeenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lastSeenSwitch == null) {
        break missingId;
      }

      id = R.id.linkAccount;
      RelativeLayout linkAccount = ViewBindings.findChildViewById(rootView, id);
      if (linkAccount == null) {
        break missingId;
      }

      id = R.id.linkImg;
      ImageView linkImg = ViewBindings.findChildViewById(rootView, id);
      if (linkImg == null) {
        break missingId;
      }

      id = R.id.linkTxt;
      TextView linkTxt = ViewBindings.findChildViewById(rootView, id);
      if (linkTxt == null) {
        break missingId;
      }

      id = R.id.nightImg;
      ImageView nightImg = ViewBindings.findChildViewById(rootView, id);
      if (nightImg == null) {
        break missingId;
      }

      id = R.id.nightMode;
      RelativeLayout nightMode = ViewBindings.findChildViewById(rootView, id);
      if (nightMode == null) {
        break missingId;
      }

      id = R.id.nightModeSwitch;
      SwitchMaterial nightModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nightModeSwitch == null) {
        break missingId;
      }

      id = R.id.nightTxt;
      TextView nightTxt = ViewBindings.findChildViewById(rootView, id);
      if (nightTxt == null) {
        break missingId;
      }

      id = R.id.notifications;
      RelativeLayout notifications = ViewBindings.findChildViewById(rootView, id);
      if (notifications == null) {
        break missingId;
      }

      id = R.id.notifsImg;
      ImageView notifsImg = ViewBindings.findChildViewById(rootView, id);
      if (notifsImg == null) {
        break missingId;
      }

      id = R.id.notifsTxt;
      TextView notifsTxt = ViewBindings.findChildViewById(rootView, id);
      if (notifsTxt == null) {
        break missingId;
      }

      id = R.id.offline;
      TextView offline = ViewBindings.findChildViewById(rootView, id);
      if (offline == null) {
        break missingId;
      }

      id = R.id.online;
      TextView online = ViewBindings.findChildViewById(rootView, id);
      if (online == null) {
        break missingId;
      }

      // The resource id is premium_active while the variable and field are premiumActive. Renaming
      // the id in the layout changes the R constant this line uses, not the field name.
      id = R.id.premium_active;
      TextView premiumActive = ViewBindings.findChildViewById(rootView, id);
      if (premiumActive == null) {
        break missingId;
      }

      id = R.id.premium_arrow;
      ImageView premiumArrow = ViewBindings.findChildViewById(rootView, id);
      if (premiumArrow == null) {
        break missingId;
      }

      id = R.id.premiumImg;
      ImageView premiumImg = ViewBindings.findChildViewById(rootView, id);
      if (premiumImg == null) {
        break missingId;
      }

      id = R.id.premiumSettings;
      RelativeLayout premiumSettings = ViewBindings.findChildViewById(rootView, id);
      if (premiumSettings == null) {
        break missingId;
      }

      id = R.id.premiumTxt;
      TextView premiumTxt = ViewBindings.findChildViewById(rootView, id);
      if (premiumTxt == null) {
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

      id = R.id.redDot;
      ImageView redDot = ViewBindings.findChildViewById(rootView, id);
      if (redDot == null) {
        break missingId;
      }

      id = R.id.redDot2;
      ImageView redDot2 = ViewBindings.findChildViewById(rootView, id);
      if (redDot2 == null) {
        break missingId;
      }

      id = R.id.removeAccount;
      RelativeLayout removeAccount = ViewBindings.findChildViewById(rootView, id);
      if (removeAccount == null) {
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
      // userPhoto and userPhotoPremium are separate ids, and both must be present for the binding
      // to be built.
      CircleImageView userPhoto = ViewBindings.findChildViewById(rootView, id);
      if (userPhoto == null) {
        break missingId;
      }

      id = R.id.userPhotoPremium;
      CircleImageView userPhotoPremium = ViewBindings.findChildViewById(rootView, id);
      if (userPhotoPremium == null) {
        break missingId;
      }

      // Reached only after all lookups have succeeded. The cast requires the root to be a
      // LinearLayout; any other root type throws ClassCastException here, even though every child
      // was found.
      return new FragmentAccountBinding((LinearLayout) rootView, bgChange, bgImg, bgTxt, deleteImg,
          deleteTxt, endArrow, endArrow2, genderConfirm, genderConfirmImg, genderConfirmTxt, help,
          helpImg, helpTxt, lastSeen, lastSeenContainer, lastSeenIcon, lastSeenSwitch, linkAccount,
          linkImg, linkTxt, nightImg, nightMode, nightModeSwitch, nightTxt, notifications,
          notifsImg, notifsTxt, offline, online, premiumActive, premiumArrow, premiumImg,
          premiumSettings, premiumTxt, premiumUserPhotoContainer, profileCard, redDot, redDot2,
          removeAccount, settingsCard, userName, userPhoto, userPhotoPremium);
    }
    // getResourceName gives the full name in package:type/entry form, for example
    // sa.briletor.fadfedapp:id/bgImg, so the message identifies the view without the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise on bind's result for every
    // return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
