/*
 * Builds a Retrofit client for listing and validating purchases. Its OkHttp interceptor adds three
 * headers to every request, one per constructor value; every getInstance call builds a new client
 * with its own values.
 */
package com.elvavan;

import com.elvavan.body.PurchaseBody;
import com.elvavan.callback.PremiumPurchaseCallback;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The old purchase API: lists the user's premium purchases and validates a new one. Each
 * instance sends the three values it is made with as request headers.
 */
public class PurchaseApi {

    private final Api api;

    public interface Api {
        @GET("api/purchases")
        Call<PremiumPurchaseCallback[]> returnPurchases();

        @POST("api/purchases")
        Call<PremiumPurchaseCallback> makePurchase(@Body PurchaseBody body);
    }

    private PurchaseApi(String url, String multiPartToken, String orderJsonBodyEncrypted) {
        // Each value goes through String.valueOf, so a null one is sent as the text "null" instead
        // of failing; header replaces any earlier header of that name.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("udid", String.valueOf(url))
                        .header("token", String.valueOf(multiPartToken))
                        .header("nonce", String.valueOf(orderJsonBodyEncrypted))
                        .build()))
                .build();
        api = new Retrofit.Builder()
                .baseUrl(ServiceGenerator.baseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Nothing is cached: every call builds a new OkHttp client and Retrofit service.
     */
    public static PurchaseApi getInstance(String url, String multiPartToken, String orderJsonBodyEncrypted) {
        return new PurchaseApi(url, multiPartToken, orderJsonBodyEncrypted);
    }

    public Api getApi() {
        return api;
    }
}
