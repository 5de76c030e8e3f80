/* Stand-in for Play Billing's SkuDetails (com.android.billingclient:billing 7.1.1): one product of
 * the BillingClient stand-in's catalogue, with a plain title and price. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final String title;
    private final String price;

    SkuDetails(String sku, String type, String title, String price) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku + " (" + type + ") " + title + ", " + price;
    }
}
