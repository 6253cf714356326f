/*
 * Runs a 36-key harmonium screen (21 white and 15 black keys) that plays a short sample from a
 * SoundPool when a key is touched, scrolls the keyboard with one seek bar and sets music volume
 * with another. It can also loop a chosen MIDI asset as a backing song and record the microphone
 * to a file, then offer preview, save or delete. onCreate wires the views and picks the recording
 * folder, then LoadResourcesTask reads the note resource IDs, attaches the shared touch listener
 * to every key and loads the samples. Samples are stored against each key's view ID, so keyViewIds
 * and the harmonium_notes array must list keys in the same order. The song and file buttons may
 * show an interstitial first; the picker reports back through onActivityResult with request code
 * 1.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatix.realplayharmonium.realsounds.jd5.adloader.AdLoader;
import com.talsatix.realplayharmonium.realsounds.jd5.util.policy.AdPolicy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity owns all audio objects (sound pool, song player, preview player, recorder);
 * closeActivity on back press is the path that releases them.
 */
@SuppressLint({"WrongConstant", "ResourceType", "LongLogTag", "NewApi", "StaticFieldLeak"})
public class Harm_HarmoniumActivity extends StartAppActivity {

    // Index i here pairs with entry i of R.array.harmonium_notes: 0-20 are the white keys, 21-35
    // the black ones. The hard-coded 36 in the load loops must stay equal to this length.
    public static final int[] keyViewIds = {
            R.id.white_k1_piano,
            R.id.white_k2_piano,
            R.id.white_k3_piano,
            R.id.white_k4_piano,
            R.id.white_k5_piano,
            R.id.white_k6_piano,
            R.id.white_k7_piano,
            R.id.white_k8_piano,
            R.id.white_k9_piano,
            R.id.white_k10_piano,
            R.id.white_k11_piano,
            R.id.white_k12_piano,
            R.id.white_k13_piano,
            R.id.white_k14_piano,
            R.id.white_k15_piano,
            R.id.white_k16_piano,
            R.id.white_k17_piano,
            R.id.white_k18_piano,
            R.id.white_k19_piano,
            R.id.white_k20_piano,
            R.id.white_k21_piano,
            R.id.black_k1_piano,
            R.id.black_k2_piano,
            R.id.black_k3_piano,
            R.id.black_k4_piano,
            R.id.black_k5_piano,
            R.id.black_k6_piano,
            R.id.black_k7_piano,
            R.id.black_k8_piano,
            R.id.black_k9_piano,
            R.id.black_k10_piano,
            R.id.black_k11_piano,
            R.id.black_k12_piano,
            R.id.black_k13_piano,
            R.id.black_k14_piano,
            R.id.black_k15_piano
    };
    AudioManager audioManager;
    RelativeLayout parentView;
    LinearLayout whiteKeysLayout, blackKeysLayout;
    // streamId is the stream of the most recent note only; each press overwrites it.
    // keyboardScrollX mirrors the scroll seek bar's progress in pixels.
    int originalVolume, keyboardScrollX, keyboardWidth, screenWidth, streamId;
    // Obtained from the notes array and recycled once the IDs are copied into noteResourceIds.
    TypedArray noteResources;
    SeekBar scrollSeekBar, volumeSeekBar;
    ImageView playButton, fileButton;
    // Created in LoadResourcesTask.onPreExecute, which runs during execute() in onCreate, so it is
    // set before onPause can dismiss it.
    ProgressDialog loadingDialog;
    RelativeLayout pianoKeyboard;
    // Either a folder on external storage or an app-private directory, chosen in onCreate by the
    // mount state.
    File recordingDir;
    Typeface titleTypeface;
    Boolean sdCardAvailable;
    AssetManager assetManager;
    AssetFileDescriptor assetDescriptor;
    // songPlayer loops the chosen backing song; previewPlayer plays back the last recording and is
    // set to null by stopPlayback.
    MediaPlayer songPlayer, previewPlayer;
    ImageView songButton;

