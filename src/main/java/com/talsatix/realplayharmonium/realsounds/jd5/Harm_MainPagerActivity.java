/*
 * Main recordings screen: a ViewPager of two recording lists driven by action-bar tabs, with a
 * banner ad strip. onCreate loads the title font, sets up the action bar and then the pager, in
 * that order because each step uses what the one before set. Page swipes and tab taps both stop
 * the shared RecordingsAdapter player, refresh the target fragment's static adapter and retitle
 * the bar. Ads are added in onStart and removed in onStop.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.talsatix.realplayharmonium.realsounds.jd5.adloader.AdLoader;
import com.talsatix.realplayharmonium.realsounds.jd5.recordings.RecordingsAdapter;
import com.talsatix.realplayharmonium.realsounds.jd5.recordings.RecordingsPagerAdapter;
import com.talsatix.realplayharmonium.realsounds.jd5.util.policy.AdPolicy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * Hosts a two-page pager whose pages and tabs follow the same order: index 0 is HARMONIUM and
 * index 1 is ACCORDIAN. mainActivity is set in onCreate and resumedActivity in onResume, and
 * onDestroy clears both.
 */
@SuppressLint({"WrongConstant",
"ResourceType",
"LongLogTag",
"NewApi",
"StaticFieldLeak"})
public class Harm_MainPagerActivity extends AppCompatActivity {

    // Serves as the context for the Facebook and AdMob banners, so it has to be set in onCreate
    // before onStart calls loadAd.
    public static Activity mainActivity = null;
    public static Activity resumedActivity = null;
    ActionBar actionBar;
    ViewPager viewPager;
    FragmentManager fragmentManager;
    RecordingsPagerAdapter pagerAdapter;
    ActionBar.Tab tab;
    Typeface titleFont;
    TextView titleView;
    // Starts at 0 and changes only in the tab listener; it is not saved, so a recreated activity
    // opens on page 0.
    int selectedTab = 0;
    private RelativeLayout adContainer;


