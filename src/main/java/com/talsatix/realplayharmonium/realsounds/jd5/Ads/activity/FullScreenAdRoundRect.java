/*
 * Shows one ad full screen in a rounded-rectangle layout with icon, banner, name, rating and
 * installs. onCreate reads a result code from the intent, picks the ad at the shared
 * AdLoader.adIndex from AdConfigStore.ads, and moves that index on with wrap-around so the next ad
 * activity shows the following ad. onClick opens the ad link for taps on content, or just closes
 * for the close button, and in both cases returns the result code before finishing.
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
import com.talsatix.realplayharmonium.realsounds.jd5.R;
import com.talsatix.realplayharmonium.realsounds.jd5.adloader.AdLoader;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdConfigStore;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdLinkOpener;
import com.bumptech.glide.Glide;

@SuppressLint("ClickableViewAccessibility")
public class FullScreenAdRoundRect extends AppCompatActivity implements View.OnClickListener {
    private AdItem2 adItem;
    private Activity activity;
    /**
     * Returned through setResult. It defaults to 0 without the extra.
     */
    private int resultCode;

    private ImageView appIconView;
    private ImageView appBannerView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.full_screen_ad_round_rect);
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

        // Example: with four ads and index 3, ads[3] is shown, the index becomes 4, and because 4
        // > 3 it resets to 0.
        adItem = AdConfigStore.ads.get(AdLoader.adIndex);
        AdLoader.adIndex++;
        if (AdLoader.adIndex > AdConfigStore.ads.size() - 1) {
            AdLoader.adIndex = 0;
        }

        //************ View configurations ************
        View rootView = findViewById(R.id.rootView);
        // The close control is an ImageView in this layout. It is matched by id, so its type does
        // not change how onClick handles it.
        ImageView btnClose = findViewById(R.id.btnClose);
        ImageView imgAppIcon = findViewById(R.id.imgAppIcon);
        TextView txtAppName = findViewById(R.id.txtAppName);
        TextView txtRating = findViewById(R.id.txtRating);
        TextView txtInstalls = findViewById(R.id.txtInstalls);
        ImageView imgAppBanner = findViewById(R.id.imgAppBanner);


        // A tap on the root or any content view follows the click-through path in onClick.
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

            // A non-empty relative path is joined to a fixed base URL for Glide. An empty one
            // keeps the layout's default image.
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


            // Unlike the title, rating and installs are set without an emptiness check.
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
            case R.id.txtInstalls: {
                // If the link is null the tap is ignored and the page stays up.
                if (adItem != null && adItem.getLink() != null) {
                    AdLinkOpener.openLink(activity, adItem.getLink());
                    setResult(resultCode);
                    finish();
                }
                break;
            }
            // Close ends the page with the same result code as a click-through.
            case R.id.btnClose: {
                setResult(resultCode);
                finish();
                break;
            }
        }
    }

}
