// Stand-in for the Facebook Audience Network SDK (not served here): only what the app calls.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Always no fill; the real SDK fetches an ad.
        NoFill.answer(this, listener);
    }

    /** Nothing is ever loaded here, so there is nothing to show. */
    public boolean show() {
        return false;
    }
}
