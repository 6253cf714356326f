/*
 * Wraps three ad SDKs (Facebook Audience Network, AdMob and StartApp) behind static methods. Each
 * method builds a request, starts loading it and routes every SDK callback to the caller's
 * listener, often placing the rendered view in a caller's container first. fullScreenAdIndex keeps
 * the full-screen rotation across calls. adIndex, latestVersion and latestVersionAvailable are
 * public, and no method here writes them. The house fallbacks read AdConfigStore, so the config
 * must already be stored there before any fallback can draw.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.adloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsatix.realplayharmonium.realsounds.jd5.Ads.activity.FullScreenAdBasic;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.activity.FullScreenAdGradient;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.activity.FullScreenAdRoundRect;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model.AdResponse;
import com.talsatix.realplayharmonium.realsounds.jd5.R;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdConfigStore;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdLinkOpener;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

/**
 * Loads the network ads and puts them in their slots. Where a network has nothing, the house ads
 * of AdConfigStore take the slot: the current home ad in banners and native slots, the cached
 * full-screen ads in place of an interstitial. adIndex is the house ad shown now, shared by the
 * home banner and the full-screen ads.
 */
public class AdLoader {
    /**
     * Placement and unit ids handed unchanged to each SDK's request.
     */
    private static final String FACEBOOK_INTERSTITIAL_ID = "harmonium_interstitial";
    private static final String FACEBOOK_NATIVE_ID = "harmonium_native";
    private static final String FACEBOOK_BANNER_ID = "harmonium_banner";
    private static final String ADMOB_NATIVE_ID = "harmonium_admob_native";
    private static final String ADMOB_BANNER_ID = "harmonium_admob_banner";
    /**
     * The order in which the house full-screen screens take turns. Each fallback opens the entry
     * at fullScreenAdIndex and then moves one step on.
     */
    private static final Class<?>[] FULL_SCREEN_ADS = {FullScreenAdBasic.class, FullScreenAdGradient.class, FullScreenAdRoundRect.class};

    /**
     * Index into AdConfigStore.response's home ads. createDefaultBanner reads it with get, so it
     * must stay below that list's size.
     */
    public static int adIndex = 0;
    /**
     * No method in this class reads or writes these two version fields.
     */
    public static int latestVersion;
    public static boolean latestVersionAvailable = false;
    /**
     * The next FULL_SCREEN_ADS entry to open. It is private, so only the interstitial error path
     * advances it.
     */
    private static int fullScreenAdIndex = 0;

    /**
     * Made once by the application at start. The stand-in networks need no set-up.
     */
    public AdLoader(Context context) {
    }

