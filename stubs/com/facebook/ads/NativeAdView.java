// Stand-in for the Facebook Audience Network SDK (not served here): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        // Empty frame; the real call renders the ad.
        return new FrameLayout(context);
    }
}
