// Stand-in for Facebook Audience Network's media view: it shows the stand-in ad's icon.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {

    /**
     * Shows the icon, where the real view shows the ad's media.
     */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setImageBitmap(nativeAd.getAdIcon());
    }
}
