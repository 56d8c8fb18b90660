/*
 * Checks the refund list of user 1 and the refund detail screen reached from each card, against
 * the test backend. Before the list loads, one order's stored state is changed so that the list
 * holds two cards, a refused refund first and a completed one second. The completed refund's
 * detail shows its steps, reason, photo and single product without a refusal section. The refused
 * one shows that section and the order total. A detail opened without an order number only reports
 * that.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.logIn;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.rows;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderRefundActivityTest extends BackendTest {

    @Test
    public void theRefundListLeadsToEachRefundsStepsReasonAndPhotos() {
        logIn("1");
        // The store change is made before the activity is built, because the list is requested
        // when the screen starts.
        server.store().find("orders", "orderNum", "202405080001").addProperty("orderState", "7");
        OrderRefundActivity refunds = Robolectric.buildActivity(OrderRefundActivity.class).setup().get();
        assertEquals("退款/售后", text(refunds, R.id.baseTitle));
        RecyclerView list = ((NiceRecyclerView) refunds.findViewById(R.id.recyclerView)).rv;
        // The adapter count is awaited first, and rows then reads the two cards.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        List<View> cards = rows(list);
        assertEquals(2, cards.size());
        assertEquals("退款拒绝", text(cards.get(0), R.id.tv_order_state));
        // Each card starts the refund detail, and the started intent is used as it stands to build
        // that screen.
        cards.get(1).performClick();

        OrderRefundDetailActivity done = Robolectric.buildActivity(OrderRefundDetailActivity.class,
                shadowOf(refunds).getNextStartedActivity()).setup().get();
        // The date block fills only when the refund has loaded, so it marks the screen as ready.
        waitFor(() -> !text(done, R.id.tv_date).isEmpty());
        assertEquals("退款完成", text(done, R.id.tv_order_state));
        assertEquals("灯罩有裂纹", text(done, R.id.tv_reason));
        assertEquals("2024-04-23 10:00", text(done, R.id.tv_time_wc));
        // Unlike the order detail, the last label and value pair here has no trailing newline.
        assertEquals("订单号:\t202404200001\n退款时间:\t2024-04-22 09:00\n审核时间:\t2024-04-23 10:00", text(done, R.id.tv_date));
        // The one refund photo appears as one child of the photo row.
        assertEquals(1, ((ViewGroup) done.findViewById(R.id.fl_layout)).getChildCount());
        // A completed refund hides the refusal section.
        assertEquals(View.GONE, done.findViewById(R.id.ll_refuse).getVisibility());
        List<View> goods = rows(done.findViewById(R.id.recyclerView));
        assertEquals(1, goods.size());
        assertEquals("客厅吸顶灯", text(goods.get(0), R.id.tv_title));

        // The list screen is still usable after the first detail was started, so the same cards
        // give the refused refund.
        cards.get(0).performClick();
        OrderRefundDetailActivity refused = Robolectric.buildActivity(OrderRefundDetailActivity.class,
                shadowOf(refunds).getNextStartedActivity()).setup().get();
        waitFor(() -> "退款拒绝".equals(text(refused, R.id.tv_order_state)));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.ll_refuse).getVisibility());
        // The refused refund shows the same total as that order on the other detail screens.
        assertEquals("¥ 307.00", text(refused, R.id.tv_total_price));
    }

    @Test
    public void aDetailWithoutAnOrderNumberSaysSo() {
        logIn("1");
        // The intent has no order number, so the screen reports an invalid order number as soon as
        // it starts.
        Robolectric.buildActivity(OrderRefundDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderRefundDetailActivity.class)).setup();
        assertEquals("无效订单号", ShadowToast.getTextOfLatestToast());
    }
}
