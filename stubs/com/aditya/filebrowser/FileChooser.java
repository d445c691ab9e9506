package com.aditya.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the file browser's FileChooser, written from the app's calls: lists the folders
 * and the files (only those ending in the ALLOWED_FILE_EXTENSIONS extra, if given) under the
 * INITIAL_DIRECTORY extra, with ".." to go up; tapping a folder opens it, tapping a file returns
 * it as Uri.fromFile(file) in the result's data with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class FileChooser extends Activity {

    private File mDirectory;
    private String mExtension;
    private final List<File> mEntries = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExtension = getIntent().getStringExtra(Constants.ALLOWED_FILE_EXTENSIONS);
        String initialDirectory = getIntent().getStringExtra(Constants.INITIAL_DIRECTORY);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mPath = new TextView(this);
        layout.addView(mPath);
        if (choosesFolders()) {
            Button select = new Button(this);
            select.setText("Select this folder");
            select.setOnClickListener(v -> choose(mDirectory));
            layout.addView(select);
        }
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File entry = mEntries.get(position);
            if (entry.isDirectory()) {
                show(entry);
            } else {
                choose(entry);
            }
        });
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        File directory = initialDirectory != null ? new File(initialDirectory) : Environment.getExternalStorageDirectory();
        // Opens the nearest folder that exists.
        while (directory.getParentFile() != null && !directory.isDirectory()) {
            directory = directory.getParentFile();
        }
        show(directory);
    }

    /** FolderChooser picks folders instead of files. */
    protected boolean choosesFolders() {
        return false;
    }

    private void show(File directory) {
        mDirectory = directory;
        mPath.setText(directory.getAbsolutePath());
        mEntries.clear();
        mAdapter.clear();
        if (directory.getParentFile() != null) {
            mEntries.add(directory.getParentFile());
            mAdapter.add("..");
        }
        File[] files = directory.listFiles();
        if (files == null) {
            files = new File[0];
        }
        // Folders first, each group by name.
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        for (File file : files) {
            if (file.isDirectory()) {
                mEntries.add(file);
                mAdapter.add(file.getName() + "/");
            } else if (!choosesFolders() && (mExtension == null
                    || file.getName().toLowerCase().endsWith("." + mExtension.toLowerCase()))) {
                mEntries.add(file);
                mAdapter.add(file.getName());
            }
        }
    }

    private void choose(File file) {
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
