/*
 * Gson mapping of a premium purchase result: order and product identifiers, the service, the
 * expiration time as raw text, a recurring flag, and an optional nested error.
 */
package com.elvavan.callback;

import com.google.gson.annotations.SerializedName;

public class PremiumPurchaseCallback {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("product")
    public String product;

    @SerializedName("productId")
    public String productId;

    @SerializedName("service")
    public String service;

    /**
     * This stays null when the JSON has no error key, so test it before reading code or message.
     */
    @SerializedName("error")
    public Error error;

    @SerializedName("expirationTime")
    public String expirationTime;

    @SerializedName("recurring")
    public boolean recurring;

    public static class Error {

        @SerializedName("code")
        public String code;

        @SerializedName("message")
        public String message;
    }
}
