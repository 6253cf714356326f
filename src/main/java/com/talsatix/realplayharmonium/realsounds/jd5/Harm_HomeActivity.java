/*
 * Runs the home screen of a harmonium app: three tiles open the harmonium, accordion and folder
 * screens, and the rate, share, back and promo-banner taps open full-screen dialogs that each
 * embed a native ad. When ads are enabled, onStart fetches the ad configuration over Retrofit into
 * the shared AdConfigStore.response and saves the raw text to a file; it falls back to that file
 * when the fetch fails or ads are off. onResume and showNextAd rotate a promo banner through the
 * configured ads with the shared AdLoader.adIndex, which showInstallDialog reads and also
 * advances. Native ads delivered to onCreate's callback fill three fields that every dialog reads
 * in a fixed priority order.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.ApiInterface;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.RetrofitClient;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model.AdResponse;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model.AdSettings;
import com.talsatix.realplayharmonium.realsounds.jd5.adloader.AdLoader;
import com.talsatix.realplayharmonium.realsounds.jd5.adloader.NativeAdCallback;
import com.talsatix.realplayharmonium.realsounds.jd5.util.policy.AdPolicy;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdConfigFile;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdConfigStore;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdLinkOpener;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity also serves as the click listener for the promo banner image, which onCreate
 * registers with it.
 */
@SuppressLint({"WrongConstant", "ResourceType", "LongLogTag", "NewApi", "StaticFieldLeak"})
public class Harm_HomeActivity extends AppCompatActivity implements View.OnClickListener {

    // Loaded once in onCreate and shared by the harmonium, accordion and folder tiles as their
    // press feedback.
    Animation pressAnimation;
    // Home-screen tiles, all bound in onCreate; rateButton and shareButton open dialogs, while the
    // other three go through an interstitial before navigating.
    RelativeLayout harmoniumButton,accordianButton,folderButton,rateButton,shareButton;

    // Holds the home-screen native ad filled by loadNativeAd; it is hidden when ads are disabled,
    // when the loader throws, or when the chain runs out of networks.
    private RelativeLayout nativeAdContainer;

    // Keeps the update dialog built in showUpdateDialog so its button handlers and the posted
    // Runnable all reach the same instance.
    private AlertDialog alertDialog;
    // Set to this at the start of onCreate; used wherever a listener or AdLoader call needs the
    // activity as its context.
    private Harm_HomeActivity activity;
    
    // Label beside the promo banner, made visible by showNextAd once an ad image is being loaded.
    TextView adStatusText;

    // Promo banner row that pulses through the zoom animations; it is hidden whenever ads are off
    // or the configured list is missing or empty.
    private RelativeLayout adLayout;
    // Image inside the banner, filled by Glide in showNextAd; its click reaches onClick and from
    // there showInstallDialog.
    private ImageView adImage;

