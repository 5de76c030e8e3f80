/*
 * Gives typed access to the fragment_premium layout: a LinearLayout root holding nine required
 * children, namely an ImageButton, four TextViews, two CardViews, a ViewPager and a
 * CirclePageIndicator. Both inflate overloads only build the view tree and delegate to bind, which
 * resolves the children by ID in declaration order and only then constructs the immutable binding.
 * The first missing child aborts with a NullPointerException naming its resource, so callers never
 * see a partial binding.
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
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import sa.briletor.fadfedapp.R;

/**
 * Binding class implementing {@link ViewBinding} for the XML layout file {@code @layout/fragment_premium}.
 */
public final class FragmentPremiumBinding implements ViewBinding {
    /**
     * Private and returned by getRoot; unlike the children it is not looked up but cast from the
     * view passed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final TextView oneMonth;

    @NonNull
    public final CardView oneMonthCard;

    @NonNull
    public final TextView premiumFooter;

    @NonNull
    public final TextView restorePurchase;

    @NonNull
    public final TextView threeMonth;

    @NonNull
    public final CardView threeMonthCard;

    /**
     * Bound independently of viewPagerIndicator; nothing here connects the indicator to this
     * pager, so that link is up to the code using the binding.
     */
    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final CirclePageIndicator viewPagerIndicator;

    private FragmentPremiumBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageButton closeButton,
            @NonNull TextView oneMonth,
            @NonNull CardView oneMonthCard,
            @NonNull TextView premiumFooter,
            @NonNull TextView restorePurchase,
            @NonNull TextView threeMonth,
            @NonNull CardView threeMonthCard,
            @NonNull ViewPager viewPager,
            @NonNull CirclePageIndicator viewPagerIndicator) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.oneMonth = oneMonth;
        this.oneMonthCard = oneMonthCard;
        this.premiumFooter = premiumFooter;
        this.restorePurchase = restorePurchase;
        this.threeMonth = threeMonth;
        this.threeMonthCard = threeMonthCard;
        this.viewPager = viewPager;
        this.viewPagerIndicator = viewPagerIndicator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPremiumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPremiumBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Returns the inflated root rather than parent because attachToRoot is false; parent still
        // supplies layout params and must be non-null when attachToParent is true.
        android.view.View root = inflater.inflate(R.layout.fragment_premium, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPremiumBinding bind(@NonNull android.view.View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        // Lookups run in the order below and stop at the first miss; e.g. if closeButton, oneMonth
        // and oneMonthCard are found but premium_footer is not, id holds R.id.premium_footer, the
        // message names that resource, and later views are never searched.
        missingId: {
            id = R.id.close_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.oneMonth;
            TextView oneMonth = ViewBindings.findChildViewById(rootView, id);
            if (oneMonth == null) {
                break missingId;
            }

            id = R.id.oneMonthCard;
            CardView oneMonthCard = ViewBindings.findChildViewById(rootView, id);
            if (oneMonthCard == null) {
                break missingId;
            }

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

            id = R.id.threeMonth;
            TextView threeMonth = ViewBindings.findChildViewById(rootView, id);
            if (threeMonth == null) {
                break missingId;
            }

            id = R.id.threeMonthCard;
            CardView threeMonthCard = ViewBindings.findChildViewById(rootView, id);
            if (threeMonthCard == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.viewPagerIndicator;
            CirclePageIndicator viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
            if (viewPagerIndicator == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeed; the root cast comes last, so a root that
            // is not a LinearLayout surfaces as ClassCastException only after every child was
            // found.
            return new FragmentPremiumBinding((LinearLayout) rootView, closeButton, oneMonth,
                    oneMonthCard, premiumFooter, restorePurchase, threeMonth, threeMonthCard,
                    viewPager, viewPagerIndicator);
        }
        // Reached only through a break, so id is always assigned; getResourceName turns the int
        // into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