    /**
     * Shows a Facebook interstitial. When there is none, the caller's listener hears the error
     * (and opens its next screen), then the next cached full-screen house ad opens on top of it.
     */
    public static void showInterstitial(final Activity activity, final InterstitialAdListener listener) {
        // A fresh InterstitialAd is made on each call, and the anonymous listener keeps a
        // reference to it so it can show the ad once loaded.
        final InterstitialAd interstitialAd = new InterstitialAd(activity, FACEBOOK_INTERSTITIAL_ID);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                listener.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                listener.onInterstitialDismissed(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError(ad, adError);
                // The fallback runs only when cached full-screen ads exist. With a null or empty
                // list, the caller's own error handling is all that happens.
                if (AdConfigStore.ads != null && !AdConfigStore.ads.isEmpty()) {
                    activity.startActivity(new Intent(activity, FULL_SCREEN_ADS[fullScreenAdIndex]));
                    // Successive failures open Basic, Gradient, RoundRect, then Basic again
                    // (indices 0,1,2,0), and the modulo keeps the index inside the three-entry
                    // array.
                    fullScreenAdIndex = (fullScreenAdIndex + 1) % FULL_SCREEN_ADS.length;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onAdLoaded(ad);
                // The ad is shown right after the caller hears that it loaded, so callers never
                // call show themselves.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onLoggingImpression(ad);
            }
        });
        // Loading is asynchronous; every listener method above runs later, when the SDK answers.
        interstitialAd.loadAd();
    }

    /**
     * Asks each network for a native ad and hands every one delivered to the callback.
     */
    public static void loadNativeAds(Activity activity, final NativeAdCallback callback) {
        // All three requests go out together with no ordering between them. The callback may fire
        // up to three times, in any order, or never if every network fails, since errors are
        // dropped here.
        final NativeAd facebookAd = new NativeAd(activity, FACEBOOK_NATIVE_ID);
        facebookAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The callback gets the NativeAd object itself rather than the Ad argument, so the
                // receiver holds the object it can render.
                callback.onNativeAdLoaded(facebookAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        facebookAd.loadAd();
        // The class name is fully qualified because this class is itself named AdLoader.
        new com.google.android.gms.ads.AdLoader.Builder(activity, ADMOB_NATIVE_ID)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        callback.onNativeAdLoaded(ad);
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
        final StartAppNativeAd startAppAd = new StartAppNativeAd(activity);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                // The callback gets the whole StartAppNativeAd holder, whose getNativeAds list the
                // receiver reads, not a single entry.
                callback.onNativeAdLoaded(startAppAd);
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
            }
        });
    }

    /**
     * Loads one Facebook native ad. On success, the SDK's height-300 template replaces whatever
     * the container holds, and only then is the listener told. On error, the container is left
     * untouched.
     */
    public static void loadFacebookNative(final Activity activity, final ViewGroup container, final NativeAdListener listener) {
        final NativeAd nativeAd = new NativeAd(activity, FACEBOOK_NATIVE_ID);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                listener.onMediaDownloaded(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clearing first means a repeated load replaces the old ad instead of stacking a
                // second one.
                container.removeAllViews();
                container.addView(NativeAdView.render(activity, nativeAd, NativeAdView.Type.HEIGHT_300));
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onLoggingImpression(ad);
            }
        });
        nativeAd.loadAd();
    }

    /**
     * The caller's listener is attached as the loader's AdListener, so SDK events such as failures
     * reach it. The view swap is done here in the native-ad listener, not by the caller.
     */
    public static void loadAdmobNative(final Activity activity, final ViewGroup container, com.google.android.gms.ads.AdListener listener) {
        new com.google.android.gms.ads.AdLoader.Builder(activity, ADMOB_NATIVE_ID)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(activity).inflate(R.layout.admob_native_ad_unified, null);
                        fillAdmobView(ad, adView);
                        container.removeAllViews();
                        container.addView(adView);
                    }
                })
                .withAdListener(listener)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the first delivered StartApp ad as a large card. The listener hears of receipt even
     * when the list is empty, and in that case the container keeps its old content.
     */
    public static void loadStartAppNative(final Activity activity, final ViewGroup container, final AdEventListener listener) {
        final StartAppNativeAd nativeAd = new StartAppNativeAd(activity);
        nativeAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                if (!nativeAd.getNativeAds().isEmpty()) {
                    NativeAdDetails details = nativeAd.getNativeAds().get(0);
                    // Inflating with the container as parent but not attaching gives the card the
                    // container's layout params. The card is then added only after the old views
                    // are removed.
                    LinearLayout adLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.startapp_large_native_ads, container, false);
                    ((ImageView) adLayout.findViewById(R.id.imgFreeApp)).setImageBitmap(details.getImageBitmap());
                    ((TextView) adLayout.findViewById(R.id.txtFreeApp)).setText(details.getTitle());
                    ((TextView) adLayout.findViewById(R.id.txtDesc)).setText(details.getDescription());
                    container.removeAllViews();
                    container.addView(adLayout);
                }
                listener.onReceiveAd(ad);
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                listener.onFailedToReceiveAd(ad);
            }
        });
    }

    /**
     * Creates the headline view in code, adds it to the ad view and registers it as the headline
     * asset before setNativeAd. This way the ad view already knows the asset when the ad is
     * attached.
     */
    public static void fillAdmobView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headline = new TextView(adView.getContext());
        headline.setText(nativeAd.getHeadline());
        adView.addView(headline);
        adView.setHeadlineView(headline);
        adView.setNativeAd(nativeAd);
    }

    /**
     * Puts the current house ad in a dialog's native slot; with no house ad the slot stays as it is.
     */
    public static void loadFallbackAd(Activity activity, FrameLayout container) {
        // This guard is the only protection createDefaultBanner has, because that method reads the
        // list with get and no checks of its own.
        if (AdConfigStore.response == null || AdConfigStore.response.getAds() == null || AdConfigStore.response.getAds().isEmpty()) {
            return;
        }
        container.removeAllViews();
        // FrameLayout's default params would make it as high as the wrap-content slot: 0 px
        container.addView(createDefaultBanner(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns the 50-dp banner at once, with loading already started. The caller must add it to a
     * layout for it to show, and the results reach the listener.
     */
    public static View createFacebookBanner(Activity activity, AdListener listener) {
        AdView adView = new AdView(activity, FACEBOOK_BANNER_ID, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(listener);
        adView.loadAd();
        return adView;
    }

    /**
     * Size and unit id are set before loadAd, because the view needs both to make its request.
     */
    public static View createAdmobBanner(Activity activity, com.google.android.gms.ads.AdListener listener) {
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(ADMOB_BANNER_ID);
        adView.setAdListener(listener);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * The current house ad's image; a tap opens its link.
     */
    public static View createDefaultBanner(final Activity activity) {
        // With three home ads and adIndex 2, the banner uses the third ad's image and link.
        final AdResponse.HomeAd ad = AdConfigStore.response.getAds().get(adIndex);
        ImageView banner = new ImageView(activity);
        // Glide loads the image asynchronously into the view, which stays blank until the image
        // arrives and stays blank if the load fails.
        Glide.with(activity).load("http://promo-server.example/" + ad.getImageUrl()).into(banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad was captured when the banner was built, so a later change to adIndex does
                // not change where an existing banner links.
                AdLinkOpener.openLink(activity, ad.getLinkUrl());
            }
        });
        return banner;
    }
}
