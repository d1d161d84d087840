/*
 * Single screen that loads AppConfig.privacyLink into the WebView with id web, once, when the
 * activity is created.
 */
package com.torlero.photofuniaphotoframe.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.torlero.photofuniaphotoframe.R;

import unnamed.AppConfig;

/** Shows the privacy policy at AppConfig.privacyLink. */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the WebView with id web before it is looked up; the link is read
        // only once, so it must be set before this screen starts.
        setContentView(R.layout.activity_web);
        ((WebView) findViewById(R.id.web)).loadUrl(AppConfig.privacyLink);
    }
}
