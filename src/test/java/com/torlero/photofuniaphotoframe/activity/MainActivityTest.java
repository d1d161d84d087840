/*
 * Robolectric tests that drive MainActivity and the screens it opens against a local HTTP server
 * that serves the files under stubs/server. setUp points ApiConfig and AppConfig at that server
 * and clears every static the app keeps between activities, since all tests share one JVM;
 * tearDown releases any held request and stops the server. Asynchronous Volley and image work is
 * awaited with waitFor, which idles the main looper between polls so queued callbacks run. Each
 * test builds fresh activities, feeds them broadcasts, clicks or results, then checks views,
 * statics and the intents the shadows recorded.
 */
package com.torlero.photofuniaphotoframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.torlero.photofuniaphotoframe.R;
import com.torlero.photofuniaphotoframe.gcm_notification.RegistrationIntentService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiConfig;
import unnamed.AppConfig;
import unnamed.CacheManager;
import unnamed.FrameItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Recreated for every test on a newly chosen port.
     */
    private HttpServer server;
    /** images/banner1.png is served only once this is released, so later banners arrive first. */
    private final CountDownLatch bannerOneHeld = new CountDownLatch(1);

    /** Serves the stand-in API server's folder on 127.0.0.1, and resets the app's static state. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below, so runs never collide
        // on a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets the other requests be served while the banner1.png request sits
        // waiting on the latch; one thread would stall them all.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                // Every request passes the latch: banner1.png waits up to ten seconds, the rest
                // use a zero timeout and go on at once. If the latch is never released,
                // banner1.png is still served after the timeout.
                bannerOneHeld.await(exchange.getRequestURI().getPath().endsWith("banner1.png") ? 10 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The request path maps onto the folder, so /images/banner1.png reads
            // stubs/server/images/banner1.png, relative to the working directory.
            File file = new File("stubs/server" + exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file answers 404 and an empty file 200, both with length -1, which tells
            // HttpServer to send no body.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // imageBaseUrl must be rebuilt too, because AppConfig derived it from the old baseUrl when
        // the class loaded.
        ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        AppConfig.imageBaseUrl = ApiConfig.baseUrl + "/";
        AppConfig.frames = new ArrayList<>();
        AppConfig.exitFrames = new ArrayList<>();
        AppConfig.adBanners.clear();
        // The chained assignment sets all four strings to null.
        AppConfig.adsEnabled = AppConfig.acLink = AppConfig.privacyLink = AppConfig.deviceToken = null;
        MainActivity.adIndex = 0;
        // nativeAdLoaded and CacheManager.instance are private, so they are reset by reflection;
        // clearing instance makes the next getInstance build a new CacheManager.
        clearStatic(MainActivity.class, "nativeAdLoaded", false);
        clearStatic(CacheManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Releases a banner1.png request that is still waiting, so its handler thread ends before
        // the server stops.
        bannerOneHeld.countDown();
        server.stop(0);
    }

    /**
     * Sets a static field, private ones included; the null receiver works because the field is
     * static.
     */
    private static void clearStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Polls up to 200 times, 50 ms apart, about ten seconds in all, idling the main looper each
     * time so Volley's posted responses get delivered; the final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Gives 0 while the grid has no adapter yet, so waitFor can poll before any list arrives.
     */
    private static int count(View grid) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) grid).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Binds the grid's cell at position and taps it. */
    private static void tapCell(View grid, int position) {
        // Binds a fresh holder outside layout, since the Robolectric grid may not have laid out
        // any cells; the click then runs FrameAdapter's listener for that position.
        RecyclerView recyclerView = (RecyclerView) grid;
        RecyclerView.ViewHolder holder = recyclerView.getAdapter().createViewHolder(recyclerView, 0);
        recyclerView.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /**
     * A null active network makes AppConfig.hasInternet return false.
     */
    private static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The broadcast reaches the receiver the activity registered, and idling the looper runs it
     * before the activity is returned.
     */
    private static MainActivity connectivityChange(MainActivity activity) {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the intent names the expected class before building that screen from it, so
        // starting the wrong screen fails here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherStartsMainActivityWithThreeColumnGrid() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = open(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        RecyclerView grid = activity.findViewById(R.id.hvApplist);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The ad icon stays hidden when no ads reply has arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.ivAd).getVisibility());
    }

    @Test
    public void onlineBroadcastLoadsListsAndAdsAndTheBannerDialogCycles() throws Exception {
        // With only two banners, this stale index must not go out of range: the first dialog shows
        // banner 0, the index then steps to 1, then wraps to 0.
        MainActivity.adIndex = 2; // left by an earlier response with three banners
        MainActivity activity = connectivityChange(Robolectric.buildActivity(MainActivity.class).setup().get());
        View grid = activity.findViewById(R.id.hvApplist);
        View adIcon = activity.findViewById(R.id.ivAd);
        // Three frames, two exit items and a visible ad icon come from separate replies, so all
        // three are awaited together.
        waitFor(() -> count(grid) == 3 && AppConfig.exitFrames.size() == 2 && adIcon.getVisibility() == View.VISIBLE);
        assertEquals("https://example.com/more-apps", AppConfig.acLink);
        assertEquals("https://example.com/privacy", AppConfig.privacyLink);
        // The slot whose link is this app's package and the empty slots are left out.
        assertEquals(2, AppConfig.adBanners.size());
        assertNotNull(adIcon.getAnimation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMore).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_layout).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.native_ad_container)).getChildCount());
        // The second banner's image arrives first; it must stay in the second banner's slot.
        waitFor(() -> AppConfig.adBitmaps.stream().anyMatch(Objects::nonNull));
        // Taken while banner1.png is still held, so the only loaded bitmap is the second banner's.
        Bitmap second = AppConfig.adBitmaps.stream().filter(Objects::nonNull).findFirst().get();
        bannerOneHeld.countDown();
        waitFor(() -> AppConfig.adBitmaps.size() == 2 && !AppConfig.adBitmaps.contains(null));
        // The same bitmap must sit at index 1 once both have loaded, so slots follow banner order,
        // not arrival order.
        assertSame(second, AppConfig.adBitmaps.get(1));

        adIcon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(AppConfig.adBitmaps.get(0),
                ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.set_banner)).getDrawable()).getBitmap());
        // Tapping the banner opens its link and closes the dialog.
        dialog.findViewById(R.id.set_banner).performClick();
        assertEquals("https://example.com/apps/red-camera",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        // Idling runs the dismiss handling that advances the index before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MainActivity.adIndex);
        adIcon.performClick();
        // Dismissing without a tap also advances the index, here wrapping from 1 back to 0.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MainActivity.adIndex);
    }

    @Test
    public void offlineBroadcastShowsBannerAndCachedListAfterRestart() throws Exception {
        // The first, online activity caches the splash reply; it is then destroyed, the
        // CacheManager singleton is cleared and acLink is nulled, so the second activity can get
        // the list and link only from SharedPreferences.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        connectivityChange(first.get());
        waitFor(() -> count(first.get().findViewById(R.id.hvApplist)) == 3);
        first.pause().stop().destroy();
        clearStatic(CacheManager.class, "instance", null);
        AppConfig.acLink = null;
        goOffline();

        MainActivity activity = connectivityChange(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivAd).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llMore).getVisibility());
        assertEquals(3, count(activity.findViewById(R.id.hvApplist)));
        assertEquals("https://example.com/more-apps", AppConfig.acLink);
    }

    @Test
    public void gridCellOpensItsLinkOrToastsWhenNothingCanOpenIt() throws Exception {
        MainActivity activity = connectivityChange(Robolectric.buildActivity(MainActivity.class).setup().get());
        View grid = activity.findViewById(R.id.hvApplist);
        waitFor(() -> count(grid) == 3);
        tapCell(grid, 1);
        assertEquals("https://example.com/apps/sunset-frame",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Makes startActivity throw ActivityNotFoundException when no activity resolves the
        // intent, which drives the adapter's toast branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapCell(grid, 1);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startOpensFrameListAndMyCreationShowsSavedImages() throws Exception {
        // Added before the activity starts, since FrameList's adapter reads this shared list.
        AppConfig.frames.add(new FrameItem("One", "one.png", "https://example.com/one"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.llStart).performClick();
        FrameList frameList = open(FrameList.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        assertEquals(1, count(frameList.findViewById(R.id.grid)));

        File image = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "mine.png");
        // One byte is enough for a plain file that MyCreation will list.
        Files.write(image.toPath(), new byte[] {1});
        activity.findViewById(R.id.llMyCreation).performClick();
        MyCreation myCreation = open(MyCreation.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        View grid = myCreation.findViewById(R.id.grid);
        assertEquals(1, count(grid));
        tapCell(grid, 0);
        assertEquals("file://" + image.getPath(), shadowOf(myCreation).getNextStartedActivity().getDataString());
    }

    @Test
    public void backScreenYesClosesHomeAndNoReturnsToIt() {
        AppConfig.exitFrames.add(new FrameItem("Exit", "exit.png", "https://example.com/exit"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No runs first so the home activity is still alive for the Yes round.
        for (int button : new int[] {R.id.no, R.id.yes}) {
            activity.onBackPressed();
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            BackActivity back = open(BackActivity.class, intent);
            assertEquals(1, count(back.findViewById(R.id.grid)));
            back.findViewById(button).performClick();
            assertTrue(back.isFinishing());
            // Feeds BackActivity's result code back to the home activity by hand; only Yes must
            // make it finish.
            shadowOf(activity).receiveResult(intent, shadowOf(back).getResultCode(), null);
            assertEquals(button == R.id.yes, activity.isFinishing());
        }
    }

    @Test
    public void policyItemOpensWebActivityOnPrivacyLink() {
        // Set before the activity starts, since WebActivity reads the link only when created.
        AppConfig.privacyLink = "https://example.com/privacy";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.policy);
        WebActivity web = open(WebActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(AppConfig.privacyLink, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    /** Answers the activity's latest permission request the way the system's dialog does. */
    private static void answerPermissionRequest(Activity activity, int result) {
        // Robolectric records a permission request as a started intent; replying to that intent
        // with its names and a single result routes the answer back under the request's own code.
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    }

    @Test
    public void shareAsksForWriteAccessAndSharesOnlyOnceItIsGranted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read access is granted up front, so write access is the only permission asked for.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A denial ends the share: nothing is shared and nothing is asked again.
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        // Nothing started after the denial: no share chooser and no second request.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The popup's share asks under its own request code. The host's media store takes the image.
        activity.findViewById(R.id.menu).performClick();
        ListView items = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 of the popup list is its share item.
        items.performItemClick(null, 1, 0);
        // The inserted image gets id 1, and its bytes go to an in-memory stream registered for
        // that content URI.
        shadowOf(activity.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
        // Granted before the answer so the share's own permission check passes.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void registrationServiceTokenReachesAppConfig() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Creating MainActivity starts the registration service.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // Runs the service synchronously on this thread.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        // Idling delivers the local "registrationComplete" broadcast to the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppConfig.deviceToken);
        // The token in AppConfig must equal the one the service stored.
        assertEquals(AppConfig.deviceToken,
                PreferenceManager.getDefaultSharedPreferences(activity).getString("device_token", null));
    }
}
