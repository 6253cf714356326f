/*
 * Shows one ad as a full-screen page and lets the user open its link or close it. onCreate reads a
 * result code from the launching intent and takes the next ad from the shared AdConfigStore.ads
 * list using the rotating AdLoader.adIndex. It then fills the icon, name, rating, installs, banner
 * and a two-line description. onClick uses the tapped view's id to decide between opening the link
 * and just closing, and both ending paths return the stored code before finishing.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.Ads.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model.response.AdItem2;
import com.talsatix.realplayharmonium.realsounds.jd5.R;
import com.talsatix.realplayharmonium.realsounds.jd5.adloader.AdLoader;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdConfigStore;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdLinkOpener;
import com.bumptech.glide.Glide;

@SuppressLint("ClickableViewAccessibility")
public class FullScreenAdBasic extends AppCompatActivity implements View.OnClickListener {
    private AdItem2 adItem;
    private Activity activity;
    /**
     * Code handed back through setResult on every close. It stays 0 when the intent carries no
     * such extra or no extras at all.
     */
    private int resultCode;

    private ImageView appIconView;
    private ImageView appBannerView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.full_screen_ad_basic);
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

        // AdLoader.adIndex is shared by all three ad activities, so each launch shows the next ad
        // whichever layout is used. Example: with three ads and index 2, ads[2] is shown, the
        // index becomes 3, and because 3 > 2 it wraps to 0.
        adItem = AdConfigStore.ads.get(AdLoader.adIndex);
        AdLoader.adIndex++;
        if (AdLoader.adIndex > AdConfigStore.ads.size() - 1) {
            AdLoader.adIndex = 0;
        }

        //************ View configurations ************
        View rootView = findViewById(R.id.rootView);
        LinearLayout btnClose = findViewById(R.id.btnClose);
        ImageView imgAppIcon = findViewById(R.id.imgAppIcon);
        TextView txtAppName = findViewById(R.id.txtAppName);
        TextView txtRating = findViewById(R.id.txtRating);
        TextView txtInstalls = findViewById(R.id.txtInstalls);
        ImageView imgAppBanner = findViewById(R.id.imgAppBanner);
        TextView txtDescription1 = findViewById(R.id.txtDescription1);
        TextView txtDescription2 = findViewById(R.id.txtDescription2);

        // All content views share one listener, so a tap anywhere on the ad counts as a
        // click-through. onClick tells the views apart by id.
        rootView.setOnClickListener(this);
        imgAppIcon.setOnClickListener(this);
        txtAppName.setOnClickListener(this);
        imgAppBanner.setOnClickListener(this);
        txtRating.setOnClickListener(this);
        txtInstalls.setOnClickListener(this);
        txtDescription1.setOnClickListener(this);
        txtDescription2.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        appIconView = findViewById(R.id.imgAppIcon);
        appBannerView = findViewById(R.id.imgAppBanner);

        if (adItem != null) {

            // The image address is a fixed base URL joined to the ad's relative path. An empty
            // path skips the load and leaves the layout's own image.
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


            // Rating and installs are set without the emptiness check used for title and images.
            txtRating.setText(adItem.getRating());


            txtInstalls.setText(adItem.getInstalls());



            if (!adItem.getDescription().isEmpty()) {

                // split takes a regex, so the dot is escaped, and trailing empty pieces are
                // dropped. Example: "Fast app. Try it." gives ["Fast app", " Try it"], so line one
                // shows "Fast app" and line two shows " Try it" with its leading space.
                String[] splited = adItem.getDescription().split("\\.");

                // A description with no dot, or whose only dot is at the end, gives one piece.
                // That hides the first line and shows the piece on the second.
                if (splited.length == 1) {
                    txtDescription1.setVisibility(View.GONE);
                    txtDescription2.setText(splited[0]);
                } else {
                    // Every index above 0 writes splited[1], so with three or more pieces only the
                    // first two appear. A leading dot, as in ".Try it", gives an empty first piece
                    // and hides line one.
                    for (int i = 0; i < splited.length; i++) {
                        if (i == 0) {
                            if (!splited[0].isEmpty()) {
                                txtDescription1.setText(splited[0]);
                            } else {
                                txtDescription1.setVisibility(View.GONE);
                            }

                        } else {
                            if (!splited[1].isEmpty()) {
                                txtDescription2.setText(splited[1]);
                            } else {
                                txtDescription2.setVisibility(View.GONE);
                            }

                        }
                    }
                }

            }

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
            case R.id.txtInstalls:
            case R.id.txtDescription1:
            case R.id.txtDescription2: {
                // Without a link the tap does nothing and the page stays open.
                if (adItem != null && adItem.getLink() != null) {
                    AdLinkOpener.openLink(activity, adItem.getLink());
                    setResult(resultCode);
                    finish();
                }
                break;
            }
            // Closing returns the same code as a click-through, so the caller cannot tell the two
            // apart by the code.
            case R.id.btnClose: {
                setResult(resultCode);
                finish();
                break;
            }
        }
    }

}
