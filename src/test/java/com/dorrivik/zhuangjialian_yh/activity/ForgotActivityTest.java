/*
 * A Robolectric test for password reset that reuses RegisterActivityTest's helpers for typing,
 * tapping, reading toasts and fetching the texted code. It fills the phone number and the code
 * sent to it, checks that submitting without a password is refused, and then submits a new
 * password, which opens LoginActivity. It then tries both passwords on the login screen: the old
 * one leaves the login screen open, and the new one closes it and sets App.userid to user 2.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.dorrivik.zhuangjialian_yh.activity.RegisterActivityTest.started;
import static com.dorrivik.zhuangjialian_yh.activity.RegisterActivityTest.tap;
import static com.dorrivik.zhuangjialian_yh.activity.RegisterActivityTest.textedCode;
import static com.dorrivik.zhuangjialian_yh.activity.RegisterActivityTest.toast;
import static com.dorrivik.zhuangjialian_yh.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ForgotActivityTest extends BackendTest {

    @Test
    public void setsANewPasswordThatLogInTakesWhileRefusingTheOldOne() {
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        assertEquals("忘记密码", ((TextView) forgot.findViewById(R.id.baseTitle)).getText().toString());
        type(forgot, R.id.etPhone, "13800000002");
        // Asks the backend to send a code to the phone number and returns that code, so the test
        // can type it as a user would.
        String code = textedCode(forgot, R.id.tvGetCode, "13800000002");
        type(forgot, R.id.etCode, code);
        tap(forgot, R.id.tvSubmit);
        // Phone and code alone are refused until a password is typed.
        assertEquals("请输入密码", toast());
        type(forgot, R.id.etPwd, "222222");
        tap(forgot, R.id.tvSubmit);
        assertEquals(LoginActivity.class.getName(), started(forgot).getComponent().getClassName());

        LoginActivity old = LoginActivityTest.logIn("13800000002", "654321");
        // Lets the login attempt finish before checking that the old password left the screen
        // open.
        LoginActivityTest.settle();
        assertFalse(old.isFinishing());
        LoginActivity login = LoginActivityTest.logIn("13800000002", "222222");
        waitFor(login::isFinishing);
        assertEquals("2", App.userid);
    }
}
