/*
 * Base activity that creates a StartApp ad object in onCreate and forwards back presses, pauses
 * and resumes to the StartApp SDK; Harm_SelectSong extends it.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.startapp.sdk.adsbase.StartAppAd;

public class StartAppActivity extends AppCompatActivity {
    private StartAppAd startAppAd;

    public void onBackPressed() {
        if (startAppAd != null) {
            StartAppAd.onBackPressed(this);
        }
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the lifecycle callbacks below find it already set.
        this.startAppAd = new StartAppAd(this);
        super.onCreate(savedInstanceState);
    }

    protected void onPause() {
        super.onPause();
        if (startAppAd != null) {
            startAppAd.onPause();
        }
    }

    protected void onResume() {
        super.onResume();
        if (startAppAd != null) {
            startAppAd.onResume();
        }
    }
}
