/*
 * Robolectric tests of the accordion screen, covering three things. The keys sound their notes and
 * swap images on touch. All forty keys fit a phone screen held either way. Recording writes to the
 * accordion folder and releases its media on back. The helpers come from HarmoniumTest; the set-up
 * and the server come from AppTestBase.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import static com.talsatix.realplayharmonium.realsounds.jd5.HarmoniumTest.imageOf;
import static com.talsatix.realplayharmonium.realsounds.jd5.HarmoniumTest.played;
import static com.talsatix.realplayharmonium.realsounds.jd5.HarmoniumTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class AccordionTest extends AppTestBase {
    /**
     * setup() drives create, start, resume and visible. Because the base class pauses frames,
     * runFrames then moves the clock so the first layout and any pending posts happen before views
     * are measured.
     */
    private static Harm_AccordianHarmoniumActivity start() {
        Harm_AccordianHarmoniumActivity accordion = Robolectric.buildActivity(Harm_AccordianHarmoniumActivity.class).setup().get();
        runFrames();
        return accordion;
    }

    @Test
    public void buttonsPlayTheirNotesAndKeepTheirRestingImages() {
        Harm_AccordianHarmoniumActivity accordion = start();
        View light = accordion.findViewById(R.id.row1_btn6);
        // Touching at (5,5) lands inside the key, and a down is always followed by an up on the
        // same key.
        touch(light, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(R.drawable.circle1_hover, imageOf(light));
        assertTrue(played(accordion, R.raw.note_01));
        touch(light, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(R.drawable.circle1_normal, imageOf(light));

        View dark = accordion.findViewById(R.id.row5_btn1);
        touch(dark, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(played(accordion, R.raw.note_40));
        touch(dark, MotionEvent.ACTION_UP, 5, 5);
        // Unlike the light key, the dark key's image after release is circle2_hover.
        assertEquals(R.drawable.circle2_hover, imageOf(dark));

        accordion.onBackPressed();
        assertTrue(accordion.isFinishing());
    }

    @Test
    public void allFortyButtonsLieOnAPhoneScreenHeldEitherWay() {
        // The qualifiers give a 360×640 dp phone, first upright and then turned. Each pass starts
        // a fresh activity under that configuration.
        for (String screen : new String[]{"w360dp-h640dp-port", "w640dp-h360dp-land"}) {
            RuntimeEnvironment.setQualifiers(screen);
            Harm_AccordianHarmoniumActivity accordion = start();
            View window = accordion.getWindow().getDecorView();
            // tableRow1 is treated as the holder of the rows, with each row's children being the
            // keys; buttons counts keys across all rows.
            ViewGroup rows = accordion.findViewById(R.id.tableRow1);
            int[] at = new int[2];
            int buttons = 0;
            for (int r = 0; r < rows.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(r);
                for (int b = 0; b < row.getChildCount(); b++, buttons++) {
                    View button = row.getChildAt(b);
                    button.getLocationInWindow(at);
                    // A key passes when it has width and its window rectangle lies inside the
                    // decor view. For example, a key at x=620 px that is 40 px wide ends at 660
                    // and fails in a 640 px window. The message names the screen, row and key,
                    // counting from 1.
                    assertTrue(screen + " row " + (r + 1) + " button " + (b + 1), button.getWidth() > 0 && at[0] >= 0 && at[1] >= 0
                            && at[0] + button.getWidth() <= window.getWidth() && at[1] + button.getHeight() <= window.getHeight());
                }
            }
            // The total catches keys that are missing altogether, which the per-key check cannot
            // see.
            assertEquals(40, buttons);
        }
    }

    @Test
    public void recordingGoesToTheAccordionFolder() {
        Harm_AccordianHarmoniumActivity accordion = start();
        ImageView record = accordion.findViewById(R.id.Record);
        record.performClick();
        // One click starts recording, which shows as the End tag and the stop image.
        assertEquals("End", record.getTag());
        assertEquals(R.drawable.btn_stop, imageOf(record));
        // outputPath and the media fields are private, so they are read by reflection.
        File recording = new File(ReflectionHelpers.<String>getField(accordion, "outputPath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "RealHarmonium/Accordian"), recording.getParentFile());

        // back while recording lets go of the microphone and the player
        MediaRecorder recorder = ReflectionHelpers.getField(accordion, "recorder");
        MediaPlayer player = ReflectionHelpers.getField(accordion, "player");
        accordion.onBackPressed();
        // After back, the recorder must be released and the player must be in END, the state a
        // released player is in.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // without external storage the recording goes to a private folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        accordion = start();
        accordion.findViewById(R.id.Record).performClick();
        // Only the existence of the folder is checked, not where it lies.
        assertTrue(new File(ReflectionHelpers.<String>getField(accordion, "outputPath")).getParentFile().isDirectory());
    }
}
