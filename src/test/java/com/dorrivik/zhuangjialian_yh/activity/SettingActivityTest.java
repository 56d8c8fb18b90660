/*
 * Checks the settings screen for a logged-in user: the version line and update prompt, clearing
 * the cache, opening the terms page, and logging out. @Before logs in by writing USER_ID and
 * reloading App's user data. The update test edits the backend's version object between two builds
 * of the screen, because the check runs when the screen is set up. Events counts the EventBus
 * posts that logout sends.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.MineRefresh;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.ShopCartRefresh;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends BackendTest {

    @Before
    public void logIn() {
        // Writes the stored user id before initUserData, so the reloaded App state sees user 1.
        PreferencesUtils.putString(App.getInstance(), "USER_ID", "1");
        App.getInstance().initUserData();
    }

    @Test
    public void showsTheVersionAndOffersTheUpdateOnlyWhenTheBackendHasANewerOne() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前版本：1.0", ((TextView) setting.findViewById(R.id.tv_AppVersion)).getText().toString());
        // The backend's version is not newer than 1.0 yet, so the first screen only shows the
        // up-to-date toast.
        waitFor(() -> "已是最新版本了".equals(ShadowToast.getTextOfLatestToast()));

        // Editing the store's version object in place makes the backend report version 2, named
        // 1.1, to the next screen.
        JsonObject version = server.store().object("version");
        version.addProperty("versionNumber", "2");
        version.addProperty("versionName", "1.1");
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The check is asynchronous, so the test waits for the dialog to appear.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本1.1", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent download = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download opens ACTION_VIEW on the updataAddress taken from the same version object.
        assertEquals(version.get("updataAddress").getAsString(), download.getDataString());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndTermsOpenTheirPage() throws Exception {
        File cached = new File(App.getInstance().getCacheDir(), "img/a.png");
        cached.getParentFile().mkdirs();
        // createNewFile returns true only if the file did not already exist, so the cache really
        // holds a file before clearing.
        assertTrue(cached.createNewFile());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.linearClear).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // Zero entries means the img subdirectory is removed too, not just emptied.
        assertEquals(0, App.getInstance().getCacheDir().listFiles().length);

        setting.findViewById(R.id.linearService).performClick();
        Intent web = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("服务条文", web.getStringExtra("title"));
        // The terms page is a WebActivity pointed at the about content with id=1.
        assertEquals("http://127.0.0.1:8080/app/api/about/displayContent?id=1", web.getStringExtra("url"));
    }

    @Test
    public void logOutForgetsTheUserAndTellsTheOtherScreens() {
        Events events = new Events();
        // The subscriber is registered before the screen is built and unregistered right after the
        // click, so only events from the logout are counted.
        EventBus.getDefault().register(events);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tvExit).performClick();
        EventBus.getDefault().unregister(events);

        assertTrue(setting.isFinishing());
        assertEquals("", PreferencesUtils.getString(App.getInstance(), "USER_ID"));
        assertEquals("", App.userid);
        assertFalse(App.isLogined);
        // Two events in total are received across the MineRefresh and ShopCartRefresh handlers.
        assertEquals(2, events.received.size());
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new screen built while logged out hides the logout and change-password rows.
        assertEquals(View.GONE, again.findViewById(R.id.tvExit).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.linearModifyPwd).getVisibility());
    }

    public static class Events {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onMine(MineRefresh event) {
            received.add(event);
        }

        @Subscribe
        public void onCart(ShopCartRefresh event) {
            received.add(event);
        }
    }
}
