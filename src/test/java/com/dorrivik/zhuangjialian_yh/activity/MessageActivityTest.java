/*
 * Checks the message list of user 1 against the test backend. Before each test the store is
 * cleared of that user's messages and filled with 23 new unread ones, and the screen is opened
 * with its first page of 20 loaded. The tests page in the rest by pulling up, clear the list
 * through a confirm dialog or cancel it, and refresh back to page one. The unread count is read
 * from the same backend call the home badge uses, to show which messages count as read.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageActivityTest extends BackendTest {

    private MessageActivity activity;
    private RecyclerView rv;

    @Before
    public void logInWith23Messages() {
        // Storing the user id and then calling initUserData makes the app treat user 1 as logged
        // in before the screen asks for its messages.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "USER_ID", "1");
        App.getInstance().initUserData();
        // Each find returns one match, so the loop removes matches one at a time until none is
        // left. Seeded messages of this user therefore cannot change the counts below.
        for (JsonObject m; (m = server.store().find("messages", "uid", "1")) != null; ) {
            server.store().list("messages").remove(m);
        }
        for (int i = 1; i <= 23; i++) {
            JsonObject m = new JsonObject();
            // The ids run "101" through "1023", so each one is unique within this test.
            m.addProperty("messageid", "10" + i);
            m.addProperty("uid", "1");
            m.addProperty("messageTitle", "消息" + i);
            m.addProperty("messageDetail", "内容" + i);
            // %02d pads the day to two digits, so day 3 becomes "03" and the times sort as text in
            // the same order as i. That is why message 23 is the newest.
            m.addProperty("messageTime", String.format("2023-01-%02d 08:00", i));
            m.addProperty("read", "0");
            server.store().list("messages").add(m);
        }
        activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        rv = ((NiceRecyclerView) activity.findViewById(R.id.recyclerView)).rv;
        // The first page holds 20 of the 23 messages, so a count of 20 means page one has arrived.
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
    }

    @Test
    public void listsTheUsersMessagesPagedNewestFirstAndClearEmptiesThem() {
        assertEquals("消息", text(R.id.baseTitle));
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        TextView title = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals("消息23", title.getText().toString());

        assertEquals(3, unreadCount()); // the 20 listed are read now
        // A drag of -300 pulls the list up to load the next page. That page holds the remaining 3,
        // bringing the count to 23.
        drag(activity.findViewById(R.id.smart), -300);
        waitFor(() -> rv.getAdapter().getItemCount() == 23);

        ((TextView) activity.findViewById(R.id.rightText)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认清空", ((TextView) dialog.findViewById(R.id.actionTitle)).getText().toString());
        dialog.findViewById(R.id.actionRight).performClick();
        // Clearing is confirmed only by the toast, so the list and store checks must wait for it.
        waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(0, rv.getAdapter().getItemCount());
        // Only this user's messages are deleted. Any other user's entries must survive the clear.
        for (JsonElement e : server.store().list("messages")) {
            assertTrue(!"1".equals(e.getAsJsonObject().get("uid").getAsString()));
        }
        assertEquals(0, unreadCount());
    }

    @Test
    public void cancelKeepsTheMessagesAndRefreshStartsAgainAtPageOne() {
        drag(activity.findViewById(R.id.smart), -300);
        waitFor(() -> rv.getAdapter().getItemCount() == 23);

        ((TextView) activity.findViewById(R.id.rightText)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionLeft).performClick();
        // A drag of +300 pulls down to refresh, and the list drops back to the first 20.
        drag(activity.findViewById(R.id.smart), 300);
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        // 23 of this user plus one message of another user: cancelling the dialog deleted nothing.
        assertEquals(24, server.store().list("messages").size());
    }

    /** Asks the backend for the unread count, as the home badge does. */
    private int unreadCount() {
        // -1 is never a real count, so it marks "no answer yet" for the wait below.
        final int[] count = {-1};
        new HttpInterface(activity).getUnReadMsgCount(new MApiResultCallback() {
            @Override
            public void onSuccess(String result) {
                count[0] = JSON.parseObject(result).getIntValue("object");
            }

            @Override
            public void onFail(String result) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onFinish(String result) {
            }
        });
        // Only onSuccess sets the count. If the call fails, this wait gets no answer and does not
        // end with a value.
        waitFor(() -> count[0] >= 0);
        return count[0];
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
