/*
 * Keeps one pending listener per request code in a static SparseArray between
 * requestPermissionsResult and onRequestPermissionsResult. The second method removes the listener
 * before calling back, so each request is answered once. A later request under the same code
 * replaces a listener still waiting. showTipsDialog stands apart and only sends the user to this
 * app's page in system settings.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;

/**
 * 功能：运行时权限。已全部授予时直接回调 onPermissionGranted，否则向用户申请，
 * 结果由 BaseActivity 的 onRequestPermissionsResult 转来，按 requestCode 找到回调；
 * 不是这里发出的 requestCode 不处理。
 */
public class MPermissionUtils {

    /**
     * The array is static, so a waiting listener, and whatever it captures, stays alive until its
     * answer arrives.
     */
    private static final SparseArray<OnPermissionListener> listeners = new SparseArray<>();

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        boolean granted = true;
        // Every permission is checked with no early exit. An empty array counts as granted and
        // calls back at once.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            // The listener is stored before the request, since the answer comes back later through
            // the activity.
            listeners.put(requestCode, listener);
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /** The answer to a request made by requestPermissionsResult. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener = listeners.get(requestCode);
        if (listener == null) {
            return;
        }
        listeners.remove(requestCode);
        // An empty grantResults counts as denied, and one refusal is enough: [GRANTED, DENIED]
        // also gives denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    /** Tells the user the permission is needed and offers the app's settings screen. */
    public static void showTipsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如需使用，请前往设置打开权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI selects this app's page in the settings.
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                }).show();
    }
}
