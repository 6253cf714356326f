// Stand-in for the StartApp SDK (not served here): only what the app calls.
package com.startapp.sdk.adsbase;

import android.content.Context;

/** The stand-in shows no ads, so the lifecycle calls have nothing to do. */
public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public static void onBackPressed(Context context) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
