/*
 * Declares the single GET call, videolist with the category sent as the cat query parameter, and
 * leaves the answer as a raw Gson JsonObject.
 */
package com.tortator.hollywoodvideostatus.Rest;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("videolist")
    Call<JsonObject> getVideoList(@Query("cat") String cat);
}
