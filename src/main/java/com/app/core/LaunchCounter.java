/*
 * Keeps the launch count as an int under one key in the default shared preferences.
 */
package com.app.core;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Counts the app's launches in the default preferences.
 */
public final class LaunchCounter {

    private static final String KEY = "launch_count";

    private LaunchCounter() {
    }

    public static void increment(Context context) {
        // Reads the count and writes it back plus one, so 0 becomes 1 on the first call. apply
        // updates memory at once and writes to disk later.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY, getCount(context) + 1).apply();
    }

    public static int getCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, 0);
    }
}