    // Tries the Facebook banner first, then AdMob, then the default banner
    private void loadAd(boolean isFacebook, final boolean loadAdmob) {

        // Each fallback is a recursive call from the failed banner's listener: onStart calls
        // (true, false), a Facebook error calls (false, true) to try AdMob, and an AdMob failure
        // calls (false, false) for the default banner. loadAdmob is ignored while isFacebook is
        // true.
        try {
            if (isFacebook) {
                View adView = AdLoader.createFacebookBanner(mainActivity, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        loadAd(false, true);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // The view is added before its ad has loaded; a load failure arrives later through
                // the listener.
                adContainer.addView(adView);
            } else {
                if (loadAdmob) {
                    View adView = AdLoader.createAdmobBanner(mainActivity, new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            loadAd(false, false);
                        }
                    });
                    adContainer.addView(adView);
                } else {
                    View adView = AdLoader.createDefaultBanner(Harm_MainPagerActivity.this);
                    adContainer.addView(adView);

                }
            }


        } catch (Exception e) {
            // A failure while building any banner hides the whole strip instead of leaving an
            // empty area.
            adContainer.setVisibility(View.GONE);
        }

    }

    private void setupViewPager() {
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        viewPager = findViewById(R.id.pager);
        fragmentManager = getSupportFragmentManager();
        // Swipes update the selected tab through this listener, and tab taps move the pager
        // through TabListener, so the pager and the tabs stay in step.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        pagerAdapter = new RecordingsPagerAdapter(
                fragmentManager);
        viewPager.setAdapter(pagerAdapter);

        // One listener serves both tabs and tells them apart by position, so tabs must be added in
        // page order.
        TabListener tabListener = new TabListener();


        tab = actionBar.newTab();
        tab.setText("HARMONIUM");
        tab.setTabListener(tabListener);
        actionBar.addTab(tab);


        tab = actionBar.newTab();
        tab.setText("ACCORDIAN");
        tab.setTabListener(tabListener);
        actionBar.addTab(tab);
        viewPager.setCurrentItem(selectedTab);


    }

    private void setupActionBar() {
        // Assigns the actionBar and titleView fields that setupViewPager and both listeners depend
        // on.
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setCustomView(R.layout.actionbar_view);
        View view = actionBar.getCustomView();
        titleView = view.findViewById(R.id.action_title);
        // titleFont must already be loaded; the listeners switch this view's text between
        // HARMONIUM and ACCORDIAN.
        titleView.setTypeface(titleFont);
    }

    protected void stopMusicAndFinish() {
        // The player is shared through a static field, so it is released and nulled before
        // leaving; an IllegalStateException from stop is printed and the activity still finishes.
        if (RecordingsAdapter.mediaPlayer != null) {
            try {
                RecordingsAdapter.mediaPlayer.stop();
                RecordingsAdapter.mediaPlayer.release();
                RecordingsAdapter.mediaPlayer = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }


        finish();
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }


    @Override
    public void onBackPressed() {
        // Back does not call super; stopMusicAndFinish does the finishing.
        stopMusicAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A failure anywhere in setup is printed and leaves the screen partly built; onStart and
        // onStop wrap their adContainer calls in try blocks, so a null container there is
        // swallowed.
        try {
            setContentView(R.layout.activity_mainpager);

            mainActivity = this;
            adContainer = findViewById(R.id.adView);



            // Loaded before setupActionBar, which applies it to the title.
            titleFont = Typeface.createFromAsset(getAssets(), PlayerApplication.fontName);
            setupActionBar();
            // Must follow setupActionBar, since it uses actionBar and, through its listeners,
            // titleView.
            setupViewPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        resumedActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainActivity = null;
        // Nulling both static references keeps the destroyed activity from staying reachable
        // through them.
        resumedActivity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // With ads off, the strip is hidden instead of taking up space.
            if (AdPolicy.isAdsEnabled()) {
                loadAd(true, false);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {

            // Clears the banners added in onStart, so the next onStart begins with an empty
            // container.
            adContainer.removeAllViews();
        } catch (Exception ignored) {
        }

    }



    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Moves the tab to match a swiped page, which can also run TabListener.onTabSelected
            // for the same position.
            actionBar.setSelectedNavigationItem(position);
            if (position == 0) {
                try {

                    // Releasing the shared player before another page shows keeps one recording
                    // from playing across pages; because the field is nulled, the same check
                    // running again in the tab listener for this switch finds nothing to stop.
                    if (RecordingsAdapter.mediaPlayer != null) {
                        try {
                            RecordingsAdapter.mediaPlayer.stop();
                            RecordingsAdapter.mediaPlayer.release();
                            RecordingsAdapter.mediaPlayer = null;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    if (HarmoniumFragment.adapter != null)
                        try {
                            // Redraws the harmonium page's rows once the player has been cleared.
                            HarmoniumFragment.adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    titleView.setText("HARMONIUM");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else if (position == 1) {
                try {

                    if (RecordingsAdapter.mediaPlayer != null) {
                        try {
                            RecordingsAdapter.mediaPlayer.stop();
                            RecordingsAdapter.mediaPlayer.release();
                            RecordingsAdapter.mediaPlayer = null;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    // Same steps as position 0, applied to the accordion page's adapter and title.
                    if (AccordianFragment.adapter != null)
                        try {
                            AccordianFragment.adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    titleView.setText("ACCORDIAN");
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }


        }


    }

    // Only selection matters; unselecting or reselecting a tab does nothing.
    class TabListener implements ActionBar.TabListener {

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Keeps the pager on the tapped tab's page; positions match because tabs were added in
            // page order.
            viewPager.setCurrentItem(tab.getPosition());
            selectedTab = tab.getPosition();

            if (selectedTab == 0) {
                try {


                    // Repeats the page-change steps, so a tab tap stops playback, refreshes the
                    // page and sets the title even when no swipe happens.
                    if (RecordingsAdapter.mediaPlayer != null) {
                        try {
                            RecordingsAdapter.mediaPlayer.stop();
                            RecordingsAdapter.mediaPlayer.release();
                            RecordingsAdapter.mediaPlayer = null;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    if (HarmoniumFragment.adapter != null)
                        try {
                            HarmoniumFragment.adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    titleView.setText("HARMONIUM");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else if (selectedTab == 1) {
                try {

                    if (RecordingsAdapter.mediaPlayer != null) {
                        try {
                            RecordingsAdapter.mediaPlayer.stop();
                            RecordingsAdapter.mediaPlayer.release();
                            RecordingsAdapter.mediaPlayer = null;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    if (AccordianFragment.adapter != null)
                        try {
                            AccordianFragment.adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    titleView.setText("ACCORDIAN");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }


        }
    }






}
