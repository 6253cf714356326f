/*
 * A ListView adapter that toggles playback row by row. Every tap stops whatever is playing, then
 * starts the tapped file unless it was the one already playing, and redraws all rows so each
 * button shows play or stop. A row counts as playing when its path equals playingPath and the
 * static player is non-null.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.recordings;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatix.realplayharmonium.realsounds.jd5.R;

import java.util.List;

/**
 * One row a recording: its name and a play/stop button. Only one recording plays at a time,
 * through the shared static mediaPlayer, which the pager stops, releases and clears.
 */
public class RecordingsAdapter extends BaseAdapter {
    public static MediaPlayer mediaPlayer;
    /**
     * playingPath is left set after a stop; the null mediaPlayer is what marks that nothing is
     * playing.
     */
    private static String playingPath;

    private final Context context;
    private final List<Recording> recordings;

    public RecordingsAdapter(Context context, List<Recording> recordings) {
        this.context = context;
        this.recordings = recordings;
    }

    @Override
    public int getCount() {
        return recordings.size();
    }

    @Override
    public Object getItem(int position) {
        return recordings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.recording_item, parent, false);
        final Recording recording = recordings.get(position);
        // Suppose row A is playing and row B is tapped: A stops, B's playing flag is false, so B
        // starts. If A is tapped while it plays, it stops and is not restarted. The flag stays
        // current because every tap and every completion calls notifyDataSetChanged, which rebinds
        // the rows.
        final boolean playing = mediaPlayer != null && recording.getPath().equals(playingPath);
        ((TextView) row.findViewById(R.id.recording_name)).setText(recording.getName());
        ImageView playButton = row.findViewById(R.id.recording_play);
        playButton.setImageResource(playing ? R.drawable.btn_stop : R.drawable.btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayer();
                if (!playing) {
                    play(recording.getPath());
                }
                notifyDataSetChanged();
            }
        });
        return row;
    }

    private void play(String path) {
        // prepare() is synchronous, so a missing or unreadable file fails here and lands in the
        // catch. The catch releases the player, so no row shows stop.
        mediaPlayer = new MediaPlayer();
        playingPath = path;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // When a file finishes, the player is freed and the rows are redrawn, so that
                    // row goes back to its play button.
                    stopPlayer();
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayer();
        }
    }

    private static void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
