/*
 * Holds one static flag, true from class load, read through isAdsEnabled; nothing shown changes
 * it.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.util.policy;

/**
 * Whether the app shows ads and asks the ad server for its config and version list.
 */
public class AdPolicy {
    private static boolean adsEnabled = true;

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }
}
