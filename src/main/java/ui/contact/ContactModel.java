/*
 * Holds one support ticket as seven public String fields, each given a Gson name equal to its
 * field name. ContactActivity fills it and writes it to Firebase.
 */
package ui.contact;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactModel implements Serializable {

    @SerializedName("email")
    public String email;

    @SerializedName("message")
    public String message;

    @SerializedName("OS")
    public String OS;

    @SerializedName("appVersion")
    public String appVersion;

    @SerializedName("deviceInfo")
    public String deviceInfo;

    @SerializedName("udid")
    public String udid;

    @SerializedName("date")
    public String date;
}
