/*
 * Builds one Retrofit client for the server's health endpoint, created lazily and shared. It has
 * no auth headers or custom OkHttp client, and it reads the base URL only when first built.
 */
package com.elvavan;

import com.elvavan.callback.WefaqStatusCallback;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * The server's health check, asked before the old home screen starts a chat.
 */
public class HealthCheck {

    private static HealthCheck instance;
    private final Api api;

    public interface Api {
        @GET("api/health")
        Call<WefaqStatusCallback> getHealthStatus();
    }

    /**
     * ServiceGenerator.baseUrl is read here once, so a later change to fadfed.server does not
     * reach this instance.
     */
    private HealthCheck() {
        api = new Retrofit.Builder()
                .baseUrl(ServiceGenerator.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    public static synchronized HealthCheck getInstance() {
        if (instance == null) instance = new HealthCheck();
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
