/* Stand-in for Play Billing's AcknowledgePurchaseResponseListener
 * (com.android.billingclient:billing 7.1.1): told whether an acknowledgement went through. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
