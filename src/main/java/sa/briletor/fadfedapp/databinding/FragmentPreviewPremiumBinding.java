/*
 * Inflating fragment_preview_premium yields a LinearLayout root, which bind searches for twelve
 * required children by id, in order, stopping with an exception at the first one that is not
 * found. When every child is present, the private constructor keeps them all, so every public
 * field is final and non-null and sits in the tree returned by getRoot. The single-argument
 * inflate delegates to the three-argument one, which always ends in bind.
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
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import sa.briletor.fadfedapp.R;

/**
 * Binding for R.layout.fragment_preview_premium: a slide pager with its indicator, the selected
 * slide's image, header and description, and the two subscription cards.
 */
public final class FragmentPreviewPremiumBinding implements ViewBinding {
  /**
   * Private and final, handed out only by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView image;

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

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final CirclePageIndicator viewPagerIndicator;

  /**
   * Private, so a binding can only come from bind after its checks have passed.
   */
  private FragmentPreviewPremiumBinding(@NonNull LinearLayout rootView, @NonNull ImageButton close,
      @NonNull TextView description, @NonNull TextView header, @NonNull ImageView image,
      @NonNull CardView oneMonth, @NonNull TextView oneMonthPrice, @NonNull TextView premiumFooter,
      @NonNull TextView restorePurchase, @NonNull CardView threeMonths,
      @NonNull TextView threeMonthsPrice, @NonNull ViewPager viewPager,
      @NonNull CirclePageIndicator viewPagerIndicator) {
    this.rootView = rootView;
    this.close = close;
    this.description = description;
    this.header = header;
    this.image = image;
    this.oneMonth = oneMonth;
    this.oneMonthPrice = oneMonthPrice;
    this.premiumFooter = premiumFooter;
    this.restorePurchase = restorePurchase;
    this.threeMonths = threeMonths;
    this.threeMonthsPrice = threeMonthsPrice;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreviewPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: nothing is attached, and the root's layout_ attributes yield no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreviewPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by the addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_preview_premium, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps root as the view handed to bind, since inflate with attach
      // set to true would return the parent.
      parent.addView(root);
    }
    // With attachToParent true, a missing child throws after root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewPremiumBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be named.
    int id;
    // A failed lookup leaves this labelled block and falls through to the throw, and full success
    // returns from within.
    missingId: {
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // Lookups follow alphabetical id order, so with both header and viewPager missing, the error
      // names header.
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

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

      // The id is premium_footer while the field is premiumFooter, and only the resource id
      // matters for the lookup.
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

      id = R.id.viewPager;
      // The generic lookup casts to ViewPager, so a view of another class under this id throws
      // ClassCastException here.
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerIndicator;
      // The indicator is looked up on its own, so a layout with a pager but no indicator still
      // fails at this point.
      CirclePageIndicator viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      // A root of another type fails this cast with a ClassCastException.
      return new FragmentPreviewPremiumBinding((LinearLayout) rootView, close, description, header,
          image, oneMonth, oneMonthPrice, premiumFooter, restorePurchase, threeMonths,
          threeMonthsPrice, viewPager, viewPagerIndicator);
    }
    // getResourceName gives the package:type/entry form, for instance ending in
    // :id/viewPagerIndicator.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so a layout missing a view fails as soon as it is bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
