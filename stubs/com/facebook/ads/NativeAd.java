// Stand-in for Facebook Audience Network's native ad: no ad network is called. A load reports a
// stand-in ad whose texts say so and whose icon is a plain square.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad: the listener hears it loaded on the main thread. */
    public void loadAd() {
        // Always reports a load and never an error, unlike the real ad, which requests one over
        // the network.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public Bitmap getAdIcon() {
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.rgb(0x3B, 0x59, 0x98));
        return icon;
    }

    public String getAdTitle() {
        return "Stand-in ad";
    }

    public String getAdBody() {
        return "This is a stand-in ad: no ad network is called.";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getAdSocialContext() {
        return "Stand-in";
    }

    public static void downloadAndDisplayImage(Bitmap icon, ImageView view) {
        view.setImageBitmap(icon);
    }

    /**
     * Empty: clicks and impressions are not tracked, unlike the real ad.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
