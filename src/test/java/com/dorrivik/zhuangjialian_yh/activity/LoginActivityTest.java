/*
 * Checks the login screen against the test backend. The static logIn helper fills in the phone and
 * password fields and taps submit, and both tests build on it. A good login must finish the
 * screen, store and publish the user id, and post exactly one refresh event each for the Me page
 * and the cart. A blank phone, a blank password or a wrong password must leave the user logged
 * out.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.widget.EditText;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.MineRefresh;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.ShopCartRefresh;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginActivityTest extends BackendTest {

    /**
     * Counts the refresh events posted on the default EventBus while it is registered, one counter
     * per event type.
     */
    public static class Refreshes {
        int mine;
        int cart;

        @Subscribe
        public void on(MineRefresh event) {
            mine++;
        }

        @Subscribe
        public void on(ShopCartRefresh event) {
            cart++;
        }
    }

    /** Opens the login screen, types the phone and password and taps log in. */
    static LoginActivity logIn(String phone, String pwd) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPwd)).setText(pwd);
        // The click starts the login. Any backend answer arrives later, so callers wait for its
        // effect on the screen or the store.
        login.findViewById(R.id.tvSubmit).performClick();
        return login;
    }

    /** Lets an answer that changes nothing on the screen arrive. */
    static void settle() {
        // The deadline is fixed once, so the wait lasts about 1.5 seconds from this call whatever
        // waitFor does meanwhile.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void logsInWithTheStoredAccountSavesTheUidAndRefreshesMineAndCart() {
        Refreshes refreshes = new Refreshes();
        // Registering before the login starts catches the events posted on success. Unregistering
        // right after the screen finishes keeps later tests from adding to these counters.
        EventBus.getDefault().register(refreshes);
        LoginActivity login = logIn("13800000001", "123456");
        waitFor(login::isFinishing);
        EventBus.getDefault().unregister(refreshes);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", PreferencesUtils.getString(login, "USER_ID"));
        assertEquals("1", App.userid);
        // Each counter must be exactly 1, so posting either event twice on one login fails here.
        assertEquals(1, refreshes.mine);
        assertEquals(1, refreshes.cart);
    }

    @Test
    public void anEmptyPhoneOrAWrongPasswordLeavesTheUserLoggedOut() {
        // A phone of two spaces gets the empty-phone prompt, so the screen treats blank input as
        // empty. Both of these checks are answered on the device with a toast.
        logIn("  ", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        logIn("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        LoginActivity login = logIn("13800000001", "654321");
        // A refused login changes nothing that could be waited for, so the test waits a fixed time
        // before checking that the screen stayed open and no user id was set.
        settle();
        assertFalse(login.isFinishing());
        assertEquals("", App.userid);
    }
}