    ImageView noteView = null;
    // One listener instance serves all 36 keys; it tells keys apart by view ID.
    private final OnTouchListener touchListener = new KeyTouchListener();
    private SoundPool soundPool;
    // Maps a key's view ID to its SoundPool sample ID. It stays null until loadSounds runs, and
    // that null check keeps the samples from loading twice.
    private Map<Integer, Integer> noteSoundIds = null;
    private int[] noteResourceIds;
    // Bounds of the last pressed key in its parent's coordinates, set on ACTION_DOWN and tested on
    // ACTION_MOVE.
    private Rect touchBounds;
    private MediaRecorder recorder;
    // Set by each startRecording and read by preview playback and the delete button of the dialog.
    private String recordingPath = null;
    private String songPath;
    private boolean songSelected = false;
    Boolean recording;
    ImageView recordButton;

    /**
     * Stops the last note, releases the sound pool, the players and the recorder and finishes
     * without animation
     */
    private void closeActivity() {
        // Each resource is released only if it was created; songPlayer stays null until a song is
        // first chosen.
        if (songPlayer != null) {
            songPlayer.release();
        }
        if (previewPlayer != null) {
            previewPlayer.release();
        }
        if (recorder != null) {
            recorder.release();
        }
        // Only the last played stream is stopped before the pool is released; either branch
        // finishes with no exit animation.
        if (soundPool != null) {
            soundPool.stop(streamId);
            soundPool.release();
            finish();
            overridePendingTransition(0, 0);
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private void dismissLoadingDialog() {
        // Skipping the call when the dialog is already gone lets onPause and onPostExecute both
        // call this.
        if (!loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_harmonium);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Reads the current music volume and writes it straight back, so the level is unchanged
        // and the volume seek bar can start from it.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        Display display = getWindowManager().getDefaultDisplay();
        // Width in pixels, used later to bound the keyboard scroll.
        screenWidth = display.getWidth();
        recordButton = findViewById(R.id.record);
        fileButton = findViewById(R.id.file);
        scrollSeekBar = findViewById(R.id.seekBar1);
        volumeSeekBar = findViewById(R.id.seekBar2);
        pianoKeyboard = findViewById(R.id.pianokeyboard);
        parentView = findViewById(R.id.parent_view);
        whiteKeysLayout = findViewById(R.id.white_keys_piano1);
        blackKeysLayout = findViewById(R.id.black_keys_piano1);

        // Used for the title of the post-recording dialog.
        titleTypeface = Typeface.createFromAsset(getAssets(), PlayerApplication.fontName);
        sdCardAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardAvailable) {
            try {
                String folderPath = String.valueOf(Environment.getExternalStorageDirectory());
                String folderName1 = getString(R.string.account_name);
                String folderName2 = getString(R.string.folder_name1);
                // With storage mounted, recordings go to <external
                // root>/<account_name>/<folder_name1>, created on first use.
                recordingDir = new File(folderPath + "/" + folderName1 + "/" + folderName2);
                if (!recordingDir.exists()) {
                    recordingDir.mkdirs();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            try {
                String folderName = getString(R.string.account_name) + "_" + getString(R.string.folder_name);
                // Without mounted storage, getDir returns an app-private directory, creating it if
                // needed. A failure here only prints the trace and leaves recordingDir null.
                recordingDir = getDir(folderName, MODE_PRIVATE);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }


        // The Uri parameter is never read; the empty array just satisfies execute's varargs.
        new LoadResourcesTask().execute(new Uri[0]);
        // This player has no data source yet; startPlayback replaces it with one made for the
        // recording.
        previewPlayer = new MediaPlayer();
        previewPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        recordButton.setOnClickListener(new RecordButtonListener());
        scrollSeekBar.setOnSeekBarChangeListener(new KeyboardScrollListener());
        fileButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showAdThenMainPager();
            }
        });
        // The bar's range is 0 to the stream's maximum index, so progress maps straight to a
        // volume level.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(originalVolume);
        volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the level without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        songButton = findViewById(R.id.isong);
        songButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdThenOpenSongPicker();
            }
        });
    }

    private void showAdThenMainPager() {
        // With ads on, navigation waits for the interstitial to be dismissed or to fail; both
        // callbacks open the main pager and the rest do nothing. With ads off it opens at once.
        if (AdPolicy.isAdsEnabled()) {
            AdLoader.showInterstitial(this, new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    startActivity(new Intent(Harm_HarmoniumActivity.this, Harm_MainPagerActivity.class));
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    startActivity(new Intent(Harm_HarmoniumActivity.this, Harm_MainPagerActivity.class));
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
        } else {
            startActivity(new Intent(Harm_HarmoniumActivity.this, Harm_MainPagerActivity.class));
        }
    }

    /**
     * Load the resource IDs
     */
    private void loadNoteResources() {
        // noteResourceIds must already be allocated (doInBackground does this). getResourceId
        // returns the default 0 for any index that is not a resource.
        noteResources = getResources().obtainTypedArray(R.array.harmonium_notes);
        for (int i = 0; i < 36; i++) {
            noteResourceIds[i] = noteResources.getResourceId(i, 0);
        }
        noteResources.recycle();
    }

    /**
     * Load the sounds
     */

    private void loadSounds() {
        // Up to 36 streams, so every key can sound at once; samples play on the music stream the
        // volume bar controls.
        soundPool = new SoundPool(36, AudioManager.STREAM_MUSIC, 0);
        noteSoundIds = new HashMap<>(36);
        for (int i = 0; i < 36; i++) {
            // load returns a sample ID at once while decoding continues in the background, so a
            // key pressed very early may stay silent.
            noteSoundIds.put(keyViewIds[i], soundPool.load(this, noteResourceIds[i], 0));
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the audio objects are released before finishing.
        closeActivity();
    }

    @Override
    protected void onPause() {
        // A progress dialog left showing would outlive the paused window.
        dismissLoadingDialog();
        // The field is typed ImageView, so the icon reset runs only if the layout actually
        // inflates an ImageButton.
        if (songButton instanceof ImageButton) {
            RequestCreator load = Picasso.get().load(R.drawable.backgroundmusic);
            load.placeholder(R.drawable.backgroundmusic);
            load.into(songButton);
        }
        // reset returns the player to its idle state; selectSong later builds a fresh player, so a
        // paused song does not resume.
        if (songPlayer != null && songPlayer.isPlaying()) {
            songPlayer.stop();
            songPlayer.reset();
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        try {
            // Any exception from the superclass resume is swallowed and the activity carries on.
            super.onResume();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard's width is known only after layout. This runs on every focus change, so the
        // scroll range is recomputed each time. Example: a 2400 px keyboard on a 1080 px screen
        // gives a maximum of 1320.
        keyboardWidth = pianoKeyboard.getWidth();
        scrollSeekBar.setMax(keyboardWidth - screenWidth);
        // Setting progress triggers KeyboardScrollListener, so each regained focus scrolls the
        // keyboard back to x = 150.
        scrollSeekBar.setProgress(150);
    }

    private void showAdThenOpenSongPicker() {
        // Same ad gate as showAdThenMainPager, but a dismissed or failed ad opens the song picker.
        if (AdPolicy.isAdsEnabled()) {
            AdLoader.showInterstitial(this, new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    openSongPicker();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    openSongPicker();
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
        } else {
            openSongPicker();
        }
    }

    private void stopSongAndPick() {
        // The song button works as a toggle: while a song plays, a tap stops it, restores the icon
        // and returns without opening the picker.
        if (songPlayer.isPlaying()) {
            try {
                songPlayer.stop();
                songPlayer.reset();
                RequestCreator load = Picasso.get().load(R.drawable.backgroundmusic);
                load.placeholder(R.drawable.backgroundmusic);
                load.into(songButton);
                return;
            } catch (IllegalStateException e) {
                // If stopping throws, control falls through and the picker opens anyway.
                e.printStackTrace();
            }
        }
        // Request code 1 routes the result to the song branch of onActivityResult.
        startActivityForResult(new Intent(this, Harm_SelectSong.class), 1);
    }

    private void closeAssetDescriptor() {
        // Runs in selectSong's finally block, so the descriptor is closed whether the player setup
        // succeeded or threw.
        if (assetDescriptor != null) {
            try {
                assetDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected boolean isWhiteKey(View view) {
        // Only the 21 white key IDs return true; every black key, or any other view, falls through
        // to false.
        switch (view.getId()) {
            case R.id.white_k10_piano:
            case R.id.white_k11_piano:
            case R.id.white_k12_piano:
            case R.id.white_k13_piano:
            case R.id.white_k14_piano:
            case R.id.white_k15_piano:
            case R.id.white_k16_piano:
            case R.id.white_k17_piano:
            case R.id.white_k18_piano:
            case R.id.white_k19_piano:
            case R.id.white_k1_piano:
            case R.id.white_k20_piano:
            case R.id.white_k21_piano:
            case R.id.white_k2_piano:
            case R.id.white_k3_piano:
            case R.id.white_k4_piano:
            case R.id.white_k5_piano:
            case R.id.white_k6_piano:
            case R.id.white_k7_piano:
            case R.id.white_k8_piano:
            case R.id.white_k9_piano:
                return true;
        }
        return false;
    }

    public void openSongPicker() {
        // The flag is cleared before each pick and set again by selectSong.
        if (songSelected) {
            try {
                songSelected = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Once a player exists, stopSongAndPick decides between stopping the current song and
        // opening the picker.
        if (songPlayer != null) {
            try {
                stopSongAndPick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                startActivityForResult(new Intent(this, Harm_SelectSong.class), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void selectSong(String songName) {
        // Each listed file name becomes "sounds/<name>" and the toast shows it without ".mid". An
        // unlisted name leaves songPath as it was, so the code below reloads the previously chosen
        // song.
        switch (songName) {
            case "A hunting we go.mid":
                songPath = "sounds/A hunting we go.mid";
                Toast.makeText(this, "A hunting we go", Toast.LENGTH_SHORT).show();
                break;
            case "Adagio.mid":
                songPath = "sounds/Adagio.mid";
                Toast.makeText(this, "Adagio", Toast.LENGTH_SHORT).show();
                break;
            case "Amazing Grace.mid":
                songPath = "sounds/Amazing Grace.mid";
                Toast.makeText(this, "Amazing Grace", Toast.LENGTH_SHORT).show();
                break;
            case "Andante.mid":
                songPath = "sounds/Andante.mid";
                Toast.makeText(this, "Andante", Toast.LENGTH_SHORT).show();
                break;
            case "Andantino.mid":
                songPath = "sounds/Andantino.mid";
                Toast.makeText(this, "Andantino", Toast.LENGTH_SHORT).show();
                break;
            case "Anthem.mid":
                songPath = "sounds/Anthem.mid";
                Toast.makeText(this, "Anthem", Toast.LENGTH_SHORT).show();
                break;
            case "Cake Walk.mid":
                songPath = "sounds/Cake Walk.mid";
                Toast.makeText(this, "Cake Walk", Toast.LENGTH_SHORT).show();
                break;
            case "Charlie Over the Ocean.mid":
                songPath = "sounds/Charlie Over the Ocean.mid";
                Toast.makeText(this, "Charlie Over the Ocean", Toast.LENGTH_SHORT).show();
                break;
            case "Chicken on the fence.mid":
                songPath = "sounds/Chicken on the fence.mid";
                Toast.makeText(this, "Chicken on the fence", Toast.LENGTH_SHORT).show();
                break;
            case "Chorale.mid":
                songPath = "sounds/Chorale.mid";
                Toast.makeText(this, "Chorale", Toast.LENGTH_SHORT).show();
                break;
            case "Dies irae.mid":
                songPath = "sounds/Dies irae.mid";
                Toast.makeText(this, "Dies irae", Toast.LENGTH_SHORT).show();
                break;
            case "La Candeur.mid":
                songPath = "sounds/La Candeur.mid";
                Toast.makeText(this, "La Candeur", Toast.LENGTH_SHORT).show();
                break;
            case "Light of Nibel.mid":
                songPath = "sounds/Light of Nibel.mid";
                Toast.makeText(this, "Light of Nibel", Toast.LENGTH_SHORT).show();
                break;
            case "Lullaby.mid":
                songPath = "sounds/Lullaby.mid";
                Toast.makeText(this, "Lullaby", Toast.LENGTH_SHORT).show();
                break;
            case "March of the Wooden Soldiers.mid":
                songPath = "sounds/March of the Wooden Soldiers.mid";
                Toast.makeText(this, "March of the Wooden Soldiers", Toast.LENGTH_SHORT).show();
                break;
            case "Mary Had A Little Lamb.mid":
                songPath = "sounds/Mary Had A Little Lamb.mid";
                Toast.makeText(this, "Mary Had A Little Lamb", Toast.LENGTH_SHORT).show();
                break;
            case "Merry Christmas.mid":
                songPath = "sounds/Merry Christmas.mid";
                Toast.makeText(this, "Merry Christmas", Toast.LENGTH_SHORT).show();
                break;
            case "Muskrat Ramble.mid":
                songPath = "sounds/Muskrat Ramble.mid";
                Toast.makeText(this, "Muskrat Ramble", Toast.LENGTH_SHORT).show();
                break;
            case "Nocturne opus 9 no. 2.mid":
                songPath = "sounds/Nocturne opus 9 no. 2.mid";
                Toast.makeText(this, "Nocturne opus 9 no. 2", Toast.LENGTH_SHORT).show();
                break;
            case "Noisy Ball.mid":
                songPath = "sounds/Noisy Ball.mid";
                Toast.makeText(this, "Noisy Ball", Toast.LENGTH_SHORT).show();
                break;
            case "Ode to joy.mid":
                songPath = "sounds/Ode to joy.mid";
                Toast.makeText(this, "Ode to joy", Toast.LENGTH_SHORT).show();
                break;
            case "Oh when the saints.mid":
                songPath = "sounds/Oh when the saints.mid";
                Toast.makeText(this, "Oh when the saints", Toast.LENGTH_SHORT).show();
                break;
            case "Pack Up Your Troubles.mid":
                songPath = "sounds/Pack Up Your Troubles.mid";
                Toast.makeText(this, "Pack Up Your Troubles", Toast.LENGTH_SHORT).show();
                break;
            case "Prelude in C Major.mid":
                songPath = "sounds/Prelude in C Major.mid";
                Toast.makeText(this, "Prelude in C Major", Toast.LENGTH_SHORT).show();
                break;
            case "Russian Folk.mid":
                songPath = "sounds/Russian Folk.mid";
                Toast.makeText(this, "Russian Folk", Toast.LENGTH_SHORT).show();
                break;
            case "Sad Songs.mid":
                songPath = "sounds/Sad Songs.mid";
                Toast.makeText(this, "Sad Songs", Toast.LENGTH_SHORT).show();
                break;
            case "Tango.mid":
                songPath = "sounds/Tango.mid";
                Toast.makeText(this, "Tango", Toast.LENGTH_SHORT).show();
                break;
            case "Twinkle twinkle little star.mid":
                songPath = "sounds/Twinkle twinkle little star.mid";
                Toast.makeText(this, "Twinkle twinkle little star", Toast.LENGTH_SHORT).show();
                break;
            case "Waltz in E Major.mid":
                songPath = "sounds/Waltz in E Major.mid";
                Toast.makeText(this, "Waltz in E Major", Toast.LENGTH_SHORT).show();
                break;
            case "Weather Song.mid":
                songPath = "sounds/Weather Song.mid";
                Toast.makeText(this, "Weather Song", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, " Select Song !!!", Toast.LENGTH_SHORT).show();
                break;
        }
        // Set even on the default branch, so an unlisted name still counts as a selection.
        songSelected = true;
        RequestCreator load = Picasso.get().load(R.drawable.backgroundmusic);
        load.placeholder(R.drawable.backgroundmusic);
        load.into(songButton);
        try {
            // The old player is released first so only one backing song loops at a time.
            if (songPlayer != null) {
                songPlayer.release();
            }
            songPlayer = new MediaPlayer();
            assetManager = getAssets();
            // openFd gives an offset and length inside the app package; Android's asset manager
            // can do this only for assets stored uncompressed.
            assetDescriptor = assetManager.openFd(songPath);
            songPlayer.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(), assetDescriptor.getLength());
            songPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The backing song plays at 0.6 on each channel, under the keys, which play at full
            // volume 1.0.
            songPlayer.setVolume(0.6f, 0.6f);
            songPlayer.setLooping(true);
            // prepare blocks until the file is ready, so start can follow at once on the same
            // thread.
            songPlayer.prepare();
            songPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeAssetDescriptor();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the chosen asset file name in the "result" extra.
        if (requestCode == 1) {
            // A null data intent makes getStringExtra throw; the outer catch only prints it.
            if (resultCode == RESULT_OK) {
                try {
                    String fileName = data.getStringExtra("result");
                    if (fileName != null) {
                        try {
                            selectSong(fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Toast.makeText(this, "Song Error", Toast.LENGTH_SHORT).show();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e3) {
                    try {
                        e3.printStackTrace();
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            }
            // Backing out of the picker returns RESULT_CANCELED, which shows the error toast.
            if (resultCode == RESULT_CANCELED) {
                try {
                    Toast.makeText(this, " Error Loading Song !!!", Toast.LENGTH_SHORT).show();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
        }
        // Request codes 100 and 200 reopen the picker or open the main pager after any activity
        // started with those codes returns.
        if (requestCode == 100) {
            openSongPicker();
        } else if (requestCode == 200) {
            startActivity(new Intent(Harm_HarmoniumActivity.this, Harm_MainPagerActivity.class));
        }
    }


    // onPreExecute and onPostExecute run on the main thread around the modal progress dialog;
    // doInBackground runs on a worker thread.
    private class LoadResourcesTask extends AsyncTask<Uri, Void, Void> {

        @Override
        protected void onPreExecute() {
            loadingDialog = ProgressDialog.show(Harm_HarmoniumActivity.this, "Loading Resources...", "Wait while we load assets...");
        }

        @Override
        protected Void doInBackground(Uri... params) {
            // Allocated before loadNoteResources, which writes into it by index.
            noteResourceIds = new int[36];
            noteResources = getResources().obtainTypedArray(R.array.harmonium_notes);
            loadNoteResources();
            // Attaches the one shared listener to each of the 36 keys, in keyViewIds order.
            for (int i = 0; i < 36; i++) {
                noteView = findViewById(keyViewIds[i]);
                noteView.setOnTouchListener(touchListener);
            }
            // The sound map is null only until the first load, so samples are loaded once per
            // activity instance.
            if (noteSoundIds == null) {
                loadSounds();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Closing the dialog here means the keys become reachable only after the samples have
            // been queued.
            dismissLoadingDialog();
        }
    }

    // Handles press, release and sliding for every key. Notes are not stopped on release, so each
    // sample plays to its own end.
    class KeyTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Plays the key's sample at full left and right volume, priority 1, no loop
                    // and normal rate. The map holds all 36 key IDs, so the lookup never misses
                    // for a key view.
                    streamId = soundPool.play(noteSoundIds.get(view.getId()), 1.0f, 1.0f, 1, 0, 1.0f);
                    if (isWhiteKey(view)) {
                        ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.white_hover));
                    } else {
                        ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.black_hover));
                    }
                    // getLeft, getTop, getRight and getBottom are relative to the parent, so these
                    // bounds share the parent's coordinate space.
                    touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release or cancel puts back the normal drawable that matches the key colour.
                    if (!isWhiteKey(view)) {
                        ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.black_normal));
                        break;
                    } else {
                        ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.white_normal));
                        break;
                    }
                case MotionEvent.ACTION_MOVE:
                    // Event coordinates are relative to the key; adding its left and top below
                    // converts them to parent coordinates to compare with touchBounds. Example: a
                    // key spanning 100 to 160 with the finger at x = 75 gives 175, which is
                    // outside, so the slide is handled.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Sliding off the pressed key cancels it and re-dispatches the touch as a new press
                    if (!touchBounds.contains(view.getLeft() + x, view.getTop() + y)) {
                        MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), 0);
                        // The synthetic cancel goes back through this listener, so the key that
                        // was left returns to its normal drawable.
                        view.dispatchTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                        MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, (int) event.getRawX(), event.getRawY(), 0);
                        // A new down at the raw touch position is sent to the parent view, which
                        // routes it to whichever key now lies under the finger, so that key
                        // sounds.
                        parentView.dispatchTouchEvent(downEvent);
                        downEvent.recycle();
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Returning true for every action keeps this key receiving the move and up events of
            // the gesture.
            return true;
        }
    }

    // Scrolls the keyboard's content horizontally by the seek bar progress in pixels, from 0 up to
    // the maximum set in onWindowFocusChanged.
    class KeyboardScrollListener implements OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean isTouch) {
            keyboardScrollX = progress;
            pianoKeyboard.scrollTo(progress, 0);
        }
    }

    class RecordButtonListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag toggles between "Record" and "End", so the layout must give the button a
            // "Record" tag. The button stays at "Record" when startRecording throws.
            if (recordButton.getTag().toString().equals("Record")) {
                // A failure leaves the tag at "Record", so the next tap tries again instead of
                // stopping a recorder that never started.
                try {
                    startRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Harm_HarmoniumActivity.this, "Recording failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The tag and icon switch only after the recorder has started.
                recordButton.setTag("End");
                recordButton.setImageResource(R.drawable.ic_rec_stop);
                return;
            }
            // A second tap stops and releases the recorder, then shows the save, preview and
            // delete dialog for the file just written.
            stopRecording();
            Dialog dialog = new Dialog(Harm_HarmoniumActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_with_cancel);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            // Not cancelable, so the dialog closes only through save or delete, each of which also
            // stops any preview.
            dialog.setCancelable(false);
            // Kept in a field so PlaybackCompletionListener can reset the same button when
            // playback ends.
            playButton = dialog.findViewById(R.id.play);
            ImageView saveButton = dialog.findViewById(R.id.save);
            ImageView cancelButton = dialog.findViewById(R.id.cancle);
            TextView titleText = dialog.findViewById(R.id.title1);
            titleText.setTypeface(titleTypeface);
            // The toggle reads the button's tag, so the dialog layout must give it the tag "play".
            playButton.setOnClickListener(new PlayStopListener());
            saveButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The file is already on disk, so saving only stops the preview and closes the
                    // dialog.
                    Toast.makeText(Harm_HarmoniumActivity.this, "Saved Successfully !!!", Toast.LENGTH_SHORT).show();
                    stopPlayback();
                    dialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deleting removes the recording written to recordingPath before the dialog
                    // closes.
                    File deleteFile = new File(recordingPath);
                    if (v != null) {
                        deleteFile.delete();
                    }
                    stopPlayback();
                    dialog.dismiss();
                }
            });
            // The record button resets right away, while the dialog is still open.
            recordButton.setTag("Record");
            recordButton.setImageResource(R.drawable.ic_rec);
        }

        /**
         * Starts recording from the microphone into a time-stamped file in the recording folder
         */
        private void startRecording() throws Exception {
            // The flag and the toast are set before setup, so both happen even when a later step
            // throws.
            recording = true;
            Toast.makeText(getApplicationContext(), "Recording started", Toast.LENGTH_SHORT).show();
            // A recorder left from an earlier recording is released before a new one is made.
            if (recorder != null) {
                recorder.release();
            }
            // The pattern gives year down to second, so two recordings started within the same
            // second get the same name and the later one overwrites the earlier.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            recordingPath = recordingDir + "/" + timeStamp + ".mp3";
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: source, output format, encoder, output file, then
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordingPath);
            recorder.prepare();
            recorder.start();
        }

        private void stopRecording() {
            try {
                recording = false;
                // stop() throws IllegalStateException when the recorder was never started, and
                // RuntimeException when no audio was recorded yet. Both are caught so the dialog
                // still opens, and the recorder is released either way.
                recorder.stop();

            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Release runs after stop whether or not stop threw.
            recorder.release();
        }

        private void stopPlayback() {
            // Setting the field to null makes repeated calls, and closeActivity, skip a player
            // that is already released.
            if (previewPlayer != null) {
                previewPlayer.stop();
                previewPlayer.release();
                previewPlayer = null;
            }
        }

        /**
         * Plays back the last recording
         */
        private void startPlayback() throws Exception {
            // Any earlier preview player is stopped and released, then replaced with a fresh one
            // for the current recordingPath.
            if (previewPlayer != null) {
                previewPlayer.stop();
                previewPlayer.release();
            }
            previewPlayer = new MediaPlayer();
            previewPlayer.setDataSource(recordingPath);
            previewPlayer.prepare();
            previewPlayer.start();
            // The listener is attached after start; it resets the dialog's play button when the
            // recording ends.
            previewPlayer.setOnCompletionListener(new PlaybackCompletionListener());
        }

        class PlaybackCompletionListener implements OnCompletionListener {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Putting the tag back to "play" lets the next tap in PlayStopListener start
                // playback again.
                playButton.setTag("play");
                playButton.setImageResource(R.drawable.ic_play);
            }
        }

        class PlayStopListener implements OnClickListener {

            @Override
            public void onClick(View v) {
                // Even when startPlayback throws, the button still switches to "stop"; the next
                // tap then stops the player and resets the button.
                if (playButton.getTag().toString().equals("play")) {
                    try {
                        startPlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playButton.setTag("stop");
                    playButton.setImageResource(R.drawable.btn_stop2);
                    return;
                }
                // Stopping releases the preview player, so the next play builds a new one.
                stopPlayback();
                playButton.setTag("play");
                playButton.setImageResource(R.drawable.btn_play);
            }
        }
    }
}
