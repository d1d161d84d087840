/*
 * Lazy process-wide singleton over a private SharedPreferences file named cache, storing strings
 * by key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Replies kept in SharedPreferences, so the offline fallback still has them after a restart. */
public class CacheManager {

    private static CacheManager instance;
    private final SharedPreferences preferences;

    private CacheManager(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first callers can't build two instances; the contexts of later callers
     * are ignored.
     */
    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public String getString(String key) {
        // Null when the key was never stored.
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
