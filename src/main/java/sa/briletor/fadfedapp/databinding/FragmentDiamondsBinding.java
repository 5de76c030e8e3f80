/*
 * Binds the diamonds layout: a close button, a diamonds text view and four card and price pairs.
 * The pairs are matched by the number suffix in their IDs, so coins_500 goes with price_500.
 * inflate creates the tree and hands it to bind. bind checks all ten children in a fixed order and
 * throws with the first missing resource name. Every field is final and set once in the private
 * constructor, so a binding always refers to a single inflated tree. getRoot returns the outer
 * LinearLayout.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class FragmentDiamondsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Each coins card has a matching price text with the same suffix. Keep the two in step when
   * adding or removing a pair.
   */
  @NonNull
  public final CardView coins1200;

  @NonNull
  public final CardView coins2500;

  @NonNull
  public final CardView coins500;

  @NonNull
  public final CardView coins6500;

  @NonNull
  public final TextView diamonds;

  @NonNull
  public final TextView price1200;

  @NonNull
  public final TextView price2500;

  @NonNull
  public final TextView price500;

  @NonNull
  public final TextView price6500;

  private FragmentDiamondsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeButton, @NonNull CardView coins1200, @NonNull CardView coins2500,
      @NonNull CardView coins500, @NonNull CardView coins6500, @NonNull TextView diamonds,
      @NonNull TextView price1200, @NonNull TextView price2500, @NonNull TextView price500,
      @NonNull TextView price6500) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.coins1200 = coins1200;
    this.coins2500 = coins2500;
    this.coins500 = coins500;
    this.coins6500 = coins6500;
    this.diamonds = diamonds;
    this.price1200 = price1200;
    this.price2500 = price2500;
    this.price500 = price500;
    this.price6500 = price6500;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiamondsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent layout params; the caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiamondsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching applies its layout params, and addView
    // attaches only on request. A null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.fragment_diamonds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiamondsBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The lookups run in order 1200, 2500, 500, 6500, following the ID order rather than the
      // numeric one. That order decides which card is reported when several are missing.
      id = R.id.coins_1200;
      CardView coins1200 = ViewBindings.findChildViewById(rootView, id);
      if (coins1200 == null) {
        break missingId;
      }

      id = R.id.coins_2500;
      CardView coins2500 = ViewBindings.findChildViewById(rootView, id);
      if (coins2500 == null) {
        break missingId;
      }

      id = R.id.coins_500;
      CardView coins500 = ViewBindings.findChildViewById(rootView, id);
      if (coins500 == null) {
        break missingId;
      }

      id = R.id.coins_6500;
      CardView coins6500 = ViewBindings.findChildViewById(rootView, id);
      if (coins6500 == null) {
        break missingId;
      }

      // The diamonds text is checked after all four cards, so a layout missing both a card and
      // this view reports the card.
      id = R.id.diamonds;
      TextView diamonds = ViewBindings.findChildViewById(rootView, id);
      if (diamonds == null) {
        break missingId;
      }

      id = R.id.price_1200;
      TextView price1200 = ViewBindings.findChildViewById(rootView, id);
      if (price1200 == null) {
        break missingId;
      }

      id = R.id.price_2500;
      TextView price2500 = ViewBindings.findChildViewById(rootView, id);
      if (price2500 == null) {
        break missingId;
      }

      id = R.id.price_500;
      TextView price500 = ViewBindings.findChildViewById(rootView, id);
      if (price500 == null) {
        break missingId;
      }

      // This is the final lookup; reaching the constructor means all ten views were found.
      id = R.id.price_6500;
      TextView price6500 = ViewBindings.findChildViewById(rootView, id);
      if (price6500 == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. The constructor's argument order must match its
      // parameter list, since several neighbouring parameters share a type.
      return new FragmentDiamondsBinding((LinearLayout) rootView, closeButton, coins1200, coins2500,
          coins500, coins6500, diamonds, price1200, price2500, price500, price6500);
    }
    // id still holds the failed lookup, because the break skips every later assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
