/*
 * Exit screen opened for a result: it lays AppConfig.exitFrames out as tappable cells in a
 * three-column grid above two buttons, and either button closes it.
 */
package com.torlero.photofuniaphotoframe.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlero.photofuniaphotoframe.R;

import unnamed.AppConfig;
import unnamed.FrameAdapter;

/**
 * The exit screen: the exit list in a 3-column grid. Yes returns RESULT_OK, so MainActivity
 * closes too; No returns to the home screen.
 */
public class BackActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        RecyclerView grid = (RecyclerView) findViewById(R.id.grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter reads the shared list object itself, so the cells show whatever
        // AppConfig.exitFrames holds when the grid binds.
        grid.setAdapter(new FrameAdapter(this, AppConfig.exitFrames));
        findViewById(R.id.yes).setOnClickListener(this);
        findViewById(R.id.no).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // No sets no result, so the caller receives the default RESULT_CANCELED; both buttons then
        // reach finish.
        if (view.getId() == R.id.yes) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
