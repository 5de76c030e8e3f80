package com.elvavan.giphy;

import com.elvavan.giphy.callback.GiphyModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

//This interface is a model class for RestAPI Call request design
public interface GiphyAPI {

    //Call For Searched GIFs
    @GET("v1/gifs/search?api_key=YOUR_GIPHY_API_KEY&limit=26")
    Call<GiphyModel> getSearchedGifs(@Query("q") String searchKey);

    //Call For Trending GIFs
    @GET("v1/stickers/trending?api_key=YOUR_GIPHY_API_KEY&limit=25")
    Call<GiphyModel> getTrendingGifs();

}
