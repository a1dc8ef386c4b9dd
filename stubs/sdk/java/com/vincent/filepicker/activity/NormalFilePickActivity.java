// Stand-in for the MultiType-FilePicker library (com.vincent.filepicker, not served here):
// NormalFilePickActivity. Lists the files under the phone's storage whose names end with one of the
// extra "Suffix" extensions; a tap ticks a file, and once extra "MaxNumber" are ticked it returns
// RESULT_OK with "ResultPickFILE" = ArrayList<NormalFile>. Needs a manifest entry with an AppCompat theme.
package com.vincent.filepicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NormalFilePickActivity extends AppCompatActivity {

    private final List<String> paths = new ArrayList<>();
    private int maxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a file");
        maxNumber = getIntent().getIntExtra("MaxNumber", 1);
        // Walks the storage tree itself, while the library queries MediaStore. A null Suffix lets
        // every file through.
        collect(Environment.getExternalStorageDirectory(), getIntent().getStringArrayExtra("Suffix"));
        Collections.sort(paths);
        if (paths.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setPadding(32, 32, 32, 32);
            empty.setText("No matching files found on this phone.");
            setContentView(empty);
            return;
        }
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns as soon as MaxNumber files are ticked, while the library's picker caps
                // the count and waits for its done button.
                if (list.getCheckedItemCount() >= maxNumber) {
                    returnPicked(list.getCheckedItemPositions());
                }
            }
        });
        setContentView(list);
    }

    private void collect(File dir, String[] suffixes) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, suffixes);
            } else if (matches(file.getName().toLowerCase(), suffixes)) {
                paths.add(file.getPath());
            }
        }
    }

    private static boolean matches(String name, String[] suffixes) {
        if (suffixes == null) {
            return true;
        }
        for (String suffix : suffixes) {
            if (name.endsWith("." + suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private void returnPicked(SparseBooleanArray checked) {
        ArrayList<NormalFile> picked = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                picked.add(new NormalFile(paths.get(checked.keyAt(i))));
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", picked));
        finish();
    }
}
