/*
 * Tests the expired-login dialog of TokenErrorUtil. With a user logged in, repeated calls show the
 * dialog once. Either button clears the saved account and the logged-in flag, and only the login
 * button opens LoginActivity.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TokenErrorUtilTest extends BackendTest {

    private static void saveAccount(AppCompatActivity activity) {
        SharedPreferencesUtil.saveData(activity, UriUtil.account, "13800000001");
        SharedPreferencesUtil.saveData(activity, UriUtil.pwd, "123456");
        SharedPreferencesUtil.saveData(activity, UriUtil.nickName, "小装");
    }

    private static void assertAccountCleared(AppCompatActivity activity) {
        for (String key : new String[]{UriUtil.account, UriUtil.pwd, UriUtil.nickName}) {
            // The default "x" differs from the expected "", so a key that falls back to the
            // default fails the check; each key must read back as an empty string.
            assertEquals("", SharedPreferencesUtil.getData(activity, key, "x"));
        }
        assertFalse(App.isLogined);
    }

    @Test
    public void aLoggedInAppShowsTheDialogOnceAndBothButtonsClearTheSavedAccount() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Logs in the way the app does, by storing USER_ID and reloading the user data.
        PreferencesUtils.putString(activity, "USER_ID", "1");
        App.getInstance().initUserData();
        saveAccount(activity);
        TokenErrorUtil util = new TokenErrorUtil(activity.getLayoutInflater());

        util.tokenError(activity);
        // A second call while the dialog is open must not add another dialog.
        util.tokenError(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.goToLogin).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertAccountCleared(activity);

        // Set directly so the second round starts logged in again; the same util must then show a
        // new dialog after the first was closed.
        App.isLogined = true;
        saveAccount(activity);
        util.tokenError(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertAccountCleared(activity);
    }
}
