/*
 * Stores string values in the private preferences file "zhuangjialian"; App.initUserData reads the
 * user id from here.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能：保存用户信息的字符串存储
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "zhuangjialian";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes asynchronously, so the value can be read from memory at once but may not be
        // on disk yet.
        preferences(context).edit().putString(key, value).apply();
    }

    /** The saved value, or null when there is none. */
    public static String getString(Context context, String key) {
        // A missing key gives null, not an empty string, so callers check before use.
        return preferences(context).getString(key, null);
    }
}
