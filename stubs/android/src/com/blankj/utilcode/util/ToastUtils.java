package com.blankj.utilcode.util;

import android.widget.Toast;

/**
 * Stand-in for blankj utilcode's ToastUtils (com.blankj:utilcode, not served), with the member the app calls:
 * a short toast on the running application.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        Toast.makeText(AppUtils.currentApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
