/*
 * Drives the full-screen house ads through Robolectric: a home-screen button starts its screen and
 * then an ad activity on top of it, and the tests build that ad from the started intent and read
 * its fields. AdConfigStore.ads and AdLoader.adIndex are static, so each test sets them before
 * building anything. The index advances each time an ad is shown, which rotates both the ad entry
 * and the layout (basic, gradient, round-rect). Clicks on the banner, name or icon finish the ad
 * and start a link; the close button finishes it and starts nothing.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.talsatix.realplayharmonium.realsounds.jd5.Ads.activity.FullScreenAdBasic;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.activity.FullScreenAdGradient;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.activity.FullScreenAdRoundRect;
import com.talsatix.realplayharmonium.realsounds.jd5.adloader.AdLoader;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdConfigStore;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FullScreenAdTest extends AppTestBase {
    /**
     * Reads a TextView's text by id; a missing view or a non-TextView fails the test with an
     * exception rather than an assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The button's next screen opens, and the next house ad on top of it. */
    private static Intent openFromHome(Harm_HomeActivity home, int button, Class<?> next) {
        home.findViewById(button).performClick();
        runFrames();
        // Two intents are waiting here, and the ad comes off first and the screen second, so
        // swapping these two calls would make both checks fail.
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(next.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        return ad;
    }

    @Test
    public void houseAdsTakeTheInterstitialsPlaceInTurn() throws Exception {
        // The ad list is set before the home screen is built so the buttons find house ads to
        // open.
        AdConfigStore.ads = stubAds().getCachedAds();
        Harm_HomeActivity home = Robolectric.buildActivity(Harm_HomeActivity.class).setup().get();
        // Drops intents started while the home screen was being set up, so openFromHome reads only
        // what the button starts.
        shadowOf(home).clearNextStartedActivities();

        Intent basic = openFromHome(home, R.id.rlhome_btn_harmonium, Harm_HarmoniumActivity.class);
        assertEquals(FullScreenAdBasic.class.getName(), basic.getComponent().getClassName());
        FullScreenAdBasic first = Robolectric.buildActivity(FullScreenAdBasic.class, basic).setup().get();
        assertEquals("Tabla Drums", text(first, R.id.txtAppName));
        assertEquals("4.5", text(first, R.id.txtRating));
        assertEquals("10K+", text(first, R.id.txtInstalls));
        assertEquals("Play real tabla sounds", text(first, R.id.txtDescription1));
        // The second description line keeps its leading space, so the expected text starts with a
        // blank.
        assertEquals(" Record your rhythm", text(first, R.id.txtDescription2));
        // Showing the first ad moved the index from 0 to 1, which is how the next button gets the
        // flute ad.
        assertEquals(1, AdLoader.adIndex);
        first.findViewById(R.id.imgAppBanner).performClick();
        assertTrue(first.isFinishing());
        assertEquals(Uri.parse("market://details?id=com.example.tabla"), shadowOf(first).getNextStartedActivity().getData());

        Intent gradient = openFromHome(home, R.id.rlhome_btn_accordian, Harm_AccordianHarmoniumActivity.class);
        assertEquals(FullScreenAdGradient.class.getName(), gradient.getComponent().getClassName());
        FullScreenAdGradient second = Robolectric.buildActivity(FullScreenAdGradient.class, gradient).setup().get();
        assertEquals("Bamboo Flute", text(second, R.id.txtAppName));
        second.findViewById(R.id.btnClose).performClick();
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());

        Intent roundRect = openFromHome(home, R.id.rlhome_btn_folder, Harm_MainPagerActivity.class);
        assertEquals(FullScreenAdRoundRect.class.getName(), roundRect.getComponent().getClassName());
        FullScreenAdRoundRect third = Robolectric.buildActivity(FullScreenAdRoundRect.class, roundRect).setup().get();
        assertEquals("Sitar", text(third, R.id.txtAppName));
        // With three ads the index runs 0, 1, 2 and wraps to 0 after the third is shown.
        assertEquals(0, AdLoader.adIndex);
    }

    @Test
    public void descriptionWithoutASecondSentenceTakesTheSecondLineAlone() throws Exception {
        AdConfigStore.ads = stubAds().getCachedAds();
        // Index 1 picks the flute entry, whose description has one sentence only.
        AdLoader.adIndex = 1;
        FullScreenAdBasic flute = Robolectric.buildActivity(FullScreenAdBasic.class).setup().get();
        assertEquals(View.GONE, flute.findViewById(R.id.txtDescription1).getVisibility());
        assertEquals(View.VISIBLE, flute.findViewById(R.id.txtDescription2).getVisibility());
        assertEquals("A flute in your pocket", text(flute, R.id.txtDescription2));
    }

    @Test
    public void houseAdLinksOpenAsWebLinksOrStorePages() throws Exception {
        AdConfigStore.ads = stubAds().getCachedAds();
        // The flute entry has a plain https link, which is started as given.
        AdLoader.adIndex = 1;
        FullScreenAdGradient flute = Robolectric.buildActivity(FullScreenAdGradient.class).setup().get();
        flute.findViewById(R.id.txtAppName).performClick();
        assertEquals(Uri.parse("https://apps.example/flute"), shadowOf(flute).getNextStartedActivity().getData());

        // The web page for the store has only a browser to handle it, so the sitar's store link
        // goes to that page instead of a market link; showing the flute ad moved the index on to
        // the sitar entry.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.storeUrlPrefix + "com.example.sitar"));
        onlyABrowserFor(web);
        FullScreenAdRoundRect sitar = Robolectric.buildActivity(FullScreenAdRoundRect.class).setup().get();
        sitar.findViewById(R.id.imgAppIcon).performClick();
        assertEquals(web.getData(), shadowOf(sitar).getNextStartedActivity().getData());
    }
}
