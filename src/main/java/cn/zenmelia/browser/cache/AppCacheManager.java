/*
 * Thin wrapper over one private preferences file named AppCache, opened through the application
 * context, that stores string replies by key.
 */
package cn.zenmelia.browser.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据缓存: the last server replies, kept by key in a preferences file so that they survive a
 * restart of the app. A key never written reads as null.
 */
public class AppCacheManager {

    private SharedPreferences preferences;

    private AppCacheManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("AppCache", Context.MODE_PRIVATE);
    }

    /**
     * The preferences file is shared by every instance, so each caller may hold its own.
     */
    public static AppCacheManager getInstance(Context context) {
        return new AppCacheManager(context);
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        // commit writes synchronously, so the caller waits for the disk write; a later put under
        // the same key replaces the earlier value.
        preferences.edit().putString(key, value).commit();
    }
}
