/*
 * Home screen of the app: it sets up a fullscreen window with a three-column grid of frame items,
 * plus several ad surfaces and a menu for share, rate, more apps and the privacy page. Frame lists
 * come through the DataLoader.Listener callbacks, or from cached splash JSON when offline. loadAds
 * uses Volley to fetch a list of house-ad banners into AppConfig and downloads their bitmaps with
 * Glide, and showAdDialog then cycles through them using the static adIndex. State is shared
 * through static AppConfig fields, so every path reads whatever the last response stored. onCreate
 * must bind the views before any ad or list code touches them, and the receivers registered in
 * onResume are always unregistered in onPause.
 */
package com.torlero.photofuniaphotoframe.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torlero.photofuniaphotoframe.R;
import com.torlero.photofuniaphotoframe.gcm_notification.RegistrationIntentService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdBanner;
import unnamed.ApiConfig;
import unnamed.AppConfig;
import unnamed.CacheManager;
import unnamed.DataLoader;
import unnamed.FrameAdapter;
import unnamed.FrameItem;
import unnamed.ShareConfig;

public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, DataLoader.Listener {


    /**
     * Position in AppConfig.adBanners of the banner the ad dialog shows next. loadAds resets it to
     * 0 when it refills the list, and each dialog dismissal advances it, wrapping to 0 after the
     * last banner. Being static, it carries over between MainActivity instances.
     */
    public static int adIndex = 0;
    /**
     * Static, so once initNativeAd has sent a request, refreshHomeState does not send another
     * while the class stays loaded, even for a new activity instance.
     */
    private static boolean nativeAdLoaded;
    public static Bitmap cachedBitmap;
    private ImageView adImageView;
    private RecyclerView appList;
    private AdBanner adBanner;
    private ImageView menuButton;
    private FrameAdapter appListAdapter;
    private Animation blinkAnimation;
    private BroadcastReceiver tokenReceiver;
    private BroadcastReceiver networkReceiver;
    private LinearLayout startLayout, myCreationLayout, moreLayout;
    private LinearLayout bannerLayout, nativeAdContainer, nativeAdView;
    private ImageView dialogBanner;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd, fullScreenAd;
    private DataLoader dataLoader;
    private CacheManager cacheManager;
    /**
     * Set to true only when onFramesLoaded gets a non-empty list.
     */
    private boolean listsLoaded = false;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature throws once content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // The loader reports results back through this activity's Listener methods, so it needs no
        // view state to be created first.
        dataLoader = new DataLoader();
        cacheManager = CacheManager.getInstance(this);
        initTokenService();
        bindViews();
        // The field has to be assigned before loadInterstitial, which reads interstitialAd rather
        // than taking a parameter.
        interstitialAd = createInterstitial();
        loadInterstitial();

        // Tells the RecyclerView that adapter changes never resize it, so new data does not
        // trigger a full relayout of the grid.
        appList.setHasFixedSize(true);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        appList.setLayoutManager(mLayoutManager);

    }

    /**
     * Switches the home screen between its online and offline layouts, then fills the grid.
     * Online, it requests the native ad once, shows its container and hides the static banner. It
     * then fetches the splash list, fetches the exit list if none is stored, reloads house ads,
     * and shows AppConfig.frames if a previous load stored any. Offline, the banner replaces every
     * ad surface and the grid comes from the cached splash JSON.
     */
    public void refreshHomeState() {
        if (isNetworkAvailable()) {
            if (!nativeAdLoaded) {
                initNativeAd();

            }
            nativeAdContainer.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            adImageView.clearAnimation();
            adImageView.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        }
        if (isNetworkAvailable()) {

            fetchSplashAds();

            // The exit list is fetched only while AppConfig.exitFrames is empty. Once
            // onExitListLoaded stores a non-empty list, later refreshes skip this request.
            if(AppConfig.exitFrames.size() <= 0)
            fetchExitAds();

           loadAds(this);
            // Frames stored by an earlier onFramesLoaded are shown at once. Otherwise the grid
            // keeps its current state until a loader callback delivers a list.
            if (AppConfig.frames.size() > 0) {
                showAppList(AppConfig.frames);


            } else {
                fetchSplashAds();

            }
        } else {
            // With no network, the only source is the splash JSON kept by CacheManager.
            loadCachedSplash();
        }
    }

    private void fetchExitAds() {
        // The path goes to DataLoader as given. The result arrives later through onExitListLoaded,
        // because this activity is passed as the listener.
        dataLoader.loadExitList(this, "/app_link/pmb_exit");
    }

    private void fetchSplashAds() {
        // As with the exit list, the answer comes back asynchronously through this activity's
        // Listener callbacks.
        dataLoader.loadSplashList(this, "/app_link/pmb_splash");
    }

    private void showAppList(ArrayList<FrameItem> appLists) {
        // Each call builds a new adapter and replaces the old one, so the grid always shows
        // exactly the list passed here.
        appList.setVisibility(View.VISIBLE);
        appListAdapter = new FrameAdapter(this, appLists);
        appList.setAdapter(appListAdapter);
    }

    /**
     * Opens a full-window translucent dialog showing the banner at adIndex. Tapping the image
     * opens the banner's link, and any dismissal moves adIndex on. The caller must make sure
     * adBanners is non-empty, because every branch here reads adBanners.get(adIndex) without
     * checking.
     */
    private void showAdDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Factor 1.0 keeps the full display size: a 1080 by 1920 screen gives a 1080 by 1920
        // dialog.
        int height = (int) (metrics.heightPixels * 1.0);
        int width = (int) (metrics.widthPixels * 1.0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.dialog_ad);
        // Applied after setContentView, so the window takes the display size instead of wrapping
        // the layout.
        dialog.getWindow().setLayout(width, height);

        dialog.setCanceledOnTouchOutside(true);

        dialogBanner = (ImageView) dialog.findViewById(R.id.set_banner);

        // Prefer a bitmap that loadAds already downloaded. adBitmaps is filled by download
        // callbacks, so its slot for adIndex can be missing or empty for a while. Then the image
        // is loaded from the banner URL instead.
        if (AppConfig.adBitmaps != null && AppConfig.adBitmaps.size() > 0) {
            // Example: three banners with adIndex 1, and slot 1 still null because its download
            // has not finished. The image is then loaded from the URL. An adBitmaps shorter than
            // adIndex takes the same path.
            if (AppConfig.adBitmaps.size() <= adIndex || AppConfig.adBitmaps.get(adIndex) == null) {
                Glide.with(getApplicationContext())
                        .load(AppConfig.adBanners.get(adIndex).getImageUrl())
                        .into(dialogBanner);
            } else {
                dialogBanner.setImageBitmap(AppConfig.adBitmaps.get(adIndex));
            }
        } else {
            Glide.with(getApplicationContext())
                    .load(AppConfig.adBanners.get(adIndex).getImageUrl())
                    .into(dialogBanner);
        }

        // adIndex is read when the click happens, and it only changes in onDismiss, which runs
        // after this. So the link always belongs to the banner on screen.
        dialogBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(AppConfig.adBanners.get(adIndex).getLink());
                dialog.dismiss();
            }
        });

        // Runs for every dismissal, whether from a click or an outside touch. With three banners
        // the index goes 0, 1, 2, 0. With one banner it stays 0, because 0 equals size minus 1.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (adIndex == AppConfig.adBanners.size() - 1) {
                    adIndex = 0;
                } else if (AppConfig.adBanners.size() > 1) {
                    adIndex++;
                }
            }
        });

        // matches("true") succeeds only when the whole string is exactly true. The dialog is also
        // skipped when the current banner's image URL is empty.
        if (AppConfig.adsEnabled.matches("true")) {
            if (!AppConfig.adBanners.get(adIndex).getImageUrl().matches("")) {
                dialog.show();
                Log.i("vvbb", "setLayoutForAd: dialog show");
            }
        }
    }

    /**
     * Opens any URI with ACTION_VIEW. If no installed app can handle it, the user sees a toast
     * instead of a crash.
     */
    public void openLink(String link) {
        Uri uri = Uri.parse(link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads the house-ad list for AppConfig.appId and rebuilds AppConfig.adBanners,
     * AppConfig.adBitmaps and the visibility of the ad icon and the more entry. The response's
     * status becomes AppConfig.adsEnabled, and only the text true fills the lists. A network error
     * only logs, so the previous ad state stays in place.
     */
    public void loadAds(Context context) {
        try {
            // Every call creates and starts its own Volley queue. Nothing else shares it.
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = ApiConfig.baseUrl + "/ads/" + AppConfig.appId;
            Log.e("url", " " + url);

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (
                            Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                Log.e("reponse", response.toString());
                                // If status is missing, getString throws before anything is
                                // assigned. The outer catch then leaves adsEnabled unchanged.
                                AppConfig.adsEnabled = response.getString("status");
                                if (AppConfig.adsEnabled != null && AppConfig.adsEnabled.equals("true")) {
                                    JSONArray data = response.getJSONArray("data");

                                    // Cleared before refilling so repeated calls do not pile up
                                    // duplicates. The banner index starts over with the new list.
                                    AppConfig.adBanners.clear();
                                    adIndex = 0;

                                    for (int i = 0; i < data.length(); i++) {
                                        // Each data object can carry up to six link/banner pairs,
                                        // under the suffixes none and 1 through 5. A pair is kept
                                        // only if both fields are non-empty and the link is not
                                        // this app's own package name. Example: ads_link set but
                                        // banner empty skips that pair. If any key is missing,
                                        // getString throws and parsing stops, keeping the banners
                                        // added so far.
                                        if (!data.getJSONObject(i).getString("ads_link").equals("")
                                                &&
                                                !data.getJSONObject(i).getString("banner").equals("") &&
                                                !data.getJSONObject(i).getString("ads_link").contentEquals(getPackageName())) {
                                            // Only the unsuffixed pair carries a name. Banners
                                            // from the numbered pairs have just a link and an
                                            // image URL.
                                            AdBanner newBanner = new AdBanner();
                                            newBanner.setLink(data.getJSONObject(i).getString("ads_link"));
                                            newBanner.setName(data.getJSONObject(i).getString("ads_name"));
                                            // The banner value is a path that is appended to
                                            // AppConfig.imageBaseUrl as is.
                                            newBanner.setImageUrl(AppConfig.imageBaseUrl + data.getJSONObject(i).getString("banner"));
                                            AppConfig.adBanners.add(newBanner);
                                        }
                                        if (!data.getJSONObject(i).getString("ads_link1").equals("")
                                                &&
                                                !data.getJSONObject(i).getString("banner1").equals("") && !data.getJSONObject(i).getString("ads_link1").contentEquals(getPackageName())) {
                                            AdBanner newBanner = new AdBanner();
                                            newBanner.setLink(data.getJSONObject(i).getString("ads_link1"));
                                            newBanner.setImageUrl(AppConfig.imageBaseUrl + data.getJSONObject(i).getString("banner1"));
                                            AppConfig.adBanners.add(newBanner);
                                        }
                                        if (!data.getJSONObject(i).getString("ads_link2").equals("")
                                                &&
                                                !data.getJSONObject(i).getString("banner2").equals("") && !data.getJSONObject(i).getString("ads_link2").contentEquals(getPackageName())) {
                                            AdBanner newBanner = new AdBanner();
                                            newBanner.setLink(data.getJSONObject(i).getString("ads_link2"));
                                            newBanner.setImageUrl(AppConfig.imageBaseUrl + data.getJSONObject(i).getString("banner2"));
                                            AppConfig.adBanners.add(newBanner);
                                        }
                                        if (!data.getJSONObject(i).getString("ads_link3").equals("")
                                                &&
                                                !data.getJSONObject(i).getString("banner3").equals("") && !data.getJSONObject(i).getString("ads_link3").contentEquals(getPackageName())) {
                                            AdBanner newBanner = new AdBanner();
                                            newBanner.setLink(data.getJSONObject(i).getString("ads_link3"));
                                            newBanner.setImageUrl(AppConfig.imageBaseUrl + data.getJSONObject(i).getString("banner3"));
                                            AppConfig.adBanners.add(newBanner);
                                        }
                                        if (!data.getJSONObject(i).getString("ads_link4").equals("")
                                                &&
                                                !data.getJSONObject(i).getString("banner4").equals("") && !data.getJSONObject(i).getString("ads_link4").contentEquals(getPackageName())) {
                                            AdBanner newBanner = new AdBanner();
                                            newBanner.setLink(data.getJSONObject(i).getString("ads_link4"));
                                            newBanner.setImageUrl(AppConfig.imageBaseUrl + data.getJSONObject(i).getString("banner4"));
                                            AppConfig.adBanners.add(newBanner);
                                        }
                                        if (!data.getJSONObject(i).getString("ads_link5").equals("")
                                                &&
                                                !data.getJSONObject(i).getString("banner5").equals("") && !data.getJSONObject(i).getString("ads_link5").contentEquals(getPackageName())) {
                                            AdBanner newBanner = new AdBanner();
                                            newBanner.setLink(data.getJSONObject(i).getString("ads_link5"));
                                            newBanner.setImageUrl(AppConfig.imageBaseUrl + data.getJSONObject(i).getString("banner5"));
                                            AppConfig.adBanners.add(newBanner);
                                        }

                                    }

                                    // Runs only when at least one banner survived the filter.
                                    // Otherwise adBitmaps keeps whatever an earlier response left
                                    // in it.
                                    if (AppConfig.adBanners != null && AppConfig.adBanners.size() > 0) {
                                        // Replaced with a fresh list on each response, one empty slot
                                        // per banner. Each download callback fills its banner's slot.
                                        AppConfig.adBitmaps = new ArrayList<>(Collections.<Bitmap>nCopies(AppConfig.adBanners.size(), null));
                                        // The new list is captured in a local so that download
                                        // callbacks write into the list they were sized for, even
                                        // if a later response replaces AppConfig.adBitmaps in the
                                        // meantime.
                                        final ArrayList<Bitmap> bitmaps = AppConfig.adBitmaps;
                                        for (int i = 0; i < AppConfig.adBanners.size(); i++) {
                                            // Copied into a final variable so the anonymous target
                                            // knows which slot it owns.
                                            final int index = i;

                                            Glide.with(getApplicationContext())
                                                    .load(AppConfig.adBanners.get(i).getImageUrl())
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>() {
                                                        @Override
                                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                                            // set rather than add keeps slots aligned with
                                                            // adBanners whatever order downloads finish in. A
                                                            // download that never completes leaves its slot
                                                            // null, and showAdDialog then loads from the URL.
                                                            bitmaps.set(index, bitmap);
                                                        }
                                                    });
                                        }
                                    }
                                    // While ads are on, the ad icon blinks using the animation
                                    // loaded in bindViews, and the more entry is shown.
                                    if (AppConfig.adsEnabled != null && AppConfig.adsEnabled.equals("true")) {
                                        adImageView.startAnimation(blinkAnimation);
                                        adImageView.setVisibility(View.VISIBLE);
                                        moreLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        adImageView.clearAnimation();
                                        adImageView.setVisibility(View.GONE);
                                        moreLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Any status other than true hides both the ad icon and the
                                    // more entry.
                                    adImageView.clearAnimation();
                                    adImageView.setVisibility(View.GONE);
                                    moreLayout.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                // JSON errors and any other exception are only printed, so a bad
                                // response leaves the lists as far as they got.
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only logged. The views and ad lists keep their previous state.
                            Log.e("Error", "Error: " + error.getMessage());
                        }
                    }
                    );

            // The request is sent asynchronously. loadAds returns before any of the callbacks
            // above run.
            queue.add(jsObjRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offline fallback that rebuilds the grid from the cached splash JSON. A null or empty cached
     * string does nothing. ac_link and privacy_link replace the AppConfig values only when they
     * are present and non-empty. A missing data array throws and is caught after any links have
     * already been applied.
     */
    private void loadCachedSplash() {
        String cachedData = cacheManager.getString("splash1_json");
        if (!TextUtils.isEmpty(cachedData)) {
            try {
                JSONObject jsonObject = new JSONObject(cachedData);
                // optString returns an empty string for a missing key, so the isEmpty test is what
                // actually keeps a stored link from being wiped.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConfig.acLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }

                JSONArray array = jsonObject.getJSONArray("data");
                // An empty array leaves the current grid untouched instead of showing an empty
                // one.
                if (array.length() != 0) {
                    ArrayList<FrameItem> splashLists = dataLoader.parseList(array);
                    showAppList(splashLists);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Popup variant of the options menu. The share branch here asks for the permission with
     * request code 151.
     */
    public void showPopup(View v) {
        // Uses the same menu resource as the options menu, so both menus list the same items.
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());

        try {
            Class<?> classPopupMenu = Class.forName(popup.getClass().getName());
            Field fieldPopup = classPopupMenu.getDeclaredField("mPopup");
            fieldPopup.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem parentMenuItem = menu.getItem(i);
            SubMenu subMenu = parentMenuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);

                }
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item, including unknown ids, returns true, which marks the click as
                // handled.
                switch (item.getItemId()) {
                    case R.id.rate:
                        rateApp();
                        break;

                    case R.id.share:
                        // Before API 23 the storage permission is granted at install, so sharing
                        // goes straight ahead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {

                                shareImage();
                            } else {
                                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    // The answer arrives in onRequestPermissionsResult. A grant
                                    // continues with shareImage there.
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            151);
                                }
                            }
                        } else {
                            shareImage();
                        }


                        break;
                    case R.id.more:
                        // openMoreApps parses AppConfig.acLink, so a null link is turned away here
                        // with the same toast as a missing network.
                        if (AppConfig.hasInternet(MainActivity.this) && AppConfig.acLink != null) {
                            openMoreApps();
                        } else {
                            Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.policy:
                        // Unlike the options menu, this path also requires privacyLink to be set
                        // before it opens WebActivity.
                        if (AppConfig.hasInternet(MainActivity.this) && AppConfig.privacyLink != null) {
                            Intent i = new Intent(MainActivity.this, WebActivity.class);
                            startActivity(i);
                        } else {
                            Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Stores a non-empty list in AppConfig.frames so a later refreshHomeState can show it without
     * a new request. A null or empty list is ignored and the current grid stays.
     */
    @Override
    public void onFramesLoaded(ArrayList<FrameItem> appLists) {
        if (appLists != null && appLists.size() > 0) {
            listsLoaded = true;
            AppConfig.frames = appLists;
            showAppList(appLists);
        }

    }

    /**
     * Only a non-empty list is stored. That stops refreshHomeState from requesting the exit list
     * again.
     */
    @Override
    public void onExitListLoaded(ArrayList<FrameItem> appLists) {
        if(appLists != null && appLists.size() > 0) {
            AppConfig.exitFrames = appLists;
        }

    }


    /**
     * Requests one native ad using the placement id from resources. The ad's view is inflated now
     * but attached only in onAdLoaded. When the ad loads, its title, social context, body, call to
     * action, icon and media are filled in, the AdChoices view is added, and the container is
     * registered for clicks.
     */
    private void initNativeAd() {

        nativeAd = new NativeAd(this, getString(R.string.native_fb));


        // The container is passed so the inflated view gets its layout params, but attachToRoot is
        // false, so adding it waits for a loaded ad.
        nativeAdView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ad_unit, nativeAdContainer, false);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Add the Ad view into the ad container.
                nativeAdContainer.addView(nativeAdView);

                if (nativeAdContainer != null) {

                    bannerLayout.setVisibility(View.GONE);

                } else {

                    bannerLayout.setVisibility(View.VISIBLE);

                }

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);


                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());


                // Download and display the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);


                nativeAdMedia.setNativeAd(nativeAd);


                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                // ad_choices_container is looked up through the activity, not through
                // nativeAdView. This finds it because nativeAdView was added to the container
                // above.
                AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // The whole container is registered for impressions, but only the title and the
                // call-to-action button respond to clicks.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeAd.loadAd();
        // Set as soon as the request is sent, not on success, so a failed load is not retried by
        // refreshHomeState.
        nativeAdLoaded = true;
    }

    /**
     * Builds the interstitial with the unit id from resources. Closing it starts the next load, so
     * a later showInterstitial can find an ad ready.
     */
    private InterstitialAd createInterstitial() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again, so a new one is loaded right after
                // it closes.
                loadInterstitial();
            }
        });
        return interstitialAd;
    }

    private void loadInterstitial() {

        interstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * If no ad has finished loading, nothing is shown and the caller carries on.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Builds the receiver that onResume registers for the local registrationComplete broadcast,
     * then starts the registration service. When the broadcast arrives, the device_token from
     * default shared preferences is copied into AppConfig.deviceToken, but only if
     * sentTokenToServer is true.
     */
    private void initTokenService() {
        tokenReceiver = new BroadcastReceiver() {

            @SuppressLint("LongLogTag")
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    AppConfig.deviceToken = sharedPreferences
                            .getString("device_token", null);
                    Log.d("MainActivity", "onReceive() called with: DEVICE_ID[ " + AppConfig.deviceToken + " ]");
                }
            }
        };

        startService(new Intent(this, RegistrationIntentService.class));
    }

    /**
     * Must run after setContentView, since every lookup here searches the inflated layout. It also
     * registers this activity as the click handler for the start, creations, more, ad icon and
     * menu views, and loads the blink animation that loadAds starts.
     */
    private void bindViews() {

        bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        startLayout = (LinearLayout) findViewById(R.id.llStart);
        myCreationLayout = (LinearLayout) findViewById(R.id.llMyCreation);
        startLayout.setOnClickListener(this);
        myCreationLayout.setOnClickListener(this);
        moreLayout = (LinearLayout) findViewById(R.id.llMore);
        moreLayout.setOnClickListener(this);
        appList = (RecyclerView) findViewById(R.id.hvApplist);
        adImageView = (ImageView) findViewById(R.id.ivAd);
        adImageView.setOnClickListener(this);
        menuButton = (ImageView) findViewById(R.id.menu);
        menuButton.setOnClickListener(this);
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAd:
                // If fullScreenAd is loaded it takes priority. Otherwise the house-ad dialog
                // opens, provided ads are enabled and the current banner has a non-empty image
                // URL.
                if (fullScreenAd != null && fullScreenAd.isLoaded()) {
                    fullScreenAd.show();
                } else if (AppConfig.adsEnabled != null && AppConfig.adsEnabled.matches("true")){
                    if (AppConfig.adBanners != null && AppConfig.adBanners.size() > 0 &&
                            !AppConfig.adBanners.get(adIndex).getImageUrl().matches("")) {
                        showAdDialog();
                    }
                }
                break;
            case R.id.menu:
                showPopup(view);
                break;
            case R.id.llStart:
                // Request code 10 is not handled in onActivityResult, so results from this screen
                // are ignored. The interstitial appears only if one is already loaded.
                startActivityForResult(new Intent(this, FrameList.class), 10);
                showInterstitial();
                break;
            case R.id.llMyCreation:
                startActivityForResult(new Intent(this, MyCreation.class), 10);
                break;
            case R.id.llMore:
                // Checks the same two conditions as the menu's more item, because openMoreApps
                // parses AppConfig.acLink.
                if (isNetworkAvailable() && AppConfig.acLink != null) {
                    openMoreApps();
                } else {
                    Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen directly. BackActivity decides,
        // and onActivityResult finishes only when it returns RESULT_OK under code 123.
        Intent intent = new Intent(MainActivity.this, BackActivity.class);
        startActivityForResult(intent, 123);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // The active network is null when there is no connection at all. isConnectedOrConnecting
        // also counts a network that is still connecting as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 151:
            case 5:
                // The share's request codes: the options menu asks with 5, the popup with 151. A
                // grant goes on with the share; a denial ends it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new NetworkChangeReceiver is created on every resume, so the field always holds the
        // instance that onPause unregisters.
        networkReceiver = new NetworkChangeReceiver(MainActivity.this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The token receiver is only registered while the activity is in the foreground. A
        // registrationComplete broadcast sent while it is paused is not delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver,
                new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onPause() {
        // Mirrors onResume exactly. Unregistering a receiver that was never registered throws, and
        // this pairing keeps both calls balanced.
        unregisterReceiver(networkReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The same menu resource as showPopup. Both menus dispatch the same items.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.rate:
                rateApp();
                break;
            case R.id.share:
                // Same permission flow as the popup, but it uses request code 5.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {

                        shareImage();
                    } else {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    5);
                        }
                    }
                } else {
                    shareImage();
                }
                break;
            case R.id.more:
                if (isNetworkAvailable() && AppConfig.acLink != null) {
                    openMoreApps();
                } else {
                    Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.policy:
            // Unlike the popup, this checks only the network, not privacyLink. As the last case,
            // it needs no break.
            if(isNetworkAvailable()) {
                Intent intent = new Intent(this, WebActivity.class);
                startActivity(intent);

            } else {
                Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    /**
     * Shares the bundled banner image together with ShareConfig.shareText. The image is decoded
     * from resources and inserted into the MediaStore, which returns a content URI string. That
     * URI is attached as the stream for a chooser. This insert is why sharing first goes through
     * the storage permission request.
     */
    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, ShareConfig.shareText);

        Bitmap image = BitmapFactory.decodeResource(getResources(),
                R.mipmap.banner);
        String imageUrl =
                MediaStore.Images.Media.insertImage(getContentResolver(), image, null, null);
        Uri imageUri = Uri.parse(imageUrl);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    public void rateApp() {

        // The market scheme opens this app's own store page, using its package name at runtime.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void openMoreApps() {

        // Callers only reach this after checking that AppConfig.acLink is non-null, because
        // parsing needs a string.
        Uri uri = Uri.parse(AppConfig.acLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        // Only code 123 with RESULT_OK does anything. The OK from BackActivity is passed up and
        // this activity finishes, while code 10 and any other result leave the screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 123:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
