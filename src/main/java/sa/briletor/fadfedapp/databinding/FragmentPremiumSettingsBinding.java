/*
 * Exposes the fragment_premium_settings layout as ten required child views under a RelativeLayout
 * root: a Button, four LinearLayouts, two TextViews, a nested RelativeLayout, a SwitchCompat and a
 * CardView. The inflate overloads only create the view tree and delegate to bind, which finds each
 * child by ID in a fixed order, so bind also works on a tree inflated elsewhere. Any absent child
 * stops binding with a NullPointerException naming the first missing ID; otherwise every field is
 * final and non-null.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

/**
 * Binding class implementing {@link ViewBinding} for the XML layout file {@code @layout/fragment_premium_settings}.
 */
public final class FragmentPremiumSettingsBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is cast from the view handed to bind rather than looked up by ID
     * like the children.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button back;

    @NonNull
    public final LinearLayout contactVip;

    @NonNull
    public final TextView daysRemaining;

    @NonNull
    public final RelativeLayout header;

    @NonNull
    public final TextView headerName;

    @NonNull
    public final LinearLayout hidePremium;

    /**
     * Looked up separately from hidePremium; the binding does not tie the switch to that row, so
     * any link between them lives in the caller.
     */
    @NonNull
    public final SwitchCompat hidePremiumSwitch;

    @NonNull
    public final LinearLayout manageSubscription;

    @NonNull
    public final LinearLayout notificationsInApp;

    @NonNull
    public final CardView settingsCard;

    private FragmentPremiumSettingsBinding(
            @NonNull RelativeLayout rootView,
            @NonNull Button back,
            @NonNull LinearLayout contactVip,
            @NonNull TextView daysRemaining,
            @NonNull RelativeLayout header,
            @NonNull TextView headerName,
            @NonNull LinearLayout hidePremium,
            @NonNull SwitchCompat hidePremiumSwitch,
            @NonNull LinearLayout manageSubscription,
            @NonNull LinearLayout notificationsInApp,
            @NonNull CardView settingsCard) {
        this.rootView = rootView;
        this.back = back;
        this.contactVip = contactVip;
        this.daysRemaining = daysRemaining;
        this.header = header;
        this.headerName = headerName;
        this.hidePremium = hidePremium;
        this.hidePremiumSwitch = hidePremiumSwitch;
        this.manageSubscription = manageSubscription;
        this.notificationsInApp = notificationsInApp;
        this.settingsCard = settingsCard;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPremiumSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPremiumSettingsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the inflated root, not parent; parent only
        // lends layout params here and must be non-null when attachToParent is true.
        android.view.View root = inflater.inflate(R.layout.fragment_premium_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPremiumSettingsBinding bind(@NonNull android.view.View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        // Each step sets id before searching, so the throw names the first miss; e.g. if back,
        // contact_vip and days_remaining resolve but header does not, id holds R.id.header and
        // headerName onwards are never searched.
        missingId: {
            id = R.id.back;
            Button back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.contact_vip;
            LinearLayout contactVip = ViewBindings.findChildViewById(rootView, id);
            if (contactVip == null) {
                break missingId;
            }

            id = R.id.days_remaining;
            TextView daysRemaining = ViewBindings.findChildViewById(rootView, id);
            if (daysRemaining == null) {
                break missingId;
            }

            // findChildViewById looks only below the root, so this RelativeLayout must be a
            // descendant, not the root itself, even though both share the type.
            id = R.id.header;
            RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.headerName;
            TextView headerName = ViewBindings.findChildViewById(rootView, id);
            if (headerName == null) {
                break missingId;
            }

            id = R.id.hide_premium;
            LinearLayout hidePremium = ViewBindings.findChildViewById(rootView, id);
            if (hidePremium == null) {
                break missingId;
            }

            id = R.id.hide_premium_switch;
            SwitchCompat hidePremiumSwitch = ViewBindings.findChildViewById(rootView, id);
            if (hidePremiumSwitch == null) {
                break missingId;
            }

            id = R.id.manage_subscription;
            LinearLayout manageSubscription = ViewBindings.findChildViewById(rootView, id);
            if (manageSubscription == null) {
                break missingId;
            }

            id = R.id.notifications_in_app;
            LinearLayout notificationsInApp = ViewBindings.findChildViewById(rootView, id);
            if (notificationsInApp == null) {
                break missingId;
            }

            id = R.id.settingsCard;
            CardView settingsCard = ViewBindings.findChildViewById(rootView, id);
            if (settingsCard == null) {
                break missingId;
            }

            // Reached only after all ten lookups succeed; the RelativeLayout cast of the root
            // happens last, so a wrong root type shows up as ClassCastException.
            return new FragmentPremiumSettingsBinding((RelativeLayout) rootView, back, contactVip,
                    daysRemaining, header, headerName, hidePremium, hidePremiumSwitch,
                    manageSubscription, notificationsInApp, settingsCard);
        }
        // Only a break gets here, so id is assigned; getResourceName gives the package:type/name
        // form used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
