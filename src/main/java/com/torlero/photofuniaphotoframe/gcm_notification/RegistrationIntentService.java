/*
 * On a worker thread, fetches a GCM device token and stores it with a success flag in the default
 * SharedPreferences, then announces "registrationComplete" locally whether or not the fetch
 * worked.
 */
package com.torlero.photofuniaphotoframe.gcm_notification;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

/**
 * Gets the device token from GCM's instance ID and keeps it under "device_token". MainActivity's
 * token receiver reads it once "registrationComplete" arrives.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        // The name labels the worker thread that runs onHandleIntent.
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // getToken blocks on the network, which is why it runs here off the main thread; the
            // package name is the authorized entity and "GCM" is the scope.
            String token = InstanceID.getInstance(this).getToken(getPackageName(), "GCM", null);
            sharedPreferences.edit().putString("device_token", token)
                    .putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            Log.d("RegistrationService", "Failed to get the token", e);
            // A failure leaves any earlier token in place and only clears the flag.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Sent on both paths, so a receiver must check the flag or the token instead of assuming
        // success.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
