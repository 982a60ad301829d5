/*
 * A single shared wrapper around the app's SharedPreferences, stored in a file named after the
 * package. init must run before any getter or putter, because until then mSharedPreferences is
 * null.
 */
package game.lock.ets.hide.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store. The Application calls init() once; every screen then reads and
 * writes through getInstance().
 */
public class SpUtil {
    private static final SpUtil INSTANCE = new SpUtil();
    private SharedPreferences mSharedPreferences;

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as 0, so an unsaved shape position falls back to the first entry of the
     * colour array.
     */
    public int getInt(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    public String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public void putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
}
