/*
 * Gson-mapped body that nests one purchase two levels deep, so it serializes as {"service":...,
 * "data":{"data":{...}}}. Gson omits null fields by default, so until data is set the body holds
 * only service.
 */
package com.elvavan.body;

import com.google.gson.annotations.SerializedName;

/**
 * This class helps verify the purchase token.
 */
public class PurchaseBody {

    /**
     * Every new instance starts as "google"; when reading JSON, Gson keeps this value if the
     * service key is absent.
     */
    @SerializedName("service")
    public String service = "google";

    @SerializedName("data")
    public Data data;

    public static class Data {

        @SerializedName("data")
        public Purchase data;
    }

    public static class Purchase {
        @SerializedName("purchaseToken")
        public String purchaseToken;
        @SerializedName("purchaseTime")
        public String purchaseTime;
        @SerializedName("productId")
        public String productId;
        @SerializedName("packageName")
        public String packageName;
        /**
         * This is a primitive int, so an absent key reads as 0 and cannot be told apart from a 0
         * that was sent.
         */
        @SerializedName("purchaseState")
        public int purchaseState;
        @SerializedName("orderId")
        public String orderId;
        @SerializedName("autoRenewing")
        public boolean autoRenewing;
    }

}
