/*
 * Logs at error level, under the tag "zhuangjialian" when no tag is given.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.util.Log;

/**
 * 功能：日志
 */
public class LoggerUtil {

    private static final String TAG = "zhuangjialian";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(msg));
    }
}
