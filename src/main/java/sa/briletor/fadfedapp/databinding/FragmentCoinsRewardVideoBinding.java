/*
 * Binds the card, close button and two MaterialButtons of the fragment_coins_reward_video layout
 * to typed fields under a ConstraintLayout root. inflate hands the inflated root to bind. bind
 * resolves card, close, purchaseCoins and watchNow by id in that order and returns the binding
 * only when all four are found; otherwise it throws, naming the first one absent.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import sa.briletor.fadfedapp.R;

public final class FragmentCoinsRewardVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final MaterialButton purchaseCoins;

  @NonNull
  public final MaterialButton watchNow;

  private FragmentCoinsRewardVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView card, @NonNull ImageButton close,
      @NonNull MaterialButton purchaseCoins, @NonNull MaterialButton watchNow) {
    this.rootView = rootView;
    this.card = card;
    this.close = close;
    this.purchaseCoins = purchaseCoins;
    this.watchNow = watchNow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoinsRewardVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoinsRewardVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here. Attaching is done by addView below, so
    // attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.fragment_coins_reward_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoinsRewardVideoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // close is typed ImageButton, and the generic lookup casts on assignment. A view of another
      // type under this id therefore throws ClassCastException instead of the missing-view error.
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.purchaseCoins;
      MaterialButton purchaseCoins = ViewBindings.findChildViewById(rootView, id);
      if (purchaseCoins == null) {
        break missingId;
      }

      id = R.id.watchNow;
      MaterialButton watchNow = ViewBindings.findChildViewById(rootView, id);
      if (watchNow == null) {
        break missingId;
      }

      // The root cast comes after all four lookups, so a missing child is reported before a wrong
      // root type. purchaseCoins and watchNow share a type, so swapping them here compiles but
      // wires each field to the other button.
      return new FragmentCoinsRewardVideoBinding((ConstraintLayout) rootView, card, close,
          purchaseCoins, watchNow);
    }
    // For example, if only watchNow is absent, the loop breaks with id equal to R.id.watchNow, and
    // its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
