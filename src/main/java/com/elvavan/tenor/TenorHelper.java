/*
 * Round-trips a Tenor Tinygif through Gson: one method serializes it to a JSON string, and the
 * other rebuilds it from that string.
 */
package com.elvavan.tenor;

import com.google.gson.Gson;
import com.elvavan.tenor.callback.TenorModel;

public class TenorHelper {

    public static String getGifJSON(TenorModel.Tinygif tinygif) {

        Gson gson = new Gson();

        return gson.toJson(tinygif);

    }

    public static TenorModel.Tinygif makeGifObject(String gifJSONString) {

        Gson gson = new Gson();

        // Null input returns null; malformed JSON throws JsonSyntaxException.
        return gson.fromJson(gifJSONString, TenorModel.Tinygif.class);
    }
}
