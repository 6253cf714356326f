/*
 * RecyclerView adapter for the song picker: each row shows a title derived from a song name, and
 * tapping the row's play button ends the hosting activity with that name as its result. The list
 * is kept by reference as passed in.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

@SuppressLint({"WrongConstant",
        "ResourceType",
        "LongLogTag","NewApi"})
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
    private Context context;

    private List<String> songs;

    public class SongViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View playButton;

        public SongViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.entry_pick_background_music_song_namt_tv);
            this.playButton = view.findViewById(R.id.entry_pick_background_music_play_ib);
        }
    }

    SongAdapter(Context context, List<String> songs) {
        this.context = context;
        this.songs = songs;
    }

    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return this.songs != null ? this.songs.size() : 0;
    }

    public void onBindViewHolder(SongViewHolder holder, int position) {
        final String path = this.songs.get(position);
        // Takes the text between the last separator and the last dot: for a bare name like Raag
        // Yaman.mid the separator index is -1, so the title starts at 0 and reads Raag Yaman.
        String title = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."));

        holder.titleView.setText(title);
        // A bar after position 0 cuts the title there, so Bhajan|2 shows as Bhajan; a bar at
        // position 0 is left as is.
        if (title.lastIndexOf('|') > 0) {
            holder.titleView.setText(title.substring(0, title.lastIndexOf('|')));
        }

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                Intent returnIntent = new Intent();
                // The caller reads the name from the "result" extra. The context must be an
                // Activity for these casts to work.
                returnIntent.putExtra("result", path);
                ((Activity) SongAdapter.this.context).setResult(Activity.RESULT_OK, returnIntent);
                ((Activity) SongAdapter.this.context).finish();
            }
        });
    }

    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_pick_background_music, parent, false));
    }
}
