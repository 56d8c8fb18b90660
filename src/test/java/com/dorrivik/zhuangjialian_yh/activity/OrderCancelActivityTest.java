/*
 * Checks cancelling an order that is awaiting payment. Starting from its detail screen, the test
 * opens the cancel screen with the intent that detail screen started. It picks the third of the
 * reasons listed from the cancel_order_reason string array and submits. The order's stored state
 * and reason must change, the cancel screen returns 168, and the detail screen, handed that
 * result, closes and passes the same code on.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.logIn;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.rows;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderCancelActivityTest extends BackendTest {

    @Test
    public void theDetailCancelsAnOrderAwaitingPaymentWithThePickedReason() {
        logIn("1");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", "202405100001")).setup().get();
        // The pay button shows only once the order has loaded as awaiting payment, so it marks the
        // screen as ready.
        waitFor(() -> detail.findViewById(R.id.tv_pay).getVisibility() == View.VISIBLE);
        // For an unpaid order the title-bar button offers cancelling, not a refund.
        assertEquals("取消订单", text(detail, R.id.rightText));
        detail.findViewById(R.id.rightText).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();

        OrderCancelActivity cancel = Robolectric.buildActivity(OrderCancelActivity.class, intent).setup().get();
        assertEquals("取消订单申请", text(cancel, R.id.baseTitle));
        RecyclerView reasons = cancel.findViewById(R.id.recyclerView);
        List<View> rows = rows(reasons);
        String[] all = cancel.getResources().getStringArray(R.array.cancel_order_reason);
        // One row per entry of the reason array, so the list has no extra or missing rows.
        assertEquals(all.length, rows.size());
        rows.get(2).performClick();
        // The rows are looked up again after the click, and the row that was clicked must show the
        // selected radio image.
        ImageView check = rows(reasons).get(2).findViewById(R.id.iv_check);
        assertEquals(R.mipmap.radio_sec, shadowOf(check.getDrawable()).getCreatedFromResId());
        cancel.findViewById(R.id.tv_submit).performClick();
        waitFor(cancel::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(168, shadowOf(cancel).getResultCode());

        JsonObject order = server.store().find("orders", "orderNum", "202405100001");
        // The stored state becomes "10", and the saved reason is the array entry at the clicked
        // index 2.
        assertEquals("10", order.get("orderState").getAsString());
        assertEquals(all[2], order.get("cancelReason").getAsString());
        shadowOf(detail).receiveResult(intent, 168, null);
        // Given a 168 result, the detail screen closes itself and hands 168 to the screen that
        // opened it.
        assertTrue(detail.isFinishing());
        assertEquals(168, shadowOf(detail).getResultCode());
    }
}
