/*
 * Checks each permission through ContextCompat and stops at the first one not granted.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 功能：权限检查
 */
public class PermissonUtil {

    /** True only if every one of the permissions is granted. */
    public static boolean checkPermissionAllGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty array passes and returns true. Unlike MPermissionUtils, this only checks and
        // does not ask the user.
        return true;
    }
}
