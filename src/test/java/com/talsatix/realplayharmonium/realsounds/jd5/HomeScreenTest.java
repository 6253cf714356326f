/*
 * Covers the home screen: its buttons, the house-ad fetch and its fallback to a saved file, and
 * the install, rate, share and exit dialogs. The fetch runs apart from the test thread, so tests
 * poll with waitFor until AdConfigStore.response is set. Replies come from the replies map keyed
 * by path, and AdConfigStore and AdLoader.adIndex are static and shared by the home screen, the
 * dialogs and the ad activities. Each dialog has cardopen and cardclose buttons; open starts an
 * intent and close only dismisses.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatix.realplayharmonium.realsounds.jd5.adloader.AdLoader;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdConfigFile;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdConfigStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class HomeScreenTest extends AppTestBase {
    private Harm_HomeActivity startHome() {
        Harm_HomeActivity home = Robolectric.buildActivity(Harm_HomeActivity.class).setup().get();
        // Drops intents started during setup so each check sees only what its own click starts.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    private static Dialog click(Harm_HomeActivity home, int button) {
        home.findViewById(button).performClick();
        // The click is expected to show a dialog; this returns the newest one, or null if none was
        // shown.
        return ShadowDialog.getLatestDialog();
    }

    private static Uri nextStartedUri(Harm_HomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getData();
    }

    @Test
    public void startOpensTheHomeScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        Harm_HomeActivity home = startHome();
        for (int id : new int[]{R.id.rlhome_btn_harmonium, R.id.rlhome_btn_accordian, R.id.rlhome_btn_folder, R.id.rlrate, R.id.rlshare}) {
            assertTrue(home.findViewById(id).isShown());
        }
        assertNotNull(home.findViewById(R.id.llAdView).getAnimation());
    }

    @Test
    public void startFetchesCachesAndRotatesHouseAds() throws Exception {
        replies.put(HOME_ADS_PATH, stubFile(HOME_ADS_PATH));
        ActivityController<Harm_HomeActivity> controller = Robolectric.buildActivity(Harm_HomeActivity.class).setup();
        Harm_HomeActivity home = controller.get();
        // The fetch finishes off the main thread, so the test waits for the parsed response
        // instead of reading it at once.
        assertTrue(waitFor(() -> AdConfigStore.response != null));
        assertEquals(3, AdConfigStore.ads.size());
        // The reply is written to the config file byte for byte, which is what the fallback reads
        // later.
        assertEquals(stubFile(HOME_ADS_PATH), new String(Files.readAllBytes(AdConfigFile.getConfigFile(home).toPath())));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llAdView).getVisibility());
        assertEquals(1, AdLoader.adIndex);

        // Each pause and resume shows the next ad: the index goes 1, 2, then wraps to 0 with three
        // ads.
        controller.pause().resume();
        assertEquals(2, AdLoader.adIndex);
        controller.pause().resume();
        assertEquals(0, AdLoader.adIndex);
    }

    @Test
    public void unreadableOrEmptyReplyFallsBackToTheSavedConfig() throws Exception {
        File saved = AdConfigFile.getConfigFile(RuntimeEnvironment.getApplication());
        // The saved file holds the three-ad config, so an empty or broken reply must still yield
        // three ads.
        AdConfigFile.saveConfig(saved, stubFile(HOME_ADS_PATH));
        for (String reply : new String[]{"", "{not json"}) {
            // Both statics are reset on each round so the wait sees this round's result and not
            // the last one.
            AdConfigStore.response = null;
            AdConfigStore.ads = null;
            replies.put(HOME_ADS_PATH, reply);
            startHome();
            assertTrue(reply, waitFor(() -> AdConfigStore.response != null));
            assertEquals(3, AdConfigStore.response.getAds().size());
            assertEquals(3, AdConfigStore.ads.size());
        }
    }

    @Test
    public void installDialogOpensTheShownHouseAdAndMovesOn() throws Exception {
        AdConfigStore.response = stubAds();
        Harm_HomeActivity home = startHome();
        // Index 1 selects the flute entry, whose link is an https address.
        AdLoader.adIndex = 1;
        Dialog dialog = click(home, R.id.imgAd);
        assertTrue(dialog.isShowing());
        assertEquals("Install", ((TextView) dialog.findViewById(R.id.yes)).getText().toString());
        // no network has a native ad, so the slot holds the shown house ad's image
        ImageView slotAd = (ImageView) ((ViewGroup) dialog.findViewById(R.id.NativeContainar)).getChildAt(0);
        // The image loads and lays out some time after the dialog opens, so the test waits for
        // both.
        assertTrue(waitFor(() -> slotAd.getDrawable() != null && slotAd.getHeight() > 0));
        slotAd.performClick();
        assertEquals(Uri.parse("https://apps.example/flute"), nextStartedUri(home));
        dialog.findViewById(R.id.cardopen).performClick();
        assertFalse(dialog.isShowing());
        // Install opens the same link as the slot image and closes the dialog.
        assertEquals(Uri.parse("https://apps.example/flute"), nextStartedUri(home));
        // Install also moves the index on, from 1 to 2.
        assertEquals(2, AdLoader.adIndex);

        dialog = click(home, R.id.imgAd);
        dialog.findViewById(R.id.cardclose).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void rateDialogOpensTheStoreAppOrItsWebPage() {
        Harm_HomeActivity home = startHome();
        click(home, R.id.rlrate).findViewById(R.id.cardopen).performClick();
        // With the store app able to take it, rating opens the market link for this package.
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), nextStartedUri(home));

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE));
        // When only a browser can handle the web page, the rate button falls back to that page.
        onlyABrowserFor(web);
        click(home, R.id.rlrate).findViewById(R.id.cardopen).performClick();
        assertEquals(web.getData(), nextStartedUri(home));

        Dialog dialog = click(home, R.id.rlrate);
        dialog.findViewById(R.id.cardclose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareDialogSendsTheStoreLinkThroughAChooser() {
        Harm_HomeActivity home = startHome();
        click(home, R.id.rlshare).findViewById(R.id.cardopen).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the app's name, a newline, then the store's web link.
        assertEquals("Real Harmonium :\nhttps://play.google.com/store/apps/details?id=" + PACKAGE, send.getStringExtra(Intent.EXTRA_TEXT));

        Dialog dialog = click(home, R.id.rlshare);
        dialog.findViewById(R.id.cardclose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backAsksBeforeExitAndTheThankYouScreenClosesTheTask() {
        Harm_HomeActivity home = startHome();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you Sure to Exit ?", ((TextView) dialog.findViewById(R.id.dialog_wait_message2)).getText().toString());
        dialog.findViewById(R.id.cardclose).performClick();
        assertFalse(dialog.isShowing());
        // Closing the exit dialog keeps the home screen running.
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cardopen).performClick();
        Intent thanks = shadowOf(home).getNextStartedActivity();
        assertEquals(ThankyouActivity.class.getName(), thanks.getComponent().getClassName());
        ThankyouActivity thankyou = Robolectric.buildActivity(ThankyouActivity.class, thanks).setup().get();
        assertFalse(thankyou.isFinishing());
        // The thank-you screen finishes itself after 2000 ms on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(thankyou.isFinishing());

        ThankyouActivity backedOut = Robolectric.buildActivity(ThankyouActivity.class, thanks).setup().get();
        // Back on the thank-you screen finishes it at once, without waiting.
        backedOut.onBackPressed();
        assertTrue(backedOut.isFinishing());
    }
}
