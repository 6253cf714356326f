/*
 * Declares two GET calls whose bodies come back unparsed. The version call goes to whatever URL
 * the caller passes. The home-ads call is built from the base URL as packageName/HomeAds, so a
 * package "p" requests the base path plus p/HomeAds.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * The ad server's two replies, both read as raw JSON text by their callers.
 */
public interface ApiInterface {
    @GET
    Call<ResponseBody> getVersionDataFromServer(@Url String url);

    @GET("{packageName}/HomeAds")
    Call<ResponseBody> getHomeAdsData(@Path("packageName") String packageName);
}
