/*
 * Shows one ad full screen in a gradient layout with a circular icon, banner, name, rating and
 * installs, and no description lines. onCreate reads a result code from the intent, takes the ad
 * at AdLoader.adIndex from AdConfigStore.ads, and advances that shared index with wrap-around.
 * onClick either opens the ad link or just closes, and both paths return the result code to the
 * caller before finishing.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.Ads.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model.response.AdItem2;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.views.CircleImageView;
import com.talsatix.realplayharmonium.realsounds.jd5.R;
import com.talsatix.realplayharmonium.realsounds.jd5.adloader.AdLoader;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdConfigStore;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdLinkOpener;
import com.bumptech.glide.Glide;

@SuppressLint("ClickableViewAccessibility")
public class FullScreenAdGradient extends AppCompatActivity implements View.OnClickListener {
    private AdItem2 adItem;
    private Activity activity;
    /**
     * Stays 0 when the launching intent has no "resultCode" extra.
     */
    private int resultCode;

    private CircleImageView appIconView;
    private ImageView appBannerView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.full_screen_ad_gradient);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = this;
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                resultCode = bundle.getInt("resultCode", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The index is advanced right after reading, so the next ad activity of any layout shows
        // the following ad. With two ads, index 1 reads ads[1], becomes 2, and 2 > 1 resets it to
        // 0.
        adItem = AdConfigStore.ads.get(AdLoader.adIndex);
        AdLoader.adIndex++;
        if (AdLoader.adIndex > AdConfigStore.ads.size() - 1) {
            AdLoader.adIndex = 0;
        }

        //************ View configurations ************
        View rootView = findViewById(R.id.rootView);
        TextView btnClose = findViewById(R.id.btnClose);
        // The icon is a CircleImageView here, and Glide loads into it the same way as into a plain
        // ImageView.
        CircleImageView imgAppIcon = findViewById(R.id.imgAppIcon);
        TextView txtAppName = findViewById(R.id.txtAppName);
        TextView txtRating = findViewById(R.id.txtRating);
        TextView txtInstalls = findViewById(R.id.txtInstalls);
        ImageView imgAppBanner = findViewById(R.id.imgAppBanner);


        // Each content view sends its taps to onClick, which treats every one except the close
        // button as a click-through.
        rootView.setOnClickListener(this);
        imgAppIcon.setOnClickListener(this);
        txtAppName.setOnClickListener(this);
        imgAppBanner.setOnClickListener(this);
        txtRating.setOnClickListener(this);
        txtInstalls.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        appIconView = findViewById(R.id.imgAppIcon);
        appBannerView = findViewById(R.id.imgAppBanner);

        if (adItem != null) {

            // An empty icon or banner path skips the network load. A non-empty path is appended to
            // the fixed base URL.
            if (!adItem.getIconPath().isEmpty()) {
                String image = "http://media.example/" + adItem.getIconPath();
                Glide.with(getApplicationContext()).load(image).into(imgAppIcon);
            }


            if (!adItem.getTitle().isEmpty()) {
                txtAppName.setText(adItem.getTitle());
            }


            if (!adItem.getBannerPath().isEmpty()) {
                String image = "http://media.example/" + adItem.getBannerPath();
                Glide.with(getApplicationContext()).load(image).into(imgAppBanner);
            }


            // Rating and installs are written as-is, with no emptiness check.
            txtRating.setText(adItem.getRating());


            txtInstalls.setText(adItem.getInstalls());


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootView:
            case R.id.imgAppIcon:
            case R.id.txtAppName:
            case R.id.imgAppBanner:
            case R.id.txtRating:
            case R.id.txtInstalls:{
                // A null link makes the tap do nothing, leaving the page open.
                if (adItem != null && adItem.getLink() != null) {
                    AdLinkOpener.openLink(activity, adItem.getLink());
                    setResult(resultCode);
                    finish();
                }
                break;
            }
            // Close finishes with the same result code as a click-through.
            case R.id.btnClose: {
                setResult(resultCode);
                finish();
                break;
            }
        }
    }

}
