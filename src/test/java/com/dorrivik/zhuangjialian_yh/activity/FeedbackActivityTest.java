/*
 * Robolectric tests for the feedback screen, each run with user 2 logged in by the @Before method.
 * The first test submits text, checks the record the backend stored, and checks that the screen
 * stays open until the thank-you tip is tapped. The second test submits blank text and then 301
 * characters, and checks that each is refused with a toast while the stored feedback count stays
 * the same. The submit helper builds a new activity for every submission.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.app.Dialog;
import android.widget.EditText;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.widget.TextTipDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FeedbackActivityTest extends BackendTest {

    @Before
    public void logIn() {
        PreferencesUtils.putString(App.getInstance(), "USER_ID", "2");
        App.getInstance().initUserData();
    }

    @Test
    public void feedbackIsStoredThenTheThanksCloseTheScreen() {
        FeedbackActivity activity = submit("希望增加夜间模式");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TextTipDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Reads the first stored feedback entry, which this test expects to be the one it just
        // submitted.
        JsonObject stored = server.store().list("feedback").get(0).getAsJsonObject();
        assertEquals("2", stored.get("uid").getAsString());
        assertEquals("希望增加夜间模式", stored.get("content").getAsString());
        // The screen stays open while the tip dialog shows, and only the tap on the tip closes it.
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.tvTip).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void emptyOrOver300CharactersIsRefusedOnTheDevice() {
        int stored = server.store().list("feedback").size();
        // Two spaces count as empty, so the content check ignores whitespace.
        submit("  ");
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        // 301 characters, one over the 300-character limit named in the toast.
        char[] text = new char[301];
        Arrays.fill(text, '好');
        submit(new String(text));
        assertEquals("反馈内容最多不能超过300字", ShadowToast.getTextOfLatestToast());
        // Neither refused submission reached the backend.
        assertEquals(stored, server.store().list("feedback").size());
    }

    private FeedbackActivity submit(String text) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        activity.findViewById(R.id.tv_submit).performClick();
        return activity;
    }
}
