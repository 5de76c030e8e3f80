/* Stand-in for Play Billing's BillingClientStateListener (com.android.billingclient:billing 7.1.1):
 * told when the BillingClient stand-in's setup finished. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
