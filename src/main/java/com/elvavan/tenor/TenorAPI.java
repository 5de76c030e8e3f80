package com.elvavan.tenor;

import com.elvavan.tenor.callback.TenorModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

//This interface is a model class for RestAPI Call request design
public interface TenorAPI {

    //Call For Searched GIFs
    @GET("v1/search?key=YOUR_TENOR_API_KEY&limit=26&safesearch=strict")
    Call<TenorModel> getSearchedGifs(
            @Query("pos") int offset,
            @Query("q") String searchKey);
}
