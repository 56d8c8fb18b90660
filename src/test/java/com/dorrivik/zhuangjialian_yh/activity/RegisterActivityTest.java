/*
 * Tests registration against the backend, with small helpers to type, tap, read the latest toast,
 * wait for a started screen, and get the SMS code the backend recorded for a phone. The first test
 * registers with the texted code, signs in with the new phone and password, and checks that
 * App.userid is the new user's uid. The second test taps submit after each missing or wrong field,
 * and checks the toast that names the first unmet check.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends BackendTest {

    /**
     * Sets the text directly, with no key events, which is enough for screens that read the field
     * when submit is tapped.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Null when no toast has been shown since the last reset.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps "get code" and answers the code the SMS gateway texted to the phone. */
    static String textedCode(Activity activity, int getCodeId, String phone) {
        // Clears earlier toasts, so an old success toast cannot end the wait below.
        ShadowToast.reset();
        tap(activity, getCodeId);
        waitFor(() -> "发送成功".equals(toast()));
        String sms = server.lastSms(phone);
        // Takes everything after the first '='. For example, "code=123456" gives "123456". With no
        // '=', indexOf returns -1, so the whole message is returned.
        return sms.substring(sms.indexOf('=') + 1);
    }

    /** The screen the activity started, after waiting for it. */
    static Intent started(Activity activity) {
        // peekNextStartedActivity leaves the intent in place. getNextStartedActivity then takes it
        // off the queue, so each call returns a new start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void registersWithTheTextedCodeAndLogInThenTakesTheAccount() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("注册", ((TextView) register.findViewById(R.id.baseTitle)).getText().toString());
        type(register, R.id.etPhone, "13900000003");
        String code = textedCode(register, R.id.tvGetCode, "13900000003");
        // After sending, the get-code label counts down and ends with the seconds suffix.
        assertTrue(((TextView) register.findViewById(R.id.tvGetCode)).getText().toString().endsWith("秒"));
        type(register, R.id.etCode, code);
        type(register, R.id.etPwd, "abc123");
        // Tapping linearCheck ticks the agreement. Submit refuses without it.
        tap(register, R.id.linearCheck);
        tap(register, R.id.tvSubmit);
        assertEquals(LoginActivity.class.getName(), started(register).getComponent().getClassName());

        LoginActivity login = LoginActivityTest.logIn("13900000003", "abc123");
        waitFor(login::isFinishing);
        // Signing in stores the new user's uid in App.userid.
        assertEquals(server.store().find("users", "phone", "13900000003").get("uid").getAsString(), App.userid);
    }

    @Test
    public void theChecksComeInOrderAndAWrongCodeOrAnotherPhoneIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // With no phone number, get-code is refused before any SMS is sent.
        tap(register, R.id.tvGetCode);
        assertEquals("请输入手机号", toast());
        type(register, R.id.etPhone, "13900000004");
        tap(register, R.id.tvSubmit);
        assertEquals("请发送验证码", toast());

        String code = textedCode(register, R.id.tvGetCode, "13900000004");
        tap(register, R.id.tvSubmit);
        assertEquals("请输入验证码", toast());
        // Uses a code that surely differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(register, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        tap(register, R.id.tvSubmit);
        assertEquals("验证码不正确", toast());
        type(register, R.id.etCode, code);
        tap(register, R.id.tvSubmit);
        assertEquals("请输入密码", toast());
        type(register, R.id.etPwd, "abc123");
        tap(register, R.id.tvSubmit);
        assertEquals("请先同意协议", toast());
        tap(register, R.id.linearCheck);
        // Changing the phone after the code was sent makes submit ask for a code again, so a code
        // is only accepted for the phone it was sent to.
        type(register, R.id.etPhone, "13900000005");
        tap(register, R.id.tvSubmit);
        assertEquals("请发送验证码", toast());
    }
}
