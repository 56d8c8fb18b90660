/*
 * Checks that an order can be refunded from its detail screen against the test backend. The detail
 * screen's title-bar button starts the refund screen. Each refund screen is then built from the
 * intent the detail screen started, so it gets the same extras. A blank reason is refused on the
 * device. A reason with one picked photo is sent, stored on the order and handed back to the
 * detail screen, which passes a result on and hides its refund button. An order awaiting receipt
 * offers the same refund screen.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.logIn;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.pickPhoto;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.readAll;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OrderApplyRefundActivityTest extends BackendTest {

    @Test
    public void aRefundNeedsAReasonThenGoesInWithItsPhotoAndTheDetailShowsIt() throws Exception {
        logIn("1");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", "202405080001")).setup().get();
        // The button text and its visibility are set from the loaded order, so the test waits for
        // both before tapping.
        waitFor(() -> "申请退款".equals(text(detail, R.id.rightText)) && detail.findViewById(R.id.rightText).isShown());
        detail.findViewById(R.id.rightText).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();

        OrderApplyRefundActivity refund = Robolectric.buildActivity(OrderApplyRefundActivity.class, intent).setup().get();
        // The refund screen shows the same total as the order, formatted with "¥ ".
        assertEquals("¥ 307.00", text(refund, R.id.tv_total_price));
        ((EditText) refund.findViewById(R.id.et_reason)).setText("   ");
        refund.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写申请原因", ShadowToast.getTextOfLatestToast());
        assertFalse(refund.isFinishing());

        refund.findViewById(R.id.iv_add).performClick();
        // pickPhoto answers the picker intent the add button started and returns the file it
        // chose, which is later compared with the uploaded copy.
        File photo = pickPhoto(refund, shadowOf(refund).getNextStartedActivity());
        RecyclerView photos = refund.findViewById(R.id.recyclerImgs);
        // The photo counts as added once the image list holds it.
        waitFor(() -> photos.getAdapter().getItemCount() == 1);
        ((EditText) refund.findViewById(R.id.et_reason)).setText("不想要了");
        refund.findViewById(R.id.tv_submit).performClick();
        waitFor(refund::isFinishing);
        assertEquals("申请已提交，请等待商家审核", ShadowToast.getTextOfLatestToast());

        JsonObject order = server.store().find("orders", "orderNum", "202405080001");
        // After the refund request the stored state is "5" and the reason is saved as typed.
        assertEquals("5", order.get("orderState").getAsString());
        assertEquals("不想要了", order.get("reason").getAsString());
        // The first refund picture URL must serve exactly the bytes of the picked file, so the
        // upload is checked end to end.
        try (InputStream in = new URL(order.getAsJsonArray("refundPics").get(0).getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), readAll(in));
        }
        // The detail screen learns of the refund only through this result, which the test passes
        // back by hand.
        shadowOf(detail).receiveResult(intent, shadowOf(refund).getResultCode(), null);
        // The detail screen sets its own result to 168 for the screen that opened it.
        assertEquals(168, shadowOf(detail).getResultCode());
        // After the refund the detail screen reloads the order and hides the refund button.
        waitFor(() -> !detail.findViewById(R.id.rightText).isShown());
    }

    @Test
    public void anOrderAwaitingReceiptOffersARefundToo() {
        logIn("1");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", "202405050001")).setup().get();
        waitFor(() -> "申请退款".equals(text(detail, R.id.rightText)) && detail.findViewById(R.id.rightText).isShown());
        detail.findViewById(R.id.rightText).performClick();
        assertEquals(OrderApplyRefundActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
