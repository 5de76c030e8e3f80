package com.elvavan.tenor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Tenor GIF search client.
 */
public class TENOR {

    private static final String BASE_URL = "https://api.tenor.com/";
    private static TENOR instance;
    private final TenorAPI api;

    private TENOR() {
        api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TenorAPI.class);
    }

    public static synchronized TENOR getInstance() {
        if (instance == null) instance = new TENOR();
        return instance;
    }

    public TenorAPI getApi() {
        return api;
    }
}
