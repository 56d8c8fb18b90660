package com.umeng.socialize.utils;

import android.content.Context;

/**
 * Stand-in for UMeng share's ContextUtil (com.umeng.socialize, not served): the application context the SDK
 * keeps; the stand-in takes it from UMShareAPI.get or, before that, from the running application.
 */
public class ContextUtil {
    private static Context context;

    public static void setContext(Context context) {
        ContextUtil.context = context;
    }

    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }
}
