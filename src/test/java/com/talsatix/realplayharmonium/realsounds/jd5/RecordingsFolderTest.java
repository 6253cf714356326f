/*
 * Checks the recordings folder screen: two action-bar tabs over a ViewPager, each a fragment
 * listing one folder's .mp3 files through a RecordingsAdapter. The fragments' adapters and
 * RecordingsAdapter.mediaPlayer are static, which is how the test reaches them and why switching
 * tabs or going back must clear the player. Files are made on external storage before the screen
 * opens, with set modification times that fix the list order.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talsatix.realplayharmonium.realsounds.jd5.recordings.Recording;
import com.talsatix.realplayharmonium.realsounds.jd5.recordings.RecordingsAdapter;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdConfigStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class RecordingsFolderTest extends AppTestBase {
    @Test
    public void folderTabsListRecordingsNewestFirstAndPlayThem() throws Exception {
        AdConfigStore.response = stubAds();
        File harmoniumFolder = new File(Environment.getExternalStorageDirectory(), "RealHarmonium/Harmonium");
        File[] recordings = new File[3];
        for (int i = 0; i < 3; i++) {
            // Names follow the recorder's eight-digit, underscore, six-digit pattern; only the
            // modification time decides their order.
            recordings[i] = new File(harmoniumFolder, "2026121" + i + "_120000.mp3");
            harmoniumFolder.mkdirs();
            recordings[i].createNewFile();
            // Each file is one minute newer than the one before, so recordings[2] is the newest.
            recordings[i].setLastModified(1_000_000_000_000L + i * 60_000L);
        }
        // The accordion folder exists but is empty, so its tab shows the empty text.
        new File(Environment.getExternalStorageDirectory(), "RealHarmonium/Accordian").mkdirs();

        Harm_HomeActivity home = Robolectric.buildActivity(Harm_HomeActivity.class).setup().get();
        home.findViewById(R.id.rlhome_btn_folder).performClick();
        runFrames();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Harm_MainPagerActivity.class.getName(), open.getComponent().getClassName());
        Harm_MainPagerActivity folder = Robolectric.buildActivity(Harm_MainPagerActivity.class, open).setup().get();
        runFrames();

        ActionBar bar = folder.getSupportActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals("HARMONIUM", bar.getTabAt(0).getText().toString());
        assertEquals("ACCORDIAN", bar.getTabAt(1).getText().toString());
        RecordingsAdapter harmoniumList = HarmoniumFragment.adapter;
        assertEquals(3, harmoniumList.getCount());
        for (int i = 0; i < 3; i++) {
            Recording recording = (Recording) harmoniumList.getItem(i);
            // Item 0 is the newest file and is named Harmonium3.mp3; numbering counts up from the
            // oldest file, which is number 1.
            assertEquals("Harmonium" + (3 - i) + ".mp3", recording.getName());
            assertEquals(recordings[2 - i].getAbsolutePath(), recording.getPath());
        }

        ListView list = (ListView) fragment(folder, HarmoniumFragment.class).findViewById(R.id.lvitem);
        list.getChildAt(0).findViewById(R.id.recording_play).performClick();
        assertTrue(RecordingsAdapter.mediaPlayer.isPlaying());
        bar.selectTab(bar.getTabAt(1));
        // Changing tabs stops playback and clears the shared player.
        assertNull(RecordingsAdapter.mediaPlayer);
        assertEquals(1, ((ViewPager) folder.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("ACCORDIAN", ((TextView) bar.getCustomView().findViewById(R.id.action_title)).getText().toString());
        assertEquals(0, AccordianFragment.adapter.getCount());
        assertEquals(View.VISIBLE, fragment(folder, AccordianFragment.class).findViewById(R.id.txt_data).getVisibility());

        runFrames();
        RelativeLayout banners = folder.findViewById(R.id.adView);
        // After frames run, the banner area's last child is an image view.
        assertTrue(banners.getChildAt(banners.getChildCount() - 1) instanceof ImageView);

        list.getChildAt(0).findViewById(R.id.recording_play).performClick();
        folder.onBackPressed();
        // Back clears the player even while a recording is playing.
        assertNull(RecordingsAdapter.mediaPlayer);
        assertTrue(folder.isFinishing());
    }

    @Test
    public void beforeAnyRecordingBothTabsShowTheEmptyText() {
        Harm_MainPagerActivity folder = Robolectric.buildActivity(Harm_MainPagerActivity.class).setup().get();
        runFrames();
        assertEquals(View.VISIBLE, fragment(folder, HarmoniumFragment.class).findViewById(R.id.txt_data).getVisibility());
        assertEquals(View.VISIBLE, fragment(folder, AccordianFragment.class).findViewById(R.id.txt_data).getVisibility());
    }

    /**
     * Finds the page by fragment class and returns its view; throws AssertionError when that page
     * is not attached.
     */
    private static View fragment(Harm_MainPagerActivity folder, Class<? extends Fragment> page) {
        for (Fragment fragment : folder.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }
}
