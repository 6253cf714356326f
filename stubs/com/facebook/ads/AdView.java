// Stand-in for the Facebook Audience Network SDK (not served here): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Always no fill; the real SDK requests one.
        NoFill.answer(this, listener);
    }
}
