/*
 * Farewell screen: shows an animated message in portrait, then after two seconds finishes this
 * activity and the ones below it in the task; pressing back does the same at once.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

public class ThankyouActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing action bar makes this throw; the catch lets the screen go on without
            // hiding anything.
            getSupportActionBar().hide();
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_thankyou);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View container = findViewById(R.id.text_container);
        Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.goodby_activity);
        container.startAnimation(slideInAnimation);
        // finishAffinity runs after 2000 ms on the thread that created this Handler, which here is
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finishAffinity();
            }
        }, 2000);
    }
}
