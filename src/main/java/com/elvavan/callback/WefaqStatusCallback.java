package com.elvavan.callback;

import com.google.gson.annotations.SerializedName;

/**
 * The server's health answer; a healthy server sends its timestamp.
 */
public class WefaqStatusCallback {

    @SerializedName("status")
    public String status;

    @SerializedName("timestamp")
    public String timestamp;

    public String getTimestamp() {
        return timestamp;
    }
}
