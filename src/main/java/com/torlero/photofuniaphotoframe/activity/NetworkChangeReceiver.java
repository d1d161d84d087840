/*
 * Broadcast receiver tied to one MainActivity: every broadcast it gets refreshes that activity's
 * home screen, and the intent's contents are never read.
 */
package com.torlero.photofuniaphotoframe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Registered by MainActivity for CONNECTIVITY_ACTION: each change refreshes the home screen. */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * The single activity that every broadcast refreshes, fixed at construction.
     */
    private final MainActivity activity;

    public NetworkChangeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshHomeState();
    }
}
