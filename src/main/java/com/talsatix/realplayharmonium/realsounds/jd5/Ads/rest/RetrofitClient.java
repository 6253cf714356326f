/*
 * Builds the shared Retrofit on first use and returns that same instance on every later call.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

/**
 * One Retrofit instance for the ad and version server. Callbacks run on the main thread, as they
 * do on a device.
 */
public class RetrofitClient {
    private static final String BASE_URL = "http://api.example/api/public/";
    private static Retrofit retrofit;

    /**
     * The method is synchronized so two threads asking at the same time cannot build two clients.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            // No converter factory is added, so interface methods must return ResponseBody, as
            // ApiInterface does.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
