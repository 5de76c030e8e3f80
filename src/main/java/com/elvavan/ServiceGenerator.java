package com.elvavan;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the old generation's Retrofit services. Requests go to the app's server (the
 * "fadfed.server" setting when given) and carry the caller's authorization and user id.
 */
public class ServiceGenerator {

    static final String API_BASE_URL = "https://v2.chat-service.example/";

    /** The server address, ending with "/" as Retrofit needs. */
    static String baseUrl() {
        String server = System.getProperty("fadfed.server");
        if (server == null) return API_BASE_URL;
        return server.endsWith("/") ? server : server + "/";
    }

    public static <S> S createService(Class<S> serviceClass, String authToken, String uid) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", authToken)
                        .header("uid", uid)
                        .build()))
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
