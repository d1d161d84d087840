/*
 * Shows AppConfig.frames as tappable cells in a three-column grid; tapping a cell opens that
 * item's link.
 */
package com.torlero.photofuniaphotoframe.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torlero.photofuniaphotoframe.R;

import unnamed.AppConfig;
import unnamed.FrameAdapter;

/** The frame list: AppConfig.frames in a 3-column grid. */
public class FrameList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        RecyclerView grid = (RecyclerView) findViewById(R.id.grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter holds the shared list itself, so the list must be filled before this screen
        // opens or the grid starts empty.
        grid.setAdapter(new FrameAdapter(this, AppConfig.frames));
    }
}
