/* Stand-in for Play Billing's ConsumeResponseListener (com.android.billingclient:billing 7.1.1):
 * told whether a purchase was consumed. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
