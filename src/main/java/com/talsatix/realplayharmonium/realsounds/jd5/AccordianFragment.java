/*
 * Lists the accordion recordings kept in a folder on external storage. onCreateView builds the
 * folder path and an empty list, loadFiles fills that list with one Recording per file, newest
 * first, and the list then backs a RecordingsAdapter on the ListView. The adapter is also stored
 * in a static field so the pager activity can refresh this page when it is shown.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talsatix.realplayharmonium.realsounds.jd5.recordings.Recording;
import com.talsatix.realplayharmonium.realsounds.jd5.recordings.RecordingsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class AccordianFragment extends Fragment {
    /**
     * Replaced on every onCreateView; the pager activity reads it and checks it for null before
     * each use.
     */
    public static RecordingsAdapter adapter;
    Context context;
    ListView listView;
    View rootView;

    TextView emptyView;
    File folder;
    private List<Recording> files;
    File[] fileList = null;

    @SuppressLint({"WrongConstant"})
    private void loadFiles() {
        try {
            if (this.folder.exists()) {
                this.fileList = this.folder.listFiles();
            }
            // A folder that does not exist yet, or cannot be listed, holds no recordings.
            if (this.fileList == null) {
                this.fileList = new File[0];
            }
            // Sorts newest first, and this must happen before naming, because each generated name
            // depends on the file's position.
            Arrays.sort(this.fileList, new AccordianFileComparator());
            if (this.fileList.length == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < this.fileList.length; i++) {
                String path = this.fileList[i].getAbsolutePath();
                Recording recording = new Recording();
                recording.setPath(path);
                // Names count down from the list size, so the newest file gets the highest number:
                // with three files, index 0 becomes Accordian_Harmonium3.mp3 and the oldest, index
                // 2, becomes Accordian_Harmonium1.mp3.
                recording.setName("Accordian_Harmonium" + (this.fileList.length - i) + ".mp3");
                this.files.add(recording);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        this.rootView = inflater.inflate(R.layout.activity_folder, container, false);
        this.listView = this.rootView.findViewById(R.id.lvitem);
        this.emptyView = this.rootView.findViewById(R.id.txt_data);
        this.folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.account_name) + "/" + getString(R.string.folder_name));
        this.files = new ArrayList<>();
        loadFiles();


        adapter = new RecordingsAdapter(this.context, this.files);
        this.listView.setAdapter(adapter);
        return this.rootView;
    }

    class AccordianFileComparator implements Comparator<File> {
        public int compare(File f1, File f2) {
            // Comparing instead of subtracting avoids squeezing a long timestamp difference into
            // an int; later times sort first and equal times return 0.
            if (f1.lastModified() > f2.lastModified()) {
                return -1;
            }
            if (f1.lastModified() < f2.lastModified()) {
                return 1;
            }
            return 0;
        }
    }
}
