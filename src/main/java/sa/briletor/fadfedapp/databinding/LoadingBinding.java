/*
 * Binds the views of the loading layout so screen code can reach each one through a final field.
 * The layout is a RelativeLayout tree of buttons, cards, text views, a circular progress bar and
 * an avatar. inflate creates the tree and passes it to bind, and bind may also be called on a tree
 * built elsewhere. bind looks up eighteen children by id in a fixed order; the first one missing
 * stops the search and is named in a thrown NullPointerException. All of them must exist for an
 * instance to be created, and the root itself is exposed twice, through getRoot and loadingView.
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

public final class LoadingBinding implements ViewBinding {
  /**
   * Top of the tree; getRoot returns it, and loadingView points to the same RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button acceptConversation;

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
   * Not found by id: bind sets it to the root cast to RelativeLayout, so changes made through it
   * apply to the whole tree.
   */
  @NonNull
  public final RelativeLayout loadingView;

  @NonNull
  public final CircleImageView matchingAvatar;

  @NonNull
  public final RelativeLayout matchingAvatarContainer;

  @NonNull
  public final LinearLayout matchingButtons;

  @NonNull
  public final CardView matchingCard;

  @NonNull
  public final TextView matchingCountry;

  @NonNull
  public final TextView matchingName;

  @NonNull
  public final TextView matchingText;

  @NonNull
  public final TextView matchingWaiting;

  @NonNull
  public final TextView reportUser;

  @NonNull
  public final Button skipConversation;

  /**
   * Private, so instances come only from bind, after every view has been found; the argument order
   * must match the call in bind, where several neighbouring parameters share a type and a swap
   * would still compile.
   */
  private LoadingBinding(@NonNull RelativeLayout rootView, @NonNull Button acceptConversation,
      @NonNull ImageButton back, @NonNull CardView blockCard,
      @NonNull CircularProgressBar circularProgressBar, @NonNull MaterialButton countryButton,
      @NonNull TextView diamonds, @NonNull MaterialCardView diamondsCard,
      @NonNull MaterialButton genderButton, @NonNull RelativeLayout loadingView,
      @NonNull CircleImageView matchingAvatar, @NonNull RelativeLayout matchingAvatarContainer,
      @NonNull LinearLayout matchingButtons, @NonNull CardView matchingCard,
      @NonNull TextView matchingCountry, @NonNull TextView matchingName,
      @NonNull TextView matchingText, @NonNull TextView matchingWaiting,
      @NonNull TextView reportUser, @NonNull Button skipConversation) {
    this.rootView = rootView;
    this.acceptConversation = acceptConversation;
    this.back = back;
    this.blockCard = blockCard;
    this.circularProgressBar = circularProgressBar;
    this.countryButton = countryButton;
    this.diamonds = diamonds;
    this.diamondsCard = diamondsCard;
    this.genderButton = genderButton;
    this.loadingView = loadingView;
    this.matchingAvatar = matchingAvatar;
    this.matchingAvatarContainer = matchingAvatarContainer;
    this.matchingButtons = matchingButtons;
    this.matchingCard = matchingCard;
    this.matchingCountry = matchingCountry;
    this.matchingName = matchingName;
    this.matchingText = matchingText;
    this.matchingWaiting = matchingWaiting;
    this.reportUser = reportUser;
    this.skipConversation = skipConversation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated root; the parent, if any, only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.loading, parent, false);
    // Attaching with a null parent throws on addView, so callers passing true must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each break exits here with id holding the first view not found, in the order listed below;
    // reaching the return means all eighteen lookups succeeded.
    missingId: {
      id = R.id.acceptConversation;
      // findChildViewById searches beneath the root, never the root itself, which is why
      // loadingView is taken by a cast instead.
      Button acceptConversation = ViewBindings.findChildViewById(rootView, id);
      if (acceptConversation == null) {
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

      // Resource ids here mix names like diamonds_card and matching_avatar with camelCase ones;
      // the fields are camelCase either way, so finding the layout entry for a field can need the
      // underscore form.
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

      // This cast runs in the middle of the lookups, so a root of another type throws
      // ClassCastException before the later views are checked.
      RelativeLayout loadingView = (RelativeLayout) rootView;

      id = R.id.matching_avatar;
      CircleImageView matchingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (matchingAvatar == null) {
        break missingId;
      }

      id = R.id.matching_avatar_container;
      RelativeLayout matchingAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (matchingAvatarContainer == null) {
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

      id = R.id.matching_text;
      TextView matchingText = ViewBindings.findChildViewById(rootView, id);
      if (matchingText == null) {
        break missingId;
      }

      id = R.id.matching_waiting;
      TextView matchingWaiting = ViewBindings.findChildViewById(rootView, id);
      if (matchingWaiting == null) {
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

      // The root is cast a second time for rootView, giving the same object as loadingView.
      return new LoadingBinding((RelativeLayout) rootView, acceptConversation, back, blockCard,
          circularProgressBar, countryButton, diamonds, diamondsCard, genderButton,
          loadingView, matchingAvatar, matchingAvatarContainer, matchingButtons,
          matchingCard, matchingCountry, matchingName, matchingText, matchingWaiting, reportUser,
          skipConversation);
    }
    // getResourceName yields the id's readable resource name, so the error points at the exact
    // view, for example the one with id matching_waiting when only that view is absent from the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