    // Builds the full-screen exit dialog. The native ad slot takes the first source present in the
    // order AdMob, Facebook, StartApp, and AdLoader's fallback ad only when all three fields are
    // null. A Facebook ad that exists but has not finished loading, or a StartApp ad with no
    // details, leaves the slot empty instead of using the fallback. The Exit card starts
    // ThankyouActivity without finishing this activity; NO only dismisses.
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.exitdiliog);
        // MATCH_PARENT for both width and height, so the dialog covers the whole window.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Not cancelable, so the back key and outside touches do nothing; the dialog closes only
        // through its two cards.
        dialog.setCancelable(false);
        final FrameLayout closeCard = dialog.findViewById(R.id.cardclose);
        final FrameLayout openCard = dialog.findViewById(R.id.cardopen);
        final TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        final TextView dialogMessage = dialog.findViewById(R.id.dialog_wait_message2);
        TextView no = dialog.findViewById(R.id.no);
        TextView yes = dialog.findViewById(R.id.yes);
        no.setText("NO");
        yes.setText("Exit");
        dialogTitle.setText("Exit Application");
        dialogTitle.setTextColor(getResources().getColor(R.color.black));
        dialogMessage.setText("Are you Sure to Exit ?");
        dialogMessage.setTextColor(getResources().getColor(R.color.black));
        FrameLayout frameLayout = dialog.findViewById(R.id.NativeContainar);
        // If more than one field has been set, AdMob wins. The fields are only ever assigned,
        // never cleared, so an ad delivered earlier stays eligible for every later dialog.
        if (admobAd != null) {
            // Inflated with no parent; AdLoader.fillAdmobView binds the ad to the view, and the
            // slot is cleared before the view is attached.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(this).inflate(R.layout.admob_native_ad_unified, null);
            AdLoader.fillAdmobView(admobAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        } else if (facebookAd != null) {
            // A Facebook ad object can exist before its content is ready. Until isAdLoaded is true
            // the slot stays empty, and the later branches and the fallback are not tried.
            if (facebookAd.isAdLoaded()) {
                try {
                    // render builds the ad view from a fixed 300-height template; any exception is
                    // only logged, which leaves the slot empty.
                    View adView2 = NativeAdView.render(this, facebookAd, NativeAdView.Type.HEIGHT_300);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (startAppAd != null) {
            // Only the first StartApp ad is used; an empty list leaves adDetails null, so nothing
            // is added to the slot.
            ArrayList<NativeAdDetails> nativeAdDetailsList = startAppAd.getNativeAds();
            NativeAdDetails adDetails = null;
            if (nativeAdDetailsList.size() > 0) {
                adDetails = nativeAdDetailsList.get(0);
            }
            // Final copy so the anonymous click listeners below can capture the chosen ad.
            final NativeAdDetails finalAdDetails = adDetails;
            if (adDetails != null) {
                // Inflated against the slot so it gets matching layout params, then attached by
                // hand. Unlike the AdMob and Facebook branches, the slot is not cleared first.
                LinearLayout nativeAdLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.startapp_large_native_ads, frameLayout, false);
                frameLayout.addView(nativeAdLayout);
                if (nativeAdDetailsList != null) {
                    ImageView iconImageView = nativeAdLayout.findViewById(R.id.imgFreeApp);
                    TextView txtTitle = nativeAdLayout.findViewById(R.id.txtFreeApp);
                    TextView txtDesc = nativeAdLayout.findViewById(R.id.txtDesc);
                    Button btnDownload = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
                    LinearLayout parent = nativeAdLayout.findViewById(R.id.StartAppNativeAdd);
                    // Icon, title and description all come from the chosen StartApp ad details.
                    Bitmap bitmap = finalAdDetails.getImageBitmap();
                    iconImageView.setImageBitmap(bitmap);
                    txtTitle.setText(finalAdDetails.getTitle());
                    txtDesc.setText(finalAdDetails.getDescription());
                    // The call-to-action button and the whole ad row both open the store page for
                    // the ad's package. A failure to start the activity is logged and the dialog
                    // stays open.
                    btnDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String pName = finalAdDetails.getPackacgeName();
                                // The package name reported by the ad is appended as the id query
                                // value of a fixed store details address.
                                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + pName));
                                // NEW_TASK starts the store page in its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String pName = finalAdDetails.getPackacgeName();
                                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + pName));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } else {
            // Reached only when none of the three native ad fields has been set, for example when
            // the dialog opens before loadNativeAds has delivered anything.
            AdLoader.loadFallbackAd(this, frameLayout);
        }
        // Exit card: the dialog is dismissed first, then ThankyouActivity starts; this activity is
        // not finished here.
        openCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(Harm_HomeActivity.this, ThankyouActivity.class);
                startActivity(intent);
            }
        });
        // Close card only dismisses; no other state changes.
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Full-screen promo dialog for the house ad at AdLoader.adIndex, the one the banner is
    // showing. Its icon is that ad's image, and Install opens that ad's link and then steps the
    // index on. It opens from the banner image, which showNextAd makes visible only after a
    // non-empty ad list is stored, so the response and the index point at a valid ad at that
    // moment.
    private void showInstallDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.user_share_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        final FrameLayout closeCard = dialog.findViewById(R.id.cardclose);
        final FrameLayout openCard = dialog.findViewById(R.id.cardopen);
        final TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        TextView no = dialog.findViewById(R.id.no);
        TextView yes = dialog.findViewById(R.id.yes);
        final ImageView imageView = dialog.findViewById(R.id.image_icon);
        // The image address is a fixed host prefix plus the ad's getImageUrl value; Glide fetches
        // it asynchronously into the dialog icon.
        Glide.with(this).load("http://promo-server.example/" + AdConfigStore.response.getAds().get(AdLoader.adIndex).getImageUrl()).into(imageView);
        no.setText("Cancel");
        yes.setText("Install");
        dialogTitle.setText("Would you like to install our app?");
        FrameLayout frameLayout = dialog.findViewById(R.id.NativeContainar);
        // The native slot is filled exactly as in showExitDialog; a change to the source order has
        // to be made in all four dialogs.
        if (admobAd != null) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(this).inflate(R.layout.admob_native_ad_unified, null);

            AdLoader.fillAdmobView(admobAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        } else if (facebookAd != null) {
            if (facebookAd.isAdLoaded()) {
                try {
                    View adView2 = NativeAdView.render(this, facebookAd, NativeAdView.Type.HEIGHT_300);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (startAppAd != null) {
            ArrayList<NativeAdDetails> nativeAdDetailsList = startAppAd.getNativeAds();
            NativeAdDetails adDetails = null;
            if (nativeAdDetailsList.size() > 0) {
                adDetails = nativeAdDetailsList.get(0);
            }
            final NativeAdDetails finalAdDetails = adDetails;
            if (adDetails != null) {
                LinearLayout nativeAdLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.startapp_large_native_ads, frameLayout, false);
                frameLayout.addView(nativeAdLayout);
                if (nativeAdDetailsList != null) {
                    ImageView iconImageView = nativeAdLayout.findViewById(R.id.imgFreeApp);
                    TextView txtTitle = nativeAdLayout.findViewById(R.id.txtFreeApp);
                    TextView txtDesc = nativeAdLayout.findViewById(R.id.txtDesc);
                    Button btnDownload = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
                    LinearLayout parent = nativeAdLayout.findViewById(R.id.StartAppNativeAdd);
                    Bitmap bitmap = finalAdDetails.getImageBitmap();
                    iconImageView.setImageBitmap(bitmap);
                    txtTitle.setText(finalAdDetails.getTitle());
                    txtDesc.setText(finalAdDetails.getDescription());
                    btnDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String pName = finalAdDetails.getPackacgeName();
                                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + pName));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String pName = finalAdDetails.getPackacgeName();
                                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + pName));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } else {
            AdLoader.loadFallbackAd(this, frameLayout);
        }
        // Install card: dismisses, opens the current ad's link through AdLinkOpener, then advances
        // to the next ad.
        openCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    AdLinkOpener.openLink(activity, AdConfigStore.response.getAds().get(AdLoader.adIndex).getLinkUrl());
                    // Advances after the link opens, so the next ad offered differs. With two ads
                    // and adIndex 1, it becomes 2, equals the size, and wraps to 0.
                    AdLoader.adIndex++;

                    // Wraps to the first ad once the index reaches the list size.
                    if (AdLoader.adIndex == AdConfigStore.response.getAds().size()) {
                        AdLoader.adIndex = 0;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Full-screen rating prompt showing the app logo. Rate opens this app's store page, and Cancel
    // only dismisses. The native slot is filled the same way as in the other dialogs.
    private void showRateDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.user_share_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        final FrameLayout closeCard = dialog.findViewById(R.id.cardclose);
        final FrameLayout openCard = dialog.findViewById(R.id.cardopen);
        final TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        TextView no = dialog.findViewById(R.id.no);
        TextView yes = dialog.findViewById(R.id.yes);
        ImageView imageView = dialog.findViewById(R.id.image_icon);
        imageView.setImageResource(R.mipmap.apps_logo);
        no.setText("Cancel");
        yes.setText("Rate");
        dialogTitle.setText("If you like our App, please give Rate");
        FrameLayout frameLayout = dialog.findViewById(R.id.NativeContainar);
        if (admobAd != null) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(this).inflate(R.layout.admob_native_ad_unified, null);
            AdLoader.fillAdmobView(admobAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        } else if (facebookAd != null) {
            if (facebookAd.isAdLoaded()) {
                try {
                    View adView2 = NativeAdView.render(this, facebookAd, NativeAdView.Type.HEIGHT_300);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (startAppAd != null) {
            ArrayList<NativeAdDetails> nativeAdDetailsList = startAppAd.getNativeAds();
            NativeAdDetails adDetails = null;
            if (nativeAdDetailsList.size() > 0) {
                adDetails = nativeAdDetailsList.get(0);
            }
            final NativeAdDetails finalAdDetails = adDetails;
            if (adDetails != null) {
                LinearLayout nativeAdLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.startapp_large_native_ads, frameLayout, false);
                frameLayout.addView(nativeAdLayout);
                if (nativeAdDetailsList != null) {
                    ImageView iconImageView = nativeAdLayout.findViewById(R.id.imgFreeApp);
                    TextView txtTitle = nativeAdLayout.findViewById(R.id.txtFreeApp);
                    TextView txtDesc = nativeAdLayout.findViewById(R.id.txtDesc);
                    Button btnDownload = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
                    LinearLayout parent = nativeAdLayout.findViewById(R.id.StartAppNativeAdd);
                    Bitmap bitmap = finalAdDetails.getImageBitmap();
                    iconImageView.setImageBitmap(bitmap);
                    txtTitle.setText(finalAdDetails.getTitle());
                    txtDesc.setText(finalAdDetails.getDescription());
                    btnDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String pName = finalAdDetails.getPackacgeName();
                                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + pName));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String pName = finalAdDetails.getPackacgeName();
                                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + pName));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } else {
            AdLoader.loadFallbackAd(this, frameLayout);
        }
        openCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                
                // The market scheme targets an installed store app directly. Building it from
                // getPackageName makes it follow the running package.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.talsatix.realplayharmonium.realsounds.jd5")));
                }
            }
        });
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Full-screen share prompt showing the app logo. Share sends a plain-text message with the app
    // name and a store link through the system chooser, and Cancel only dismisses.
    private void showShareDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.user_share_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        final FrameLayout closeCard = dialog.findViewById(R.id.cardclose);
        final FrameLayout openCard = dialog.findViewById(R.id.cardopen);
        final TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        TextView no = dialog.findViewById(R.id.no);
        TextView yes = dialog.findViewById(R.id.yes);
        ImageView imageView = dialog.findViewById(R.id.image_icon);
        imageView.setImageResource(R.mipmap.apps_logo);
        no.setText("Cancel");
        yes.setText("Share");
        dialogTitle.setText("If you like our App, please share this to your Friends");
        FrameLayout frameLayout = dialog.findViewById(R.id.NativeContainar);
        if (admobAd != null) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(this).inflate(R.layout.admob_native_ad_unified, null);
            AdLoader.fillAdmobView(admobAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        } else if (facebookAd != null) {
            if (facebookAd.isAdLoaded()) {
                try {
                    View adView2 = NativeAdView.render(this, facebookAd, NativeAdView.Type.HEIGHT_300);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (startAppAd != null) {
            ArrayList<NativeAdDetails> nativeAdDetailsList = startAppAd.getNativeAds();
            NativeAdDetails adDetails = null;
            if (nativeAdDetailsList.size() > 0) {
                adDetails = nativeAdDetailsList.get(0);
            }
            final NativeAdDetails finalAdDetails = adDetails;
            if (adDetails != null) {
                LinearLayout nativeAdLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.startapp_large_native_ads, frameLayout, false);
                frameLayout.addView(nativeAdLayout);
                if (nativeAdDetailsList != null) {
                    ImageView iconImageView = nativeAdLayout.findViewById(R.id.imgFreeApp);
                    TextView txtTitle = nativeAdLayout.findViewById(R.id.txtFreeApp);
                    TextView txtDesc = nativeAdLayout.findViewById(R.id.txtDesc);
                    Button btnDownload = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
                    LinearLayout parent = nativeAdLayout.findViewById(R.id.StartAppNativeAdd);
                    Bitmap bitmap = finalAdDetails.getImageBitmap();
                    iconImageView.setImageBitmap(bitmap);
                    txtTitle.setText(finalAdDetails.getTitle());
                    txtDesc.setText(finalAdDetails.getDescription());
                    btnDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String pName = finalAdDetails.getPackacgeName();
                                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + pName));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String pName = finalAdDetails.getPackacgeName();
                                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + pName));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } else {
            AdLoader.loadFallbackAd(this, frameLayout);
        }
        openCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Message example: an app name of Foo gives "Foo :" on the first line, and
                // AppConfig.storeUrlPrefix followed by the package name on the second.
                String strAppName = getApplicationContext().getResources().getString(R.string.app_name) + " :";
                String linkAppUrl = AppConfig.storeUrlPrefix + getApplicationContext().getPackageName();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, strAppName + "\n" + linkAppUrl);
                // createChooser shows the picker each time instead of reusing a default share
                // target.
                Harm_HomeActivity.this.startActivity(Intent.createChooser(share, "Share via"));
            }
        });
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    // Opens the accordion screen. With ads enabled, navigation happens only from
    // onInterstitialDismissed or onError, so the screen opens after the interstitial closes or
    // fails; the other four callbacks do nothing. With ads off, it navigates at once.
    private void openAccordianScreen() {
        if (AdPolicy.isAdsEnabled()) {
            AdLoader.showInterstitial(this, new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {}

                @Override
                public void onAdLoaded(Ad ad) {}

                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    startActivity(new Intent(Harm_HomeActivity.this, Harm_AccordianHarmoniumActivity.class));
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    startActivity(new Intent(Harm_HomeActivity.this, Harm_AccordianHarmoniumActivity.class));
                }
            });
        } else {
            startActivity(new Intent(Harm_HomeActivity.this, Harm_AccordianHarmoniumActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            startActivity(new Intent(this, Harm_HarmoniumActivity.class));
        } else if (requestCode == 200) {
            startActivity(new Intent(this, Harm_AccordianHarmoniumActivity.class));
        } else if (requestCode == 300) {
            startActivity(new Intent(Harm_HomeActivity.this, Harm_MainPagerActivity.class));
        }
    }

    // Only a non-empty list replaces AdConfigStore.ads. A missing or empty list keeps
    // whatever was cached before.
    private void cacheAdConfig() {
        if (AdConfigStore.response.getCachedAds() == null || AdConfigStore.response.getCachedAds().size() == 0)
            return;
        AdConfigStore.ads = AdConfigStore.response.getCachedAds();
    }

    // Rebuilds AdConfigStore.response from the config file that onStart saves, then refreshes
    // AdConfigStore.ads through cacheAdConfig. The banner is not touched here; onResume shows it
    // on the next resume if the list is non-empty.
    private void loadCachedAdConfig() {
        BufferedReader bufferedReader = null;
        try {
            // A missing file ends in the FileNotFoundException handler below, leaving the response
            // and the ads as they were.
            bufferedReader = new BufferedReader(new FileReader(AdConfigFile.getConfigFile(this)));
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                line = bufferedReader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Appends each line plus a newline until readLine returns null; line breaks are plain
            // whitespace to the JSON parser.
            while (line != null) {
                sb.append(line);
                sb.append("\n");
                try {
                    line = bufferedReader.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The result replaces the previous response. A null result leaves
            // AdConfigStore.response null and ads unchanged.
            AdConfigStore.response = new Gson().fromJson(sb.toString(), AdResponse.class);
            if (AdConfigStore.response != null) {
                cacheAdConfig();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader on every path once it was opened; a close failure is only logged.
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Same interstitial-then-navigate pattern as openAccordianScreen, targeting the harmonium
    // screen.
    private void openHarmoniumScreen() {
        if (AdPolicy.isAdsEnabled()) {
            AdLoader.showInterstitial(this, new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {}

                @Override
                public void onAdLoaded(Ad ad) {}

                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    startActivity(new Intent(Harm_HomeActivity.this, Harm_HarmoniumActivity.class));
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    startActivity(new Intent(Harm_HomeActivity.this, Harm_HarmoniumActivity.class));
                }
            });
        } else {
            startActivity(new Intent(Harm_HomeActivity.this, Harm_HarmoniumActivity.class));
        }
    }
    // Same pattern again, targeting the main pager screen reached from the folder tile.
    private void openMainPagerScreen() {
        if (AdPolicy.isAdsEnabled()) {
            AdLoader.showInterstitial(this, new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {}

                @Override
                public void onAdLoaded(Ad ad) {}

                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    startActivity(new Intent(Harm_HomeActivity.this, Harm_MainPagerActivity.class));
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    startActivity(new Intent(Harm_HomeActivity.this, Harm_MainPagerActivity.class));
                }
            });
        } else {
            startActivity(new Intent(Harm_HomeActivity.this, Harm_MainPagerActivity.class));
        }
    }

    // Latest native ad from each network, set by the loadNativeAds callback in onCreate and read
    // by the four dialogs. Each stays null until its network delivers.
    private UnifiedNativeAd admobAd;
    private NativeAd facebookAd;
    private StartAppNativeAd startAppAd;

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgAd) {
            showInstallDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first so every listener and loader created below sees a non-null activity.
        activity = this;
        setContentView(R.layout.activity_home);

        nativeAdContainer = findViewById(R.id.adView);

        adStatusText = findViewById(R.id.txtads);

        // Runtime permission requests exist only from API 23. This class does not override
        // onRequestPermissionsResult, so the outcome of request 101 is not checked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 101);
        }


        pressAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        rateButton= findViewById(R.id.rlrate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog();
            }
        });

        shareButton= findViewById(R.id.rlshare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });


        harmoniumButton = findViewById(R.id.rlhome_btn_harmonium);
        accordianButton = findViewById(R.id.rlhome_btn_accordian);
        folderButton = findViewById(R.id.rlhome_btn_folder);


        harmoniumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The press animation starts and navigation is called right away; the animation
                // does not delay it.
                v.startAnimation(pressAnimation);
                openHarmoniumScreen();
            }
        });
        accordianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pressAnimation);
                openAccordianScreen();
            }
        });
        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pressAnimation);
                openMainPagerScreen();
            }
        });

        final Animation zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        final Animation zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);
        adLayout = findViewById(R.id.llAdView);
        adImage = findViewById(R.id.imgAd);
        adImage.setOnClickListener(this);
        // The first zoom-in starts before its listener is attached; the listener is still in place
        // when the animation ends later, so the chain begins.
        adLayout.startAnimation(zoomInAnimation);
        // The two animations restart each other so the ad banner keeps pulsing.
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adLayout.startAnimation(zoomOutAnimation);
            }
        });
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adLayout.startAnimation(zoomInAnimation);
            }
        });
        // With ads enabled, this starts the Facebook-first native chain for the home container;
        // otherwise the container is hidden. Exceptions are swallowed so the rest of setup still
        // runs.
        try {
            if (AdPolicy.isAdsEnabled()) {
                loadNativeAd(true, false, false);
            } else {
                nativeAdContainer.setVisibility(RelativeLayout.GONE);
            }
        } catch (Exception e) {
            /*no implementation*/
        }
        // Runs whether or not ads are enabled. Each delivered ad is sorted by type, and anything
        // that is neither an AdMob nor a Facebook native ad is cast to StartAppNativeAd.
        AdLoader.loadNativeAds(this, new NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(Object nativeAd) {
                if (nativeAd instanceof UnifiedNativeAd) {
                    admobAd = (UnifiedNativeAd) nativeAd;
                } else if (nativeAd instanceof NativeAd) {
                    facebookAd = (NativeAd) nativeAd;
                } else{
                    startAppAd = (StartAppNativeAd) nativeAd;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // A missing response, a missing list and an empty list all end with the banner hidden.
            if (AdPolicy.isAdsEnabled() && AdConfigStore.response != null && AdConfigStore.response.getAds() != null) {
                if (AdConfigStore.response.getAds() != null && AdConfigStore.response.getAds().size() != 0) {
                    showNextAd();
                } else {
                    adLayout.setVisibility(RelativeLayout.GONE);
                }
            } else {
                adLayout.setVisibility(RelativeLayout.GONE);
            }
        } catch (Exception e) {
            /*no implementation*/
        }
        // The update prompt is skipped once AdSettings.updateDialogShown is true, which
        // showUpdateDialog sets after showing it.
        if (AdLoader.latestVersionAvailable && !AdSettings.updateDialogShown) {
            showUpdateDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AdPolicy.isAdsEnabled()) {
            Call<ResponseBody> call = RetrofitClient.getClient().create(ApiInterface.class)
                    .getHomeAdsData(getPackageName());
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    try {
                        // A null body, which Retrofit returns for unsuccessful HTTP responses,
                        // skips everything, including the file fallback, and leaves the previous
                        // response in place.
                        if (response.body() != null) {
                            // string() consumes the body once; the same text is both parsed and
                            // saved, so the file holds what the server sent.
                            String responseContent = response.body().string();
                            AdConfigStore.response = new Gson().fromJson(responseContent, AdResponse.class);
                            if (AdConfigStore.response != null) {
                                // Refreshes AdConfigStore.ads first; a response without a
                                // non-empty cached list keeps the older ads.
                                cacheAdConfig();
                                if (AdConfigStore.response.getAds() != null && AdConfigStore.response.getAds().size() != 0) {
                                    // This advances adIndex again even if onResume already did so
                                    // during the same visit.
                                    showNextAd();
                                } else {
                                    adLayout.setVisibility(RelativeLayout.GONE);
                                }
                                // Saved only after the text parsed to a non-null response.
                                AdConfigFile.saveConfig(AdConfigFile.getConfigFile(Harm_HomeActivity.this), responseContent);
                            } else {
                                // Text that parses to null is not saved; the earlier file is
                                // reloaded instead.
                                loadCachedAdConfig();
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception, including a parse error or a failed save after the banner
                        // update, reloads the saved file, which replaces the response again.
                        loadCachedAdConfig();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    try {
                        t.printStackTrace();
                    } catch (Exception e) {
                        /*no implementation*/
                    }
                    // Network failure: fall back to the saved config.
                    loadCachedAdConfig();
                }
            });
        } else {
            // Ads disabled: the saved config is still loaded so AdConfigStore has data, and
            // onResume keeps the banner hidden because ads are off.
            loadCachedAdConfig();
        }
    }

    // Tries Facebook first, then AdMob, then StartApp; hides the container when none is left.
    private void loadNativeAd(boolean isFacebookAdEnabled, boolean isAdmobAdEnabled, boolean isStartAppAdEnabled) {
        // Each failure callback calls this method again with only the next network's flag set. The
        // StartApp callbacks are empty, so a StartApp failure ends the chain with the container
        // left visible; only the all-false case or an exception hides it.
        try {
            if (isFacebookAdEnabled) {
                AdLoader.loadFacebookNative(activity, nativeAdContainer, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        /*no implementation*/
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Facebook failed: retry with AdMob only.
                        loadNativeAd(false, true, false);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {}

                    @Override
                    public void onAdClicked(Ad ad) {}

                    @Override
                    public void onLoggingImpression(Ad ad) {}
                });
            } else if (isAdmobAdEnabled) {
                AdLoader.loadAdmobNative(activity, nativeAdContainer, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(final int errorCode) {
                        // AdMob failed: retry with StartApp only.
                        loadNativeAd(false, false, true);
                    }
                });
            } else if(isStartAppAdEnabled){
                // Last network in the chain; neither callback reacts to the outcome.
                AdLoader.loadStartAppNative(activity, nativeAdContainer, new AdEventListener() {
                    @Override
                    public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {

                    }

                    @Override
                    public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {

                    }
                });

            } else {
                nativeAdContainer.setVisibility(RelativeLayout.GONE);
            }
        } catch (Exception e) {
            // An exception thrown while starting any loader hides the container instead of
            // propagating.
            nativeAdContainer.setVisibility(RelativeLayout.GONE);
        }
    }

    // Advances to the next house ad, wrapping around, and shows its image.
    private void showNextAd() {
        // The index moves before it is read, so each call shows a different ad than the one shown
        // last. With three ads and adIndex at 2, it steps to 3, reaches the size, and wraps to 0.
        AdLoader.adIndex++;

        if (AdLoader.adIndex >= AdConfigStore.response.getAds().size()) {
            AdLoader.adIndex = 0;
        }
        // The banner and its label become visible only here; every other path in this class hides
        // the banner.
        adLayout.setVisibility(RelativeLayout.VISIBLE);
        // The wrap above guarantees the index is in range for the current list.
        String imageUrl = "http://promo-server.example/" + AdConfigStore.response.getAds().get(AdLoader.adIndex).getImageUrl();
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle.
        Glide.with(activity).load(imageUrl).into(adImage);
        adStatusText.setVisibility(TextView.VISIBLE);

    }

    // Builds an update prompt naming AdLoader.latestVersion. Update opens a link built from this
    // app's package name through AdLinkOpener, and No Thanks only dismisses.
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("New Version " + AdLoader.latestVersion + " Available");
        builder.setMessage(getResources().getString(R.string.getUpdateData));
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (alertDialog != null)
                    alertDialog.dismiss();
                AdLinkOpener.openLink(activity, getPackageName());
            }
        });
        builder.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });
        try {
            alertDialog = builder.create();
            // Showing is posted through runOnUiThread, which runs it at once when the caller is
            // already on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog != null) {
                        alertDialog.show();
                        // The flag is set only after show, so if creation throws it stays false
                        // and the next onResume tries again.
                        AdSettings.updateDialogShown = true;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
