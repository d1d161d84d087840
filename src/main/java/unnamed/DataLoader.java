/*
 * Fetches JSON lists with Volley from ApiConfig.baseUrl plus a path, turns each reply's data array
 * into FrameItems and hands them to the caller, which is both the Context and the Listener.
 * Callbacks run on the main thread, where Volley delivers responses. Only the splash reply is
 * cached, and only it sets the two links. A network error or a malformed reply drops the result,
 * and the listener is never called.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the app lists from the API server and hands them to the activity's Listener callbacks.
 * A failed request or a bad reply only logs.
 */
public class DataLoader {

    /**
     * Created on the first load from the application context and reused for every later request.
     */
    private RequestQueue queue;

    public interface Listener {
        void onFramesLoaded(ArrayList<FrameItem> appLists);

        void onExitListLoaded(ArrayList<FrameItem> appLists);
    }

    /**
     * Also keeps the raw reply under "splash1_json" for the offline fallback, and takes ac_link
     * and privacy_link from it when they are not empty.
     */
    public <A extends Context & Listener> void loadSplashList(final A activity, String path) {
        load(activity, path, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cached before parsing, so even a reply with a bad data array replaces the cached
                // one.
                CacheManager.getInstance(activity).putString("splash1_json", response.toString());
                // optString gives an empty string for a missing key, so a link that is absent or
                // empty keeps its earlier value.
                if (!TextUtils.isEmpty(response.optString("ac_link"))) {
                    AppConfig.acLink = response.optString("ac_link");
                }
                if (!TextUtils.isEmpty(response.optString("privacy_link"))) {
                    AppConfig.privacyLink = response.optString("privacy_link");
                }
                try {
                    activity.onFramesLoaded(parseList(response.getJSONArray("data")));
                } catch (JSONException e) {
                    Log.e("DataLoader", "splash list: " + e.getMessage());
                }
            }
        });
    }

    public <A extends Context & Listener> void loadExitList(final A activity, String path) {
        load(activity, path, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    activity.onExitListLoaded(parseList(response.getJSONArray("data")));
                } catch (JSONException e) {
                    Log.e("DataLoader", "exit list: " + e.getMessage());
                }
            }
        });
    }

    private void load(Context context, String path, Response.Listener<JSONObject> listener) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(new JsonObjectRequest(Request.Method.GET, ApiConfig.baseUrl + path,
                null, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("DataLoader", "Error: " + error.getMessage());
            }
        }));
    }

    /** Each item's icon path is joined to AppConfig.imageBaseUrl, so its image is ready to load. */
    public ArrayList<FrameItem> parseList(JSONArray array) throws JSONException {
        ArrayList<FrameItem> items = new ArrayList<>();
        // getString throws on any missing key, so one incomplete item fails the whole array. An
        // icon of images/a.png becomes the base URL, its trailing slash, then images/a.png.
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            items.add(new FrameItem(item.getString("name"),
                    AppConfig.imageBaseUrl + item.getString("icon"), item.getString("link")));
        }
        return items;
    }
}
