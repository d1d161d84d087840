/*
 * Process-wide mutable statics with no synchronization, written by the loaders and read by the
 * screens. The lists are shared objects, so an adapter given one sees later changes to it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Static state shared by the screens: the lists loaded from the API server, the ads config and
 * the links and token that arrive at run time.
 */
public class AppConfig {

    public static ArrayList<FrameItem> frames = new ArrayList<>();
    public static ArrayList<FrameItem> exitFrames = new ArrayList<>();
    public static ArrayList<AdBanner> adBanners = new ArrayList<>();
    public static ArrayList<Bitmap> adBitmaps = new ArrayList<>();
    public static String adsEnabled;
    public static String acLink;
    public static String privacyLink;
    public static String deviceToken;
    /** This app's id on the ads server. */
    public static String appId = "photoframe";
    /** Banner and icon paths from the API server are joined to this base. */
    public static String imageBaseUrl = ApiConfig.baseUrl + "/";

    public static boolean hasInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is still connecting already
        // counts as online.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
