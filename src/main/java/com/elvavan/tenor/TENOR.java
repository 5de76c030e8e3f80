package com.elvavan.tenor;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Tenor GIF search client. With the "fadfed.server" setting (the app's server on this machine)
 * it searches that server's /tenor/ instead of Tenor.
 */
public class TENOR {

    private static final String BASE_URL = "https://api.tenor.com/";
    private static TENOR instance;
    private final String baseUrl;
    private final TenorAPI api;

    private TENOR(String baseUrl) {
        this.baseUrl = baseUrl;
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                // answers on the main thread, as Retrofit does on Android by itself
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TenorAPI.class);
    }

    public static synchronized TENOR getInstance() {
        String server = System.getProperty("fadfed.server");
        String baseUrl = server == null ? BASE_URL : server + "/tenor/";
        if (instance == null || !instance.baseUrl.equals(baseUrl)) instance = new TENOR(baseUrl);
        return instance;
    }

    public TenorAPI getApi() {
        return api;
    }
}
