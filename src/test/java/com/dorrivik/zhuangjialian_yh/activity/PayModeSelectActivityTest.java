/*
 * Drives the payment-mode screen against the test backend. BCPay is replaced by ShadowBCPay, which
 * keeps the last request in lastRequest and answers paid or unpaid according to its paid flag.
 * Each test signs in, opens the screen through open() with a price, an order number and the
 * is_detail flag, then taps pay. The tests check the toast, the request sent to billing, the
 * payment and order records in the store, and which screen comes next. The success path goes on
 * into PurchaseSuccessActivity and checks that it leads to the order list.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.beecloud.BCPay;
import cn.beecloud.ShadowBCPay;
import cn.beecloud.entity.BCReqParams;

import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.logIn;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs ShadowBCPay for every test in this class. Its fields are static, so they are shared
 * across tests.
 */
@Config(shadows = ShadowBCPay.class)
public class PayModeSelectActivityTest extends BackendTest {

    /**
     * Resets the shared shadow fields after each test. Without this, a paid answer or an old
     * request would carry into the next test.
     */
    @After
    public void unpaid() {
        ShadowBCPay.paid = false;
        ShadowBCPay.lastRequest = null;
    }

    @Test
    public void billingAnswersUnpaidSoTheFailureShowsAndTheOrderStaysAwaitingPayment() {
        logIn("1");
        // The order is "202405100001", its price is the string "79.40", and is_detail is true.
        PayModeSelectActivity pay = open("79.40", "202405100001", true);
        assertEquals("¥ 79.40", text(pay, R.id.money));

        pay.findViewById(R.id.pay).performClick();
        // Billing answers asynchronously, so the test waits for the failure toast. String.valueOf
        // turns a missing toast into "null" instead of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        assertEquals("支付失败, 原因: -1 # UNPAID # 没有可用的支付服务，订单未支付", ShadowToast.getTextOfLatestToast());
        BCPay.PayParams request = ShadowBCPay.lastRequest;
        // The ALI_APP channel is used when no other channel has been tapped.
        assertSame(BCReqParams.BCChannelTypes.ALI_APP, request.channelType);
        // 79.40 yuan is 7940 fen, though 79.4 * 100 is 7940.000000000001 in binary
        assertEquals(7940, request.billTotalFee.intValue());
        // The backend stored a payment under the bill number sent to billing, and it lists the
        // order.
        JsonObject payment = server.store().find("payments", "payNum", request.billNum);
        assertEquals("202405100001", payment.getAsJsonArray("orders").get(0).getAsString());
        // The order's state stays "1", so the unpaid answer did not move it on.
        assertEquals("1", server.store().find("orders", "orderNum", "202405100001").get("orderState").getAsString());
        assertFalse(pay.isFinishing());

        // Choosing the wxView row switches the channel. In the test runtime, that payment only
        // yields the not-installed toast.
        pay.findViewById(R.id.wxView).performClick();
        pay.findViewById(R.id.pay).performClick();
        waitFor(() -> "您尚未安装微信或者安装的微信版本不支持".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyPriceIsRefusedBeforeBilling() {
        logIn("1");
        // Keeps the current request, so assertSame can show that no new billing request was made.
        BCPay.PayParams before = ShadowBCPay.lastRequest;
        PayModeSelectActivity pay = open("", "202405100001", true);
        pay.findViewById(R.id.pay).performClick();
        waitFor(() -> "支付金额不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(before, ShadowBCPay.lastRequest);
    }

    @Test
    public void aPaidAnswerOpensTheSuccessPageThatLeadsToTheOrderList() {
        logIn("1");
        // Makes the shadow answer paid for this test. The @After method turns it back off.
        ShadowBCPay.paid = true;
        PayModeSelectActivity pay = open("79.40", "202405100001", false);
        pay.findViewById(R.id.pay).performClick();
        waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The success page is started with the bill number as its "id" extra.
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(PurchaseSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(ShadowBCPay.lastRequest.billNum, success.getStringExtra("id"));

        // Builds the success page from that intent, to check the rest of the flow.
        PurchaseSuccessActivity page = Robolectric.buildActivity(PurchaseSuccessActivity.class, success).setup().get();
        page.findViewById(R.id.toDetail).performClick();
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(MyOrderListActivity.class.getName(), list.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is set on the order-list intent, and the success page finishes
        // itself.
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(page.isFinishing());
    }

    /**
     * Builds the launch intent with the "price", "id" and "is_detail" extras the screen reads, and
     * runs it through its full start-up.
     */
    private static PayModeSelectActivity open(String price, String id, boolean isDetail) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayModeSelectActivity.class)
                .putExtra("price", price).putExtra("id", id).putExtra("is_detail", isDetail);
        return Robolectric.buildActivity(PayModeSelectActivity.class, intent).setup().get();
    }
}
