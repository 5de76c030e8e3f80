/* Stand-in for Play Billing's SkuDetailsResponseListener (com.android.billingclient:billing 7.1.1):
 * told the products a query found (null when not connected). */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
