/*
 * inflate turns the fragment_grid_premium layout into views and passes the root to bind. bind
 * fetches the eight required children by id in turn and throws, naming the id, on the first one
 * that is absent. Only when all of them are found does the private constructor store them with the
 * root, so each public field is final, non-null and part of the same tree that getRoot returns.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

/**
 * Binding for R.layout.fragment_grid_premium: the premium offer with a one-month and a
 * three-month card, each showing its price.
 */
public final class FragmentGridPremiumBinding implements ViewBinding {
  /**
   * Private and set once, exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final ImageView gif;

  @NonNull
  public final CardView oneMonth;

  @NonNull
  public final TextView oneMonthPrice;

  @NonNull
  public final TextView premiumFooter;

  @NonNull
  public final TextView restorePurchase;

  @NonNull
  public final CardView threeMonths;

  @NonNull
  public final TextView threeMonthsPrice;

  /**
   * Reached only from bind once all eight lookups have succeeded.
   */
  private FragmentGridPremiumBinding(@NonNull LinearLayout rootView, @NonNull ImageButton close,
      @NonNull ImageView gif, @NonNull CardView oneMonth, @NonNull TextView oneMonthPrice,
      @NonNull TextView premiumFooter, @NonNull TextView restorePurchase,
      @NonNull CardView threeMonths, @NonNull TextView threeMonthsPrice) {
    this.rootView = rootView;
    this.close = close;
    this.gif = gif;
    this.oneMonth = oneMonth;
    this.oneMonthPrice = oneMonthPrice;
    this.premiumFooter = premiumFooter;
    this.restorePurchase = restorePurchase;
    this.threeMonths = threeMonths;
    this.threeMonthsPrice = threeMonthsPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGridPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params come from a container and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGridPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by the addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_grid_premium, parent, false);
    if (attachToParent) {
      // Using addView instead of inflate's attach flag keeps root, not the parent, as the view
      // that bind receives.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGridPremiumBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be named.
    int id;
    // Any null lookup breaks to the throw after this block, and a full pass returns from inside
    // it.
    missingId: {
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.gif;
      ImageView gif = ViewBindings.findChildViewById(rootView, id);
      if (gif == null) {
        break missingId;
      }

      // The two subscription cards and their price texts are looked up separately, so a layout
      // holding only one card fails at the first one missing.
      id = R.id.oneMonth;
      CardView oneMonth = ViewBindings.findChildViewById(rootView, id);
      if (oneMonth == null) {
        break missingId;
      }

      id = R.id.oneMonthPrice;
      TextView oneMonthPrice = ViewBindings.findChildViewById(rootView, id);
      if (oneMonthPrice == null) {
        break missingId;
      }

      // The field premiumFooter is filled from the snake_case id premium_footer, because the
      // lookup goes by resource id and not by field name.
      id = R.id.premium_footer;
      TextView premiumFooter = ViewBindings.findChildViewById(rootView, id);
      if (premiumFooter == null) {
        break missingId;
      }

      id = R.id.restorePurchase;
      TextView restorePurchase = ViewBindings.findChildViewById(rootView, id);
      if (restorePurchase == null) {
        break missingId;
      }

      id = R.id.threeMonths;
      CardView threeMonths = ViewBindings.findChildViewById(rootView, id);
      if (threeMonths == null) {
        break missingId;
      }

      id = R.id.threeMonthsPrice;
      TextView threeMonthsPrice = ViewBindings.findChildViewById(rootView, id);
      if (threeMonthsPrice == null) {
        break missingId;
      }

      // A root of another type fails this cast with a ClassCastException.
      return new FragmentGridPremiumBinding((LinearLayout) rootView, close, gif, oneMonth,
          oneMonthPrice, premiumFooter, restorePurchase, threeMonths, threeMonthsPrice);
    }
    // The message gives the qualified resource name, for example ending in :id/gif.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of inflate or bind are not forced to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
