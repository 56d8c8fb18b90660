package com.dorrivik.zhuangjialian_yh;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.constant.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：应用入口，保存当前用户的状态
 */
public class App extends Application {

    /** The logged-in user's id; empty when logged out. */
    public static String userid = "";
    public static String token = "";
    public static boolean isLogined = false;
    /** Unread messages, shown on the badge. */
    public static int MsgNum = 0;

    private static App instance;
    /** The open screens, so that finishAllActivity can close them. */
    private static final List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        initUserData();
    }

    /** Loads the saved user id, as it is after a log-in or a log-out. */
    public void initUserData() {
        String uid = PreferencesUtils.getString(this, Constants.USER_ID);
        userid = uid == null ? "" : uid;
        isLogined = !TextUtils.isEmpty(userid);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
