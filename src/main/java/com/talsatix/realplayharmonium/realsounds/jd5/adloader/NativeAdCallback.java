/*
 * Lets one callback take native ads from all three networks; the receiver tells them apart by
 * type.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.adloader;

/**
 * Receives each native ad a network delivers: a Facebook NativeAd, an AdMob UnifiedNativeAd or a
 * StartAppNativeAd.
 */
public interface NativeAdCallback {
    void onNativeAdLoaded(Object nativeAd);
}
