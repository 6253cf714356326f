/*
 * Shows a grid of round harmonium keys, plays a SoundPool sample for each key on touch and can
 * record the microphone to a file. A background task reads note resource IDs from a typed array,
 * binds the touch listener to every key and loads one sample per key into soundMap, keyed by view
 * ID. The touch listener swaps pressed and normal images, and when a finger slides off a key it
 * cancels that key and re-sends a down event to the parent so the key under the finger can take
 * over. The record button toggles recording through its view tag, then offers a dialog to play,
 * keep or delete the take. stopAndExit, run on back, releases the audio objects and closes the
 * screen.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({"WrongConstant", "ResourceType", "LongLogTag", "NewApi", "StaticFieldLeak"})
public class Harm_AccordianHarmoniumActivity extends StartAppActivity {
    // Static handle to the running screen: set in onCreate and onResume, cleared in stopAndExit.
    public static Activity activity;
    TypedArray noteIds;
    ProgressDialog loadingDialog;
    int streamId;
    Typeface typeface;
    ImageView playButton,  recordButton;
    Boolean recording;
    File recordDir;
    boolean sdCardAvailable;
    // Order matters: entry i is paired with the i-th note of R.array.button_harmonium_notes, so
    // buttonIds[0] (row1_btn6) plays the first note; the length (40) also sizes the SoundPool and
    // the note array.
    private final int[] buttonIds = {
            R.id.row1_btn6,
            R.id.row2_btn9,
            R.id.row3_btn8,
            R.id.row4_btn9,
            R.id.row5_btn8,
            R.id.row1_btn4,
            R.id.row2_btn7,
            R.id.row3_btn6,
            R.id.row4_btn7,
            R.id.row5_btn6,
            R.id.row2_btn5,
            R.id.row3_btn4,
            R.id.row4_btn5,
            R.id.row5_btn4,
            R.id.row1_btn3,
            R.id.row2_btn3,
            R.id.row3_btn2,
            R.id.row4_btn3,
            R.id.row5_btn2,
            R.id.row1_btn1,
            R.id.row2_btn1,
            R.id.row4_btn1,
            R.id.row1_btn5,
            R.id.row2_btn8,
            R.id.row3_btn7,
            R.id.row4_btn8,
            R.id.row5_btn7,
            R.id.row2_btn6,
            R.id.row3_btn5,
            R.id.row4_btn6,
            R.id.row5_btn5,
            R.id.row2_btn4,
            R.id.row3_btn3,
            R.id.row4_btn4,
            R.id.row5_btn3,
            R.id.row1_btn2,
            R.id.row2_btn2,
            R.id.row3_btn1,
            R.id.row4_btn2,
            R.id.row5_btn1,
    };
    // Stays null until initSoundPool succeeds; the background task checks this so samples are
    // loaded only once.
    private Map<Integer, Integer> soundMap = null;
    private SoundPool soundPool;
    private MediaPlayer player;
    private MediaRecorder recorder;
    private int[] noteResIds;
    // Bounds of the key last pressed, in parent coordinates, since getLeft/getTop are relative to
    // the parent.
    private Rect touchBounds;
    private RelativeLayout parentView;
    private LinearLayout tableRow;
    // Written by startRecording and read by playback and by the cancel button, so it points at the
    // latest take.
    private String outputPath = null;
    int tableHeight;
    final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    // Every touched view's ID must be in soundMap. Volume 1 on both channels,
                    // priority 1, no loop, normal rate; only the newest stream ID is kept, so
                    // stopAndExit stops just the last note played.
                    streamId = soundPool.play(soundMap.get(v.getId()), 1, 1, 1, 0, 1f);

                    if (isLightKey(v)) {
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.circle1_hover));
                    } else {
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.circle2_hover));
                    }

                    touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    break;
                }


                case MotionEvent.ACTION_MOVE: {
                    // Below, event.getX()/getY() are relative to the key, so adding
                    // getLeft()/getTop() moves them into the parent coordinates of touchBounds; a
                    // key spanning 100..200 touched at local x 130 checks 230, which is outside,
                    // so the slide-off branch runs.
                    tableHeight = tableRow.getHeight();
                    // The finger slid off this key: cancel it and hand a new down event to the parent,
                    // in the parent's own coordinates
                    if (!touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        // The cancel event sent to the same key runs this listener's CANCEL
                        // branch, restoring the key's normal image.
                        MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL,
                                event.getX(),
                                event.getY(),
                                0);

                        v.dispatchTouchEvent(cancelEvent);
                        // Recycled events go back to the pool and must not be touched afterwards.
                        cancelEvent.recycle();

                        // Raw coordinates are screen-based; subtracting the parent's screen origin
                        // gives the point in the parent's own space.
                        int[] parentOrigin = new int[2];
                        parentView.getLocationOnScreen(parentOrigin);
                        MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN,
                                event.getRawX() - parentOrigin[0],
                                event.getRawY() - parentOrigin[1], 0);

                        // The parent routes this down event to the child under that point, which
                        // then plays through this same listener.
                        parentView.dispatchTouchEvent(downEvent);
                        downEvent.recycle();
                    }
                    break;
                }

                // Both branches only restore the image; the stream is not stopped, so the sample
                // plays out.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (isLightKey(v)) {
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.circle1_normal));
                    } else {
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.circle2_hover));
                    }
                    break;
                }
            }

            // Consuming every event keeps later MOVE and UP events coming to this key.
            return true;
        }
    };

    // Called from both onPause and onPostExecute, so the dialog may already be gone; loadingDialog
    // is set in onPreExecute, which runs inside execute() during onCreate.
    private void dismissLoadingDialog() {
        if (!loadingDialog.isShowing()) {
            return;
        }

        loadingDialog.dismiss();
    }

    // Needs noteResIds already allocated to buttonIds.length; getResourceId yields 0 for an entry
    // that is not a resource, and the TypedArray cannot be used after recycle.
    private void loadNoteIds() {
        noteIds = getResources().obtainTypedArray(R.array.button_harmonium_notes);
        for (int i = 0; i < noteResIds.length; i++) {
            this.noteResIds[i] = noteIds.getResourceId(i, 0);
        }
        noteIds.recycle();
    }

    private void initSoundPool() {
        // Maximum streams equals the key count (40), so every key can sound at once; source
        // quality 0 is the default.
        soundPool = new SoundPool(buttonIds.length, AudioManager.STREAM_MUSIC, 0);
        soundMap = new HashMap<>(buttonIds.length);
        for (int i = 0; i < buttonIds.length; i++) {
            // load returns a sample ID right away while decoding continues, so a key pressed very
            // early may not sound yet.
            soundMap.put(buttonIds[i], soundPool.load(this, noteResIds[i], 0));
        }
    }

    // The pool is released after its last stream stops, then the player and recorder; finishing
    // with overridePendingTransition(0, 0) closes without an animation.
    protected void stopAndExit() {
        soundPool.stop(streamId);
        soundPool.release();
        if (player != null) {
            player.release();
        }
        if (recorder != null) {
            recorder.release();
        }
        activity = null;
        finish();
        overridePendingTransition(0, 0);
    }

    // Keys in the first group (the first 22 entries of buttonIds) use the circle1 images; the
    // second group and any other ID return false and use circle2.
    protected boolean isLightKey(View v) {
        switch (v.getId()) {
            case R.id.row1_btn6:
            case R.id.row2_btn9:
            case R.id.row3_btn8:
            case R.id.row4_btn9:
            case R.id.row5_btn8:
            case R.id.row1_btn4:
            case R.id.row2_btn7:
            case R.id.row3_btn6:
            case R.id.row4_btn7:
            case R.id.row5_btn6:
            case R.id.row2_btn5:
            case R.id.row3_btn4:
            case R.id.row4_btn5:
            case R.id.row5_btn4:
            case R.id.row1_btn3:
            case R.id.row2_btn3:
            case R.id.row3_btn2:
            case R.id.row4_btn3:
            case R.id.row5_btn2:
            case R.id.row1_btn1:
            case R.id.row2_btn1:
            case R.id.row4_btn1:
                return true;

            case R.id.row1_btn5:
            case R.id.row2_btn8:
            case R.id.row3_btn7:
            case R.id.row4_btn8:
            case R.id.row5_btn7:
            case R.id.row2_btn6:
            case R.id.row3_btn5:
            case R.id.row4_btn6:
            case R.id.row5_btn5:
            case R.id.row2_btn4:
            case R.id.row3_btn3:
            case R.id.row4_btn4:
            case R.id.row5_btn3:
            case R.id.row1_btn2:
            case R.id.row2_btn2:
            case R.id.row3_btn1:
            case R.id.row4_btn2:
            case R.id.row5_btn1:
                return false;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        stopAndExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accordian_harmonium);
        // Recordings go to a folder on external storage when it is mounted, otherwise to a private
        // app directory; if either step throws, recordDir stays null.
        this.sdCardAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(this.sdCardAvailable){
            try{
                this.recordDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.account_name) + "/" + getString(R.string.folder_name));
                if(!this.recordDir.exists()){
                    this.recordDir.mkdirs();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        else{
            try{
                this.recordDir = getDir(getString(R.string.account_name) + "_" + getString(R.string.folder_name), MODE_PRIVATE);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        activity = this;
        this.player = new MediaPlayer();
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        parentView = findViewById(R.id.parent_view);
        tableRow = findViewById(R.id.tableRow1);
        recordButton = findViewById(R.id.Record);
        // The typeface is used for the title of the post-recording dialog.
        typeface = Typeface.createFromAsset(getAssets(), PlayerApplication.fontName);
        // Keys stay unbound until this task finishes.
        new ResourceLoadTask().execute();
    }

    @Override
    protected void onPause() {
        // Dismissed here so the progress dialog does not outlive the paused window.
        dismissLoadingDialog();
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = this;
        } catch (Exception e) {
            e.toString();
        }
    }

    // onPreExecute shows the progress dialog on the UI thread, doInBackground wires keys and loads
    // sounds, and onPostExecute dismisses the dialog.
    private class ResourceLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            loadingDialog = ProgressDialog.show(Harm_AccordianHarmoniumActivity.this,
                    "Loading Resources...",
                    "Wait while we load assets...");
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected String doInBackground(String... paths) {
            // Allocated first because loadNoteIds writes into it.
            noteResIds = new int[buttonIds.length];
            noteIds = getResources().obtainTypedArray(R.array.button_harmonium_notes);
            loadNoteIds();

            for (int i = 0; i < buttonIds.length; i++) {
                try {
                    // A key missing from the layout throws here; the catch is per key, so the
                    // remaining keys are still bound.
                    findViewById(buttonIds[i]).setOnTouchListener(touchListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (soundMap == null) {
                try {
                    initSoundPool();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            recordButton.setOnClickListener(new RecordButtonListener());
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progressValue) {
        }

        @Override
        protected void onPostExecute(String result) {
            dismissLoadingDialog();
        }

        /**
         * The button's tag holds the state, "Record" or "End"; it must start non-null because
         * getTag().toString() is called on every tap.
         */
        class RecordButtonListener implements View.OnClickListener {
            public void onClick(View v) {
                if (recordButton.getTag().toString().equals("Record")) {

                    try {
                        // On failure the tag stays "Record", so the next tap tries again.
                        startRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(Harm_AccordianHarmoniumActivity.this, "Recording Failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    recordButton.setTag("End");
                    recordButton.setImageResource(R.drawable.btn_stop);
                } else {
                    // The recorder is stopped before the dialog appears; the dialog cannot be
                    // cancelled, so the user must press save or cancel.
                    stopRecording();
                    final Dialog dialog = new Dialog(Harm_AccordianHarmoniumActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_with_cancel);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    dialog.setCancelable(false);
                    playButton = dialog.findViewById(R.id.play);
                    ImageView saveButton = dialog.findViewById(R.id.save);
                    ImageView cancelButton = dialog.findViewById(R.id.cancle);
                    ((TextView) dialog.findViewById(R.id.title1)).setTypeface(Harm_AccordianHarmoniumActivity.this.typeface);
                    playButton.setOnClickListener(new PlayButtonListener());
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The file is already written by the recorder, so saving only stops
                            // playback and closes the dialog.
                            Toast.makeText(Harm_AccordianHarmoniumActivity.this, "Saved Successfully !!!", Toast.LENGTH_SHORT).show();
                            stopPlayback();
                            dialog.dismiss();
                        }
                    });


                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Cancel deletes the take at outputPath.
                            File file = new File(outputPath);
                            if (v != null) {
                                file.delete();
                            }
                            stopPlayback();
                            dialog.dismiss();
                        }
                    });
                    // The button resets as soon as the dialog is shown, not when the user chooses.
                    recordButton.setTag("Record");
                    recordButton.setImageResource(R.drawable.btn_rec);
                }
            }

            private void startRecording() throws Exception {
                recording = true;
                Toast.makeText(getApplicationContext(), "Recording Started", Toast.LENGTH_SHORT).show();
                if (recorder != null) {
                    recorder.release();
                }
                // The yyyyMMdd_HHmmss pattern names files by time, so two takes started within the
                // same second share a name.
                String audioTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                outputPath = recordDir + "/" + audioTime + ".mp3";
                recorder = new MediaRecorder();
                // MediaRecorder needs this order: source, output format, encoder, output file,
                // then prepare and start; setting them out of order throws IllegalStateException.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(outputPath);
                recorder.prepare();
                recorder.start();
            }

            private void stopRecording() {
                try {
                    recording = false;
                    // stop throws a RuntimeException when no valid audio was captured, such as
                    // right after start; catching it lets release still run.
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                recorder.release();
            }

            private void playRecording() throws Exception {
                // Any earlier player is stopped and released so only one plays the take.
                if (player != null) {
                    player.stop();
                    player.release();
                }
                player = new MediaPlayer();
                player.setDataSource(outputPath);
                // prepare is synchronous, so the whole file is opened before start returns.
                player.prepare();
                player.start();
                player.setOnCompletionListener(new PlaybackCompletionListener());
            }

            private void stopPlayback() {
                if (player != null) {
                    player.stop();
                    player.release();
                    // Nulling the field makes later stopPlayback and stopAndExit calls skip the
                    // released player.
                    player = null;
                }
            }

            class PlayButtonListener implements View.OnClickListener {
                public void onClick(View v) {
                    // The tag holds "play" or "stop" and flips on each tap, matching the button
                    // image.
                    if (playButton.getTag().toString().equals("play")) {
                        try {
                            playRecording();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        playButton.setTag("stop");
                        playButton.setImageResource(R.drawable.btn_stop2);
                        return;
                    }
                    stopPlayback();
                    playButton.setTag("play");
                    playButton.setImageResource(R.drawable.btn_play);
                }
            }

            class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
                /**
                 * Resets the button when the take ends, so the next tap plays it again instead of
                 * stopping.
                 */
                public void onCompletion(MediaPlayer player) {
                    playButton.setTag("play");
                    playButton.setImageResource(R.drawable.btn_play);
                }
            }
        }
    }

}
