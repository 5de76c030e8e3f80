/* Stand-in for Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing 7.1.1):
 * told the outcome of a purchase flow (a null list when refused). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
