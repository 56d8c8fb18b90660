/*
 * Covers third-party sign-in from the login screen. Tapping a platform icon with a device id set
 * opens the binding screen for a result. Binding a phone with its texted code logs the user in and
 * returns 168, after which the login screen finishes. A second sign-in by the same identity then
 * logs straight in without binding. The second test covers a missing device id and the binding
 * screen's checks on the phone and the code.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.provider.Settings;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.bean.LoginEntity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static com.dorrivik.zhuangjialian_yh.activity.RegisterActivityTest.tap;
import static com.dorrivik.zhuangjialian_yh.activity.RegisterActivityTest.textedCode;
import static com.dorrivik.zhuangjialian_yh.activity.RegisterActivityTest.toast;
import static com.dorrivik.zhuangjialian_yh.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThridLoginInputActivityTest extends BackendTest {

    /** Taps the platform's icon on a new login screen. */
    private static LoginActivity tapPlatform(int icon) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Every call writes the same device id after setup and before the tap, so repeated
        // sign-ins present the same device.
        Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00c2a7d3");
        tap(login, icon);
        return login;
    }

    /** The binding screen the login screen opened for a first sign-in. */
    private static ShadowActivity.IntentForResult bindingOpened(LoginActivity login) {
        // Sign-in is asynchronous, so the test waits for the binding screen to be started for a
        // result.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        return shadowOf(login).getNextStartedActivityForResult();
    }

    @Test
    public void aFirstSignInBindsAPhoneAndTheSameIdentityThenLogsStraightIn() {
        LoginActivity login = tapPlatform(R.id.ivWx);
        ShadowActivity.IntentForResult binding = bindingOpened(login);
        assertEquals(100, binding.requestCode);
        // The ivWx icon sends type "0"; the ivQq icon in the second test sends "1".
        assertEquals("0", binding.intent.getStringExtra("type"));
        LoginEntity entity = (LoginEntity) binding.intent.getSerializableExtra("bean");

        ThridLoginInputActivity bind = Robolectric.buildActivity(ThridLoginInputActivity.class, binding.intent).setup().get();
        type(bind, R.id.et_phone, "13900000007");
        type(bind, R.id.et_code, textedCode(bind, R.id.tv_get_code, "13900000007"));
        tap(bind, R.id.tv_submit);
        waitFor(bind::isFinishing);
        // 168 is the result code the binding screen finishes with after a successful bind.
        assertEquals(168, shadowOf(bind).getResultCode());
        JsonObject user = server.store().find("users", "phone", "13900000007");
        assertEquals(user.get("uid").getAsString(), App.userid);
        // The new user gets the nickname from the entity the login screen passed along.
        assertEquals(entity.getNickName(), user.get("nickname").getAsString());
        // The login screen finishes once it receives result 168.
        shadowOf(login).receiveResult(binding.intent, 168, null);
        assertTrue(login.isFinishing());

        // Clears the stored id and reloads App's user data, so the next sign-in starts logged out.
        PreferencesUtils.putString(login, "USER_ID", "");
        App.getInstance().initUserData();
        LoginActivity again = tapPlatform(R.id.ivWx);
        waitFor(again::isFinishing);
        // No binding screen is started this time, since the identity is already bound.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertEquals(user.get("uid").getAsString(), App.userid);
    }

    @Test
    public void aSignInErrorIsToastedAndTheBindingScreenChecksThePhoneAndTheCode() {
        LoginActivity noDeviceId = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Settings.Secure.putString(noDeviceId.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        tap(noDeviceId, R.id.ivWx);
        // A null ANDROID_ID stops the sign-in with a toast before any binding screen opens.
        waitFor(() -> "无法读取设备标识".equals(toast()));

        LoginActivity login = tapPlatform(R.id.ivQq);
        Intent intent = bindingOpened(login).intent;
        assertEquals("1", intent.getStringExtra("type"));
        ThridLoginInputActivity bind = Robolectric.buildActivity(ThridLoginInputActivity.class, intent).setup().get();
        tap(bind, R.id.tv_get_code);
        assertEquals("手机号不能为空", toast());
        type(bind, R.id.et_phone, "13800000001");
        tap(bind, R.id.tv_submit);
        // A phone number alone is refused until a code has been sent.
        assertEquals("请发送验证码", toast());
        String code = textedCode(bind, R.id.tv_get_code, "13800000001");
        // Types a code that is certain to differ from the one texted.
        type(bind, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        tap(bind, R.id.tv_submit);
        assertEquals("验证码不正确", toast());
        // A refused code leaves the user logged out.
        assertEquals("", App.userid);
    }
}
