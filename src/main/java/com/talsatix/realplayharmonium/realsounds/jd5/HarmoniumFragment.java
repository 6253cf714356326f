/*
 * Builds the harmonium page of the pager. The folder named by folder_name1 under external storage
 * is listed, each file becomes a Recording with a generated name, and the resulting list feeds a
 * RecordingsAdapter on the page's ListView. Its adapter is published through a static field that
 * Harm_MainPagerActivity refreshes when this page is selected. Apart from the folder string and
 * name prefix, it works the same way as the accordion page.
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

public class HarmoniumFragment extends Fragment {
    public static RecordingsAdapter adapter;
    Context context;

    TextView emptyView;
    File folder;
    private List<Recording> files;
    File[] fileList = null;
    View rootView;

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
            // Orders files by modification time, newest first; the naming loop relies on this
            // order.
            Arrays.sort(this.fileList, new HarmoniumFileComparator());
            if (this.fileList.length == 0) {
                // An empty or missing folder shows the placeholder text, and the adapter still
                // receives an empty list.
                this.emptyView.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < this.fileList.length; i++) {
                String path = this.fileList[i].getAbsolutePath();
                Recording recording = new Recording();
                recording.setPath(path);
                // With two files the newest becomes Harmonium2.mp3 and the older Harmonium1.mp3;
                // the displayed name is generated and is not the file's own name.
                recording.setName("Harmonium" + (this.fileList.length - i) + ".mp3");
                this.files.add(recording);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        this.rootView = inflater.inflate(R.layout.activity_folder, container, false);
        ListView listView = this.rootView.findViewById(R.id.lvitem);
        this.emptyView = this.rootView.findViewById(R.id.txt_data);
        this.folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.account_name) + "/" + getString(R.string.folder_name1));
        this.files = new ArrayList<>();
        loadFiles();
        // loadFiles must run first, because it fills the same list object this adapter is given.
        adapter = new RecordingsAdapter(this.context, this.files);
        listView.setAdapter(adapter);
        return this.rootView;
    }

    class HarmoniumFileComparator implements Comparator<File> {
        public int compare(File f1, File f2) {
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
