/*
 * Exercises the harmonium screen: keys react to touch with a hover image and a played note, two
 * seek bars scroll the keyboard and set the music volume, the record button toggles a recorder,
 * and the song button picks and loops background music. Private fields such as soundPool,
 * recordingPath and recorder are read through ReflectionHelpers, so renaming them in the activity
 * breaks these tests. start lays out frames and gives the window focus before any test reads
 * sizes. Sound and recording are checked through Robolectric shadows, which record calls and write
 * no audio.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

public class HarmoniumTest extends AppTestBase {
    /**
     * The scroll bar's range is computed from the laid-out keyboard, so frames are run and focus
     * is handed over before the test reads it.
     */
    private static Harm_HarmoniumActivity start() {
        Harm_HarmoniumActivity harmonium = Robolectric.buildActivity(Harm_HarmoniumActivity.class).setup().get();
        runFrames();
        harmonium.onWindowFocusChanged(true);
        return harmonium;
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static int imageOf(View view) {
        // Drawables are compared by the resource id they were created from, so each assertion
        // names the image it expects.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static boolean played(Activity activity, int note) {
        // wasResourcePlayed matches the raw resource id that was loaded into the pool and played.
        SoundPool soundPool = ReflectionHelpers.getField(activity, "soundPool");
        return shadowOf(soundPool).wasResourcePlayed(note);
    }

    @Test
    public void keysPlayTheirNotesAndTheBarsScrollAndSetVolume() {
        Harm_HarmoniumActivity harmonium = start();
        SeekBar scroll = harmonium.findViewById(R.id.seekBar1);
        View keyboard = harmonium.findViewById(R.id.pianokeyboard);
        // The scroll range is the keyboard width less the screen width; a 2000 px keyboard on a
        // 480 px screen gives a maximum of 1520.
        assertEquals(keyboard.getWidth() - harmonium.getWindowManager().getDefaultDisplay().getWidth(), scroll.getMax());
        assertTrue(scroll.getMax() > 0);
        scroll.setProgress(0);
        assertEquals(0, keyboard.getScrollX());

        View first = harmonium.findViewById(R.id.white_k1_piano);
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(R.drawable.white_hover, imageOf(first));
        assertTrue(played(harmonium, R.raw.note_01));
        touch(first, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(R.drawable.white_normal, imageOf(first));

        View black = harmonium.findViewById(R.id.black_k1_piano);
        touch(black, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(R.drawable.black_hover, imageOf(black));
        assertTrue(played(harmonium, R.raw.note_22));

        // sliding from the first key into the gap over the second presses the second
        int[] at = new int[2];
        first.getLocationInWindow(at);
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        // The move point is the first key's window position plus 150 px across, which lands over
        // the second white key.
        touch(first, MotionEvent.ACTION_MOVE, at[0] + 150, at[1] + 10);
        View second = harmonium.findViewById(R.id.white_k2_piano);
        assertEquals(R.drawable.white_normal, imageOf(first));
        assertEquals(R.drawable.white_hover, imageOf(second));
        assertTrue(played(harmonium, R.raw.note_02));

        // Progress maps to scroll one to one: 400 on the bar gives a scrollX of 400.
        scroll.setProgress(400);
        assertEquals(400, keyboard.getScrollX());
        ((SeekBar) harmonium.findViewById(R.id.seekBar2)).setProgress(3);
        // The volume bar writes its progress straight into STREAM_MUSIC, so progress 3 reads back
        // as volume 3.
        assertEquals(3, ((AudioManager) harmonium.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        harmonium.onBackPressed();
        assertTrue(harmonium.isFinishing());
    }

    @Test
    public void recordEndThenDiscardDeletesTheRecording() throws Exception {
        Harm_HarmoniumActivity harmonium = start();
        ImageView record = harmonium.findViewById(R.id.record);
        record.performClick();
        // The tag switches between "Record" and "End" and tells which action the next click takes.
        assertEquals("End", record.getTag());
        assertEquals(R.drawable.ic_rec_stop, imageOf(record));
        File recording = new File(ReflectionHelpers.<String>getField(harmonium, "recordingPath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "RealHarmonium/Harmonium"), recording.getParentFile());
        // The file name is eight digits, an underscore, six digits and .mp3.
        assertTrue(recording.getName().matches("\\d{8}_\\d{6}\\.mp3"));
        // The shadow recorder writes nothing, so the test creates the file itself; true also shows
        // it did not exist yet.
        assertTrue(recording.createNewFile());

        record.performClick();
        assertEquals("Record", record.getTag());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel in the dialog deletes the file just recorded.
        dialog.findViewById(R.id.cancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(recording.exists());

        // back while recording lets go of the microphone
        record.performClick();
        MediaRecorder recorder = ReflectionHelpers.getField(harmonium, "recorder");
        harmonium.onBackPressed();
        // Back during a recording must release the recorder, so the microphone is not left held.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

        // without external storage the recording goes to a private folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        harmonium = start();
        harmonium.findViewById(R.id.record).performClick();
        // A new activity is started after the state change, so the storage check runs again and
        // makes the private folder.
        assertTrue(new File(ReflectionHelpers.<String>getField(harmonium, "recordingPath")).getParentFile().isDirectory());
    }

    @Test
    public void songButtonPlaysThePickedSongLoopedUntilTheNextTap() {
        // Registers Picasso's provider so Picasso has a context on this path.
        Robolectric.setupContentProvider(PicassoProvider.class, PACKAGE + ".com.squareup.picasso");
        Harm_HarmoniumActivity harmonium = start();
        View songButton = harmonium.findViewById(R.id.isong);
        songButton.performClick();
        runFrames();
        ShadowActivity.IntentForResult pick = shadowOf(harmonium).getNextStartedActivityForResult();
        assertEquals(Harm_SelectSong.class.getName(), pick.intent.getComponent().getClassName());

        Harm_SelectSong picker = Robolectric.buildActivity(Harm_SelectSong.class, pick.intent).setup().get();
        runFrames();
        // The list is laid out over two frame passes before its rows can be found by position.
        runFrames();
        RecyclerView songs = picker.findViewById(R.id.picsong);
        assertEquals(30, songs.getAdapter().getItemCount());
        View row = songs.getLayoutManager().findViewByPosition(0);
        assertEquals("A hunting we go", ((TextView) row.findViewById(R.id.entry_pick_background_music_song_namt_tv)).getText().toString());
        row.findViewById(R.id.entry_pick_background_music_play_ib).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Hands the picker's result to the harmonium as if it came back from
        // startActivityForResult.
        shadowOf(harmonium).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(harmonium.songPlayer.isPlaying());
        assertTrue(harmonium.songPlayer.isLooping());

        songButton.performClick();
        runFrames();
        // A second tap stops the playing song instead of opening the picker.
        assertFalse(harmonium.songPlayer.isPlaying());
        assertNull(shadowOf(harmonium).getNextStartedActivityForResult());

        shadowOf(harmonium).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick with no data shows the error toast.
        assertEquals(" Error Loading Song !!!", ShadowToast.getTextOfLatestToast());

        harmonium.onBackPressed();
        // Back releases the song player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(harmonium.songPlayer).getState());
    }

    @Test
    public void songTitlesDropTheExtensionAndTheTextFromTheLastBar() {
        Harm_SelectSong picker = Robolectric.buildActivity(Harm_SelectSong.class).setup().get();
        // A bar at the very start stays in the title, and dots before the extension stay too.
        SongAdapter adapter = new SongAdapter(picker, Arrays.asList("Raag|2|b.mid", "|Raag.mid", "Nocturne opus 9 no. 2.mid"));
        String[] expected = {"Raag|2", "|Raag", "Nocturne opus 9 no. 2"};
        for (int i = 0; i < expected.length; i++) {
            // A fresh holder per row, with a plain FrameLayout as parent, so each binding starts
            // clean.
            SongAdapter.SongViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(picker), 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(expected[i], holder.titleView.getText().toString());
        }
    }
}
