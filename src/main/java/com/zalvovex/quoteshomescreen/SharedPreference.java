/*
 * Static helpers over the app's default SharedPreferences. Each getter returns the stored value,
 * or the caller's default when the key is absent; storeData writes an int.
 */
package com.zalvovex.quoteshomescreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default preferences.
 */
public class SharedPreference {

    public static boolean getData(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static int getData(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static String getData(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void storeData(Context context, String key, int value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getData that follows in the same process already sees the new value.
        preferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Every call fetches the default preferences for the context's package, so all callers read
     * and write the same file.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
