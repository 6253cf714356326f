/*
 * Installs MultiDex before anything else, keeps a static handle to the application, creates an
 * AdLoader, and asks a server for version data keyed by the package name. The version check runs
 * only when AdPolicy reports ads enabled. The reply is parsed with Gson into AdSettings, and the
 * first version entry, when it qualifies, is written into static fields on AdLoader for other code
 * to read later. Network failures and parse errors are dropped silently, leaving those fields
 * unchanged.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.ApiInterface;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.RetrofitClient;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model.AdSettings;
import com.talsatix.realplayharmonium.realsounds.jd5.util.policy.AdPolicy;
import com.talsatix.realplayharmonium.realsounds.jd5.adloader.AdLoader;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppController extends MultiDexApplication
{
    /**
     * Assigned in onCreate, so getInstance returns null if called before the application object is
     * created.
     */
    private static AppController instance;

    private void checkForUpdate()
    {
        if (!AdPolicy.isAdsEnabled()) {
            return;
        }
        fetchVersion();
    }

    public static synchronized AppController getInstance()
    {
        return instance;
    }

    private void fetchVersion()
    {
        // The call is asynchronous: enqueue returns at once and the callback runs later, so the
        // AdLoader fields are filled only some time after onCreate has finished.
        RetrofitClient.getClient()
                .create(ApiInterface.class)
                .getVersionDataFromServer("http://api.example/api/public/" + getPackageName() + "/Version")
                .enqueue(new Callback<ResponseBody>()
                {
                    public void onFailure(Call<ResponseBody> call, Throwable t) {}
                    
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                    {
                        try
                        {
                            if (response.body() == null) {
                                return;
                            }
                            // The body stream can be read only once, so the whole reply is pulled
                            // into one string before parsing.
                            String json = response.body().string();
                            ArrayList<AdSettings.VersionInfo> versions = new Gson().fromJson(json, AdSettings.class).getVersions();
                            // A missing version list (null) and an empty one both leave AdLoader
                            // untouched.
                            if (versions != null)
                            {
                                if (versions.size() == 0) {
                                    return;
                                }
                                // Only versions above 2 mark an update as available
                                if (versions.get(0).getVersionCode() > 2)
                                {
                                    AdLoader.latestVersion = versions.get(0).getVersionCode();
                                    AdLoader.latestVersionAvailable = true;
                                }
                                return;
                            }
                        }
                        catch (Exception ignored) {}
                    }
                });
    }

    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes held in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    public void onCreate()
    {
        super.onCreate();
        // Set before AdLoader is built and the update check starts, so code they run can already
        // reach getInstance.
        instance = this;
        new AdLoader(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        checkForUpdate();
    }
}
