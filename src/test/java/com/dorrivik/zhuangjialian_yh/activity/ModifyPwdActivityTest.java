/*
 * Checks the change-password screen for user 1 against the test backend's user record. The @Before
 * method logs the user in by storing the id and reloading user data. submit fills the old, new and
 * confirm fields and taps submit, and password reads the stored password straight from the
 * backend. A right old password with matching new ones must change the stored password, while a
 * confirmation that differs is refused on the device without changing it.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.widget.EditText;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ModifyPwdActivityTest extends BackendTest {

    @Before
    public void logIn() {
        PreferencesUtils.putString(App.getInstance(), "USER_ID", "1");
        App.getInstance().initUserData();
    }

    @Test
    public void theNewPasswordIsStoredWhenTheOldOneIsRight() {
        ModifyPwdActivity activity = submit("123456", "abc123", "abc123");
        // The screen closes only after the backend has answered, so the checks below see the
        // updated store.
        waitFor(activity::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abc123", password());
    }

    @Test
    public void differingNewPasswordsAreRefusedOnTheDevice() {
        // Using the currently stored password as the old one leaves the mismatch as the only
        // reason to refuse.
        String stored = password();
        ModifyPwdActivity activity = submit(stored, "abc123", "abc124");

        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // The screen stays open and the stored password is unchanged, so no change reached the
        // backend.
        assertFalse(activity.isFinishing());
        assertEquals(stored, password());
    }

    private ModifyPwdActivity submit(String oldPwd, String newPwd, String confirm) {
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etOldPwd)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.etNewPwd)).setText(newPwd);
        ((EditText) activity.findViewById(R.id.etNewPwdConfirm)).setText(confirm);
        activity.findViewById(R.id.tvSubmit).performClick();
        return activity;
    }

    private static String password() {
        return server.store().find("users", "uid", "1").get("password").getAsString();
    }
}
