/*
 * Tests the Me tab. Logged out, the header shows a login prompt; after logging in through
 * LoginActivity it shows the backend's user name, and it then opens UserInfoActivity carrying that
 * user. The store entry opens a dialog whose download button starts a view intent for the
 * backend's link. When no activity can handle that intent, a toast appears and nothing is started.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.activity.LoginActivity;
import com.dorrivik.zhuangjialian_yh.activity.UserInfoActivity;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeFragmentTest extends BackendTest {

    @Test
    public void loggedOutTheHeaderAsksForTheLoginAndAfterItShowsTheUserFromTheBackend() {
        MainActivity main = startMain();
        View me = tab(main, R.id.tab_me);
        TextView name = me.findViewById(R.id.tvUserName);
        assertEquals("请先登录", name.getText().toString());
        me.findViewById(R.id.linearUser).performClick();
        LoginActivity login = opened(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.etPwd)).setText("123456");
        // Logs in with the test account; the header name changes only after the backend answers,
        // so the test polls the TextView it grabbed before logging in.
        login.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> "小装".equals(name.getText().toString()));

        // Logged in, the same header tap opens UserInfoActivity with the user serialized under
        // "bean".
        me.findViewById(R.id.linearUser).performClick();
        UserInfoActivity info = opened(main, UserInfoActivity.class);
        assertEquals("13800000001", ((BaseBeanResult) info.getIntent().getSerializableExtra("bean")).getPhone());
    }

    @Test
    public void theStoreEntryOffersTheDownloadLinkFromTheBackendAndSaysSoWhenNothingOpensIt() {
        MainActivity main = startMain();
        View me = tab(main, R.id.tab_me);
        me.findViewById(R.id.tvStoreEntry).performClick();
        // The dialog appears only after the backend call returns.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog entry = ShadowDialog.getLatestDialog();
        entry.findViewById(R.id.tvDownload).performClick();
        assertFalse(entry.isShowing());
        // The download tap dismisses the dialog and starts an ACTION_VIEW intent on the backend's
        // merchant download URL.
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:8080/download/merchant.apk", download.getDataString());

        me.findViewById(R.id.tvStoreEntry).performClick();
        // The second tap shows the same Dialog instance again.
        assertTrue(entry.isShowing());
        entry.findViewById(R.id.ivClose).performClick();
        assertFalse(entry.isShowing());
        me.findViewById(R.id.tvStoreEntry).performClick();
        // With activity checking on, Robolectric throws ActivityNotFoundException for intents
        // nothing resolves; the screen answers with the toast, and no intent is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        entry.findViewById(R.id.tvDownload).performClick();
        assertEquals("入口不见了，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
