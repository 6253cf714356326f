/*
 * Process-wide holder of one private SharedPreferences file with two timestamps; Harm_SelectSong
 * rescans its song list when the file-change time is later than the indexing time, and updates the
 * indexing time after each scan.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionPrefs {
    private static SessionPrefs instance;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    @SuppressLint({"CommitPrefEdits"})
    private SessionPrefs(Context context) {
        this.prefs = context.getSharedPreferences("com.euvic.instrument_piano.session_preferences", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public static SessionPrefs getInstance(Context context) {
        // Only the first caller's context opens the file; contexts passed in later are ignored.
        if (instance == null) {
            instance = new SessionPrefs(context);
        }
        return instance;
    }

    public long getLastIndexingDate() {
        return this.prefs.getLong("lastbackgroundsindexingdate", 0);
    }

    public long getLastFileChangeDate() {
        return this.prefs.getLong("lastfilechangedate", 0);
    }

    public void setLastIndexingDate(long date) {
        this.editor.putLong("lastbackgroundsindexingdate", date);
        // apply writes to disk in the background, while the new value can be read at once.
        this.editor.apply();
    }
}
