/* Stand-in for Play Billing's Purchase (com.android.billingclient:billing 7.1.1): a purchase made
 * through the BillingClient stand-in, which only exists when a test let purchases succeed. It has
 * no Play signature, since nothing here can sign one. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String orderId;
    private final String packageName;
    private final String sku;
    final String type;
    private final String purchaseToken;
    private final long purchaseTime;
    volatile boolean acknowledged;

    Purchase(String orderId, String packageName, String sku, String type, String purchaseToken,
             long purchaseTime) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.type = type;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Subscriptions renew; diamond packs don't. */
    public boolean isAutoRenewing() {
        return BillingClient.SkuType.SUBS.equals(type);
    }

    public String getSignature() {
        return "";
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase. orderId: " + orderId + ", sku: " + sku + ", acknowledged: " + acknowledged;
    }
}
