package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for UMeng share's UMShareAPI (com.umeng.socialize, not served), a plain sign-in stand-in:
 * getPlatformInfo answers, on the main thread, with an identity made from the platform and the device's id
 * (Settings.Secure.ANDROID_ID), so one device keeps one identity per platform; without a device id it
 * answers onError. No sign-in screen is opened, so onActivityResult has nothing to pass on.
 */
public class UMShareAPI {
    /** The action code of a user-info request. */
    public static final int ACTION_INFO = 2;

    private static UMShareAPI instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context.getApplicationContext());
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            main.post(() -> listener.onError(platform, ACTION_INFO, new IllegalStateException("无法读取设备标识")));
            return;
        }
        final Map<String, String> data = new HashMap<>();
        data.put("uid", platform.name().toLowerCase(Locale.US) + "_" + deviceId);
        String tail = deviceId.length() > 4 ? deviceId.substring(deviceId.length() - 4) : deviceId;
        data.put("name", (platform == SHARE_MEDIA.WEIXIN ? "微信用户" : platform.name() + "用户") + tail);
        data.put("iconurl", "");
        main.post(() -> listener.onComplete(platform, ACTION_INFO, data));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing to deliver: the stand-in opens no sign-in or share screen that answers here.
    }
}
