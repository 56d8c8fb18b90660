/*
 * Shows a short toast; a null context is ignored instead of throwing.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.content.Context;
import android.widget.Toast;

/**
 * 功能：短提示
 */
public class MUIToast {

    public static void show(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
