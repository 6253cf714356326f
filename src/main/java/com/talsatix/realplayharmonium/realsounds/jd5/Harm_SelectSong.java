/*
 * Song picker: lists the MIDI file names bundled under the sounds assets in a RecyclerView and,
 * through SongAdapter, returns the chosen name to the caller. Loading runs in an AsyncTask: the
 * progress dialog shows first, the asset scan runs on a worker thread, and then the adapter is
 * attached and the dialog dismissed back on the main thread.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"WrongConstant",
        "ResourceType",
        "LongLogTag",
        "NewApi",
        "StaticFieldLeak"})
public class Harm_SelectSong extends StartAppActivity {
    RecyclerView songList;
    private List<String> songNames;
    ProgressDialog loadingDialog;

    private void scanSongs() {
        songNames = new ArrayList<>();

        try {
            AssetManager assetManager = getApplicationContext().getAssets();
            String[] sounds = assetManager.list("sounds");
            for (String path : sounds) {

                // This is a substring test, so a name containing .mid anywhere, such as one ending
                // in .midi, is kept; entries are bare names relative to sounds, not full paths.
                if (path.contains(".mid"))
                    songNames.add(path);
            }
            // The time is recorded even when no songs were found, so later checks compare against
            // this scan.
            SessionPrefs.getInstance(getApplicationContext()).setLastIndexingDate(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void loadSongsIfChanged() {
        // songNames starts null in each new activity, so the first call always scans; after that,
        // a rescan needs a change date newer than the last indexing date.
        if (SessionPrefs.getInstance(getApplicationContext()).getLastFileChangeDate() > SessionPrefs.getInstance(getApplicationContext()).getLastIndexingDate() || songNames == null) {
            scanSongs();
        }
    }

    private void showSongs() {
        try {
            SongAdapter adapter = new SongAdapter(Harm_SelectSong.this, songNames);

            songList.setAdapter(adapter);
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song);
        songList = findViewById(R.id.picsong);
        songList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        loadingDialog = new ProgressDialog(Harm_SelectSong.this);
        loadingDialog.setMessage("Loading Songs, Please Wait...");
        new LoadSongsTask().execute();
    }

    class LoadSongsTask extends AsyncTask<Void, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            loadSongsIfChanged();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showSongs();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
            super.onPreExecute();
        }
    }
}
