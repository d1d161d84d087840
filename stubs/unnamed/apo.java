// Stand-in for Google Mobile Ads' interstitial ad, under the names the app calls: no ad service is
// called. A load makes the ad ready; show displays nothing and reports the ad as closed.
package unnamed;

import android.content.Context;

public class apo {

    private String adUnitId;
    private aph listener;
    private boolean loaded;

    public apo(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void a(aph listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a(apj request) {
        loaded = true;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad: nothing is displayed, and the listener hears it closed. */
    public void b() {
        loaded = false;
        if (listener != null) {
            listener.c();
        }
    }
}
