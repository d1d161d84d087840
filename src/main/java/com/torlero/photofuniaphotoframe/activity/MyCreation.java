/*
 * Lists the plain files in the app's external pictures folder as grid cells; each cell shows its
 * file and opens the file's URI when tapped.
 */
package com.torlero.photofuniaphotoframe.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torlero.photofuniaphotoframe.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.FrameAdapter;
import unnamed.FrameItem;

/** The user's saved creations: the image files in the app's pictures folder. */
public class MyCreation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        ArrayList<FrameItem> creations = new ArrayList<>();
        File[] files = getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // listFiles gives null when the folder is missing or cannot be read, and the grid then
        // stays empty.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    creations.add(new FrameItem(file.getName(), file.getPath(), Uri.fromFile(file).toString()));
                }
            }
        }
        RecyclerView grid = (RecyclerView) findViewById(R.id.grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new FrameAdapter(this, creations));
    }
}
