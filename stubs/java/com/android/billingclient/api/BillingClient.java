/* Stand-in for Google Play Billing's client (com.android.billingclient:billing 7.1.1, which binds
 * the Play Store, not present here). Setup succeeds and the products the app asks for are listed
 * from a small catalogue, but nothing can be bought: launchBillingFlow refuses with
 * ITEM_UNAVAILABLE, also reported to the PurchasesUpdatedListener, and no purchase is ever owned,
 * so the user stays unpaid. Only a test may call setPurchasesSucceedForTests(true): a purchase then
 * completes as PURCHASED and unacknowledged, is owned (queryPurchasesAsync lists it) until
 * consumed, and can be acknowledged. Every callback runs on the main thread, as the library's
 * do. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The products the app asks for: its two subscriptions and its four diamond packs. */
    private static final List<SkuDetails> CATALOGUE = Arrays.asList(
            new SkuDetails("fadfed_1_month", SkuType.SUBS, "FadFed Premium, 1 month", "SAR 19.99"),
            new SkuDetails("fadfed_3_month", SkuType.SUBS, "FadFed Premium, 3 months", "SAR 44.99"),
            new SkuDetails("diamonds_500", SkuType.INAPP, "500 diamonds", "SAR 9.99"),
            new SkuDetails("diamonds_1200", SkuType.INAPP, "1200 diamonds", "SAR 19.99"),
            new SkuDetails("diamonds_2500", SkuType.INAPP, "2500 diamonds", "SAR 37.99"),
            new SkuDetails("diamonds_6500", SkuType.INAPP, "6500 diamonds", "SAR 89.99"));

    /** Purchases the account owns, across clients, like the Play Store's. Empty unless a test paid. */
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static volatile boolean purchasesSucceed;
    private static int orders;

    /** For tests only: true lets purchases succeed. Either way the owned purchases are forgotten. */
    public static void setPurchasesSucceedForTests(boolean succeed) {
        synchronized (OWNED) {
            OWNED.clear();
        }
        purchasesSucceed = succeed;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * build accepts a null listener and needs no enablePendingPurchases call, where the
         * library's builder throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * The client counts as ready at once, before the setup callback runs, and
     * onBillingServiceDisconnected is never called; the library connects to the Play Store
     * asynchronously, and isReady stays false until that finishes.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        main.post(() -> stateListener.onBillingSetupFinished(result));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** The catalogue's products of the asked type among the asked ids, in the order asked. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            BillingResult result = disconnected();
            main.post(() -> responseListener.onSkuDetailsResponse(result, null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            for (SkuDetails details : CATALOGUE) {
                if (details.getSku().equals(sku) && details.getType().equals(params.getSkuType())) {
                    found.add(details);
                }
            }
        }
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        main.post(() -> responseListener.onSkuDetailsResponse(result, found));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        BillingResult result = ready ? new BillingResult(BillingResponseCode.OK, "") : disconnected();
        List<Purchase> found = new ArrayList<>();
        if (ready) {
            synchronized (OWNED) {
                for (Purchase purchase : OWNED) {
                    if (purchase.type.equals(skuType)) found.add(purchase);
                }
            }
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(result, found));
    }

    /**
     * The flow runs whether or not startConnection was called and shows no purchase screen; the
     * library returns SERVICE_DISCONNECTED when the client is not ready.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.getSkuDetails();
        if (!purchasesSucceed) {
            BillingResult refused = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
                    "Google Play is not available here: " + details.getSku() + " cannot be bought");
            main.post(() -> listener.onPurchasesUpdated(refused, null));
            return refused;
        }
        Purchase purchase;
        synchronized (OWNED) {
            orders++;
            purchase = new Purchase(String.format("GPA.0000-0000-0000-%05d", orders),
                    context.getPackageName(), details.getSku(), details.getType(),
                    UUID.randomUUID().toString(), System.currentTimeMillis());
            OWNED.add(purchase);
        }
        BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
        main.post(() -> listener.onPurchasesUpdated(ok, new ArrayList<>(Collections.singletonList(purchase))));
        return ok;
    }

    /**
     * Acknowledges any owned token even before startConnection, where the library answers
     * SERVICE_DISCONNECTED.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = owned(params.getPurchaseToken());
        if (purchase != null) purchase.acknowledged = true;
        BillingResult result = purchase != null ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token");
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    /**
     * Consumes without a connection too, unlike the library, which answers SERVICE_DISCONNECTED.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = owned(params.getPurchaseToken());
        if (purchase != null) {
            synchronized (OWNED) {
                OWNED.remove(purchase);
            }
        }
        BillingResult result = purchase != null ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token");
        main.post(() -> responseListener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    private static Purchase owned(String token) {
        synchronized (OWNED) {
            for (Purchase purchase : OWNED) {
                if (purchase.getPurchaseToken().equals(token)) return purchase;
            }
        }
        return null;
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "startConnection was not called");
    }
}
