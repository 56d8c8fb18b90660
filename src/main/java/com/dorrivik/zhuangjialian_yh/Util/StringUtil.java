package com.dorrivik.zhuangjialian_yh.Util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 功能：字符串和常用跳转
 */
public class StringUtil {

    /** Opens the dialer with the number. */
    public static void doCallTo(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone))));
    }
}
