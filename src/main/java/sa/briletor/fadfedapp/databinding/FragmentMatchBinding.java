/*
 * Holds typed references to the views of R.layout.fragment_match, so callers reach them without
 * looking each one up again. Callers either call inflate, which inflates the layout and hands its
 * root to bind, or call bind directly on a root that is already inflated. bind looks up each
 * required child by ID in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException that names that view's resource. All fields are final, so a binding keeps
 * pointing at the views of the one root it was bound to.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

import sa.briletor.fadfedapp.R;

public final class FragmentMatchBinding implements ViewBinding {
  /**
   * Set from the same cast root as loadingView, so getRoot() and loadingView return one and the
   * same RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button acceptConversation;

  @NonNull
  public final ImageButton acceptVoiceConversation;

  @NonNull
  public final TextView acceptVoiceConversationText;

  @NonNull
  public final CardView acceptanceCard;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final CardView blockCard;

  @NonNull
  public final CircularProgressBar circularProgressBar;

  @NonNull
  public final MaterialButton countryButton;

  @NonNull
  public final TextView diamonds;

  @NonNull
  public final MaterialCardView diamondsCard;

  @NonNull
  public final MaterialButton genderButton;

  /**
   * Not found by a child lookup: bind assigns the root view itself here, so changing this view's
   * visibility or layout affects the whole screen, not one child.
   */
  @NonNull
  public final RelativeLayout loadingView;

  @NonNull
  public final CircleImageView matchingAvatar;

  @NonNull
  public final LinearLayout matchingButtons;

  @NonNull
  public final CardView matchingCard;

  @NonNull
  public final TextView matchingCountry;

  @NonNull
  public final TextView matchingName;

  @NonNull
  public final TextView matchingWaiting;

  @NonNull
  public final RelativeLayout premiumUserPhotoContainer;

  @NonNull
  public final TextView reportUser;

  @NonNull
  public final Button skipConversation;

  @NonNull
  public final TextView skipMessage;

  @NonNull
  public final ImageButton skipVoiceConversation;

  @NonNull
  public final TextView skipVoiceConversationText;

  @NonNull
  public final CircleImageView userPhotoPremium;

  @NonNull
  public final LinearLayout voiceMatchingButtons;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * constructor just stores them.
   */
  private FragmentMatchBinding(@NonNull RelativeLayout rootView, @NonNull Button acceptConversation,
      @NonNull ImageButton acceptVoiceConversation, @NonNull TextView acceptVoiceConversationText,
      @NonNull CardView acceptanceCard, @NonNull ImageButton back, @NonNull CardView blockCard,
      @NonNull CircularProgressBar circularProgressBar, @NonNull MaterialButton countryButton,
      @NonNull TextView diamonds, @NonNull MaterialCardView diamondsCard,
      @NonNull MaterialButton genderButton, @NonNull RelativeLayout loadingView,
      @NonNull CircleImageView matchingAvatar, @NonNull LinearLayout matchingButtons,
      @NonNull CardView matchingCard, @NonNull TextView matchingCountry,
      @NonNull TextView matchingName, @NonNull TextView matchingWaiting,
      @NonNull RelativeLayout premiumUserPhotoContainer, @NonNull TextView reportUser,
      @NonNull Button skipConversation, @NonNull TextView skipMessage,
      @NonNull ImageButton skipVoiceConversation, @NonNull TextView skipVoiceConversationText,
      @NonNull CircleImageView userPhotoPremium, @NonNull LinearLayout voiceMatchingButtons) {
    this.rootView = rootView;
    this.acceptConversation = acceptConversation;
    this.acceptVoiceConversation = acceptVoiceConversation;
    this.acceptVoiceConversationText = acceptVoiceConversationText;
    this.acceptanceCard = acceptanceCard;
    this.back = back;
    this.blockCard = blockCard;
    this.circularProgressBar = circularProgressBar;
    this.countryButton = countryButton;
    this.diamonds = diamonds;
    this.diamondsCard = diamondsCard;
    this.genderButton = genderButton;
    this.loadingView = loadingView;
    this.matchingAvatar = matchingAvatar;
    this.matchingButtons = matchingButtons;
    this.matchingCard = matchingCard;
    this.matchingCountry = matchingCountry;
    this.matchingName = matchingName;
    this.matchingWaiting = matchingWaiting;
    this.premiumUserPhotoContainer = premiumUserPhotoContainer;
    this.reportUser = reportUser;
    this.skipConversation = skipConversation;
    this.skipMessage = skipMessage;
    this.skipVoiceConversation = skipVoiceConversation;
    this.skipVoiceConversationText = skipVoiceConversationText;
    this.userPhotoPremium = userPhotoPremium;
    this.voiceMatchingButtons = voiceMatchingButtons;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has no container to build layout params from, and the root is left
   * detached for the caller to add.
   */
  @NonNull
  public static FragmentMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout params suited to its type, but the
    // inflater is never asked to attach; that is done by hand below. When attachToParent is true,
    // parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_match, parent, false);
    if (attachToParent) {
      // Adding happens before bind runs, so the root is already in parent by the time bind checks
      // for missing views.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere, as long as it is a RelativeLayout holding every ID
   * checked below; otherwise it throws instead of returning a partial binding. Example: if the
   * four views before back are found but back is not, the block exits with id equal to R.id.back,
   * and the message names that resource.
   */
  @NonNull
  public static FragmentMatchBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.acceptConversation;
      // findChildViewById is generic, so the type of the variable picks the cast: a view with this
      // ID but an incompatible class fails with ClassCastException rather than the missing-view
      // error.
      Button acceptConversation = ViewBindings.findChildViewById(rootView, id);
      if (acceptConversation == null) {
        break missingId;
      }

      id = R.id.acceptVoiceConversation;
      ImageButton acceptVoiceConversation = ViewBindings.findChildViewById(rootView, id);
      if (acceptVoiceConversation == null) {
        break missingId;
      }

      id = R.id.acceptVoiceConversationText;
      TextView acceptVoiceConversationText = ViewBindings.findChildViewById(rootView, id);
      if (acceptVoiceConversationText == null) {
        break missingId;
      }

      id = R.id.acceptanceCard;
      CardView acceptanceCard = ViewBindings.findChildViewById(rootView, id);
      if (acceptanceCard == null) {
        break missingId;
      }

      id = R.id.back;
      ImageButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.blockCard;
      CardView blockCard = ViewBindings.findChildViewById(rootView, id);
      if (blockCard == null) {
        break missingId;
      }

      id = R.id.circularProgressBar;
      CircularProgressBar circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.countryButton;
      MaterialButton countryButton = ViewBindings.findChildViewById(rootView, id);
      if (countryButton == null) {
        break missingId;
      }

      id = R.id.diamonds;
      TextView diamonds = ViewBindings.findChildViewById(rootView, id);
      if (diamonds == null) {
        break missingId;
      }

      // The field is named diamondsCard while the ID is diamonds_card; several IDs here use
      // underscores, so trace a view by its R.id name rather than its field name.
      id = R.id.diamonds_card;
      MaterialCardView diamondsCard = ViewBindings.findChildViewById(rootView, id);
      if (diamondsCard == null) {
        break missingId;
      }

      id = R.id.genderButton;
      MaterialButton genderButton = ViewBindings.findChildViewById(rootView, id);
      if (genderButton == null) {
        break missingId;
      }

      // No lookup and no null check here; the root is cast to RelativeLayout. If the root is
      // another kind of view this throws ClassCastException, and no missing-ID message is built.
      RelativeLayout loadingView = (RelativeLayout) rootView;

      id = R.id.matching_avatar;
      CircleImageView matchingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (matchingAvatar == null) {
        break missingId;
      }

      id = R.id.matching_buttons;
      LinearLayout matchingButtons = ViewBindings.findChildViewById(rootView, id);
      if (matchingButtons == null) {
        break missingId;
      }

      id = R.id.matchingCard;
      CardView matchingCard = ViewBindings.findChildViewById(rootView, id);
      if (matchingCard == null) {
        break missingId;
      }

      id = R.id.matching_country;
      TextView matchingCountry = ViewBindings.findChildViewById(rootView, id);
      if (matchingCountry == null) {
        break missingId;
      }

      id = R.id.matching_name;
      TextView matchingName = ViewBindings.findChildViewById(rootView, id);
      if (matchingName == null) {
        break missingId;
      }

      id = R.id.matching_waiting;
      TextView matchingWaiting = ViewBindings.findChildViewById(rootView, id);
      if (matchingWaiting == null) {
        break missingId;
      }

      id = R.id.premiumUserPhotoContainer;
      RelativeLayout premiumUserPhotoContainer = ViewBindings.findChildViewById(rootView, id);
      if (premiumUserPhotoContainer == null) {
        break missingId;
      }

      id = R.id.reportUser;
      TextView reportUser = ViewBindings.findChildViewById(rootView, id);
      if (reportUser == null) {
        break missingId;
      }

      id = R.id.skipConversation;
      Button skipConversation = ViewBindings.findChildViewById(rootView, id);
      if (skipConversation == null) {
        break missingId;
      }

      id = R.id.skip_message;
      TextView skipMessage = ViewBindings.findChildViewById(rootView, id);
      if (skipMessage == null) {
        break missingId;
      }

      id = R.id.skipVoiceConversation;
      ImageButton skipVoiceConversation = ViewBindings.findChildViewById(rootView, id);
      if (skipVoiceConversation == null) {
        break missingId;
      }

      id = R.id.skipVoiceConversationText;
      TextView skipVoiceConversationText = ViewBindings.findChildViewById(rootView, id);
      if (skipVoiceConversationText == null) {
        break missingId;
      }

      id = R.id.userPhotoPremium;
      CircleImageView userPhotoPremium = ViewBindings.findChildViewById(rootView, id);
      if (userPhotoPremium == null) {
        break missingId;
      }

      // Only when this last check passes are all locals known to be non-null, which is what lets
      // the constructor's @NonNull parameters hold.
      id = R.id.voice_matching_buttons;
      LinearLayout voiceMatchingButtons = ViewBindings.findChildViewById(rootView, id);
      if (voiceMatchingButtons == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; this cast and the one for loadingView
      // yield the same object.
      return new FragmentMatchBinding((RelativeLayout) rootView, acceptConversation,
          acceptVoiceConversation, acceptVoiceConversationText, acceptanceCard, back, blockCard,
          circularProgressBar, countryButton, diamonds, diamondsCard, genderButton, loadingView,
          matchingAvatar, matchingButtons, matchingCard, matchingCountry, matchingName,
          matchingWaiting, premiumUserPhotoContainer, reportUser, skipConversation, skipMessage,
          skipVoiceConversation, skipVoiceConversationText, userPhotoPremium, voiceMatchingButtons);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full resource
    // name so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as a NullPointerException, so a caller that wants to recover from a
    // layout lacking a view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
