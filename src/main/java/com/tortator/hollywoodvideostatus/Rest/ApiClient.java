/*
 * Hands every caller one cached Retrofit instance that decodes JSON bodies with Gson, and keeps it
 * for as long as the configured address stays the same.
 */
package com.tortator.hollywoodvideostatus.Rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The video API's Retrofit client. Its address is the system property "api.url", by default this
 * machine; a client built for another address is built anew.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        // The property is read on every call, so a test that sets api.url before the next request
        // reaches its own server, as Api.serve does.
        String baseUrl = System.getProperty("api.url", "http://localhost:8080/");
        // Retrofit rejects a base URL that lacks a trailing '/', so api.url must end with one.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
