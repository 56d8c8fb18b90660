/*
 * Submits an order from an intent shaped like the cart's: one shop with 2 × 68.00 of goods and 10
 * freight. The totals work out as 2 × 68 = 136 for goods and 136 + 10 = 146 to pay. The first test
 * picks a coupon worth 10 off from two claimed ones, so the amount due becomes 146 − 10 = 136. It
 * then adds a note and checks the stored order, the used coupon and the cart. The second test
 * covers a user with no address, who is refused until an address is picked. Results from other
 * screens are delivered by hand with receiveResult, because each screen is built on its own.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.bean.ShopListReqBean;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.logIn;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.rows;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubmitOrderActivityTest extends BackendTest {

    @Test
    public void submitsWithTheDefaultAddressAPickedCouponAndANoteThenOpensPayment() {
        logIn("1");
        // The first claim is kept so its used flag can be checked after the order is placed.
        JsonObject tenOff = claim("1");
        server.store().list("userCoupons").add(tenOff);
        server.store().list("userCoupons").add(claim("2"));
        server.store().list("cart").add(new JsonParser().parse("{cartId: '91', uid: '1', goodsId: '1', specifId: '11', count: 2}"));
        // Cart row 91 matches the ordered line, while 92 is not part of the order and must remain
        // afterwards.
        server.store().list("cart").add(new JsonParser().parse("{cartId: '92', uid: '1', goodsId: '3', specifId: '31', count: 1}"));
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, cartIntent()).setup().get();
        assertEquals("提交订单", text(submit, R.id.baseTitle));
        // The default address loads asynchronously; addrView only becomes visible once it arrives.
        waitFor(() -> submit.findViewById(R.id.addrView).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(submit, R.id.addrName));
        assertEquals("浙江省杭州市文三路 90 号", text(submit, R.id.addrDetail));
        assertEquals("¥ 146.00", text(submit, R.id.payMoney));
        assertEquals("¥ 68.00", text(submit, R.id.price));

        submit.findViewById(R.id.couponView).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivity();
        // The coupon picker gets 136.0 = 2 × 68.00, the goods price without the 10 freight.
        assertEquals(136.0, pick.getDoubleExtra("orderPrice", 0), 0);
        PickCouponActivity coupons = Robolectric.buildActivity(PickCouponActivity.class, pick).setup().get();
        RecyclerView rv = ((NiceRecyclerView) coupons.findViewById(R.id.recyclerView)).rv;
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        View over = rows(rv).get(1);
        assertEquals("50", text(over, R.id.tvPrice));
        // The 50 coupon is drawn in the hint colour, and clicking it below sets no result.
        assertEquals(ContextCompat.getColor(coupons, R.color.hintColor), ((TextView) over.findViewById(R.id.tvPrice)).getCurrentTextColor());
        over.performClick();
        assertNull(shadowOf(coupons).getResultIntent());
        rows(rv).get(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        // The picker's result is handed to the submit screen directly, as the two were built
        // separately.
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // 146.00 − 10 = 136.00 once the 10-off coupon is applied.
        assertEquals("¥ 136.00", text(submit, R.id.payMoney));
        waitFor(() -> "-¥10.0".equals(text(submit, R.id.couponDes)));
        ((EditText) submit.findViewById(R.id.note)).setText("请周末送货");

        submit.findViewById(R.id.purchaseNow).performClick();
        waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent pay = shadowOf(submit).getNextStartedActivity();
        assertEquals(PayModeSelectActivity.class.getName(), pay.getComponent().getClassName());
        // The price extra is the string form of a double, hence "136.0".
        assertEquals("136.0", pay.getStringExtra("price"));
        // The order is found by the orderNum equal to the id extra handed to the payment screen.
        JsonObject order = server.store().find("orders", "orderNum", pay.getStringExtra("id"));
        assertEquals("1", order.get("orderState").getAsString());
        assertEquals("136.00", order.get("oderTotalPrice").getAsString());
        assertEquals("请周末送货", order.get("message").getAsString());
        assertEquals("文三路 90 号", order.get("address").getAsString());
        assertEquals("2", order.getAsJsonArray("commoditys").get(0).getAsJsonObject().get("commodityBuyNum").getAsString());
        // The claimed coupon object, shared with the store, is marked used.
        assertEquals("1", tenOff.get("used").getAsString());
        // Only the ordered cart row is removed; row 92 keeps its goods.
        assertNull(server.store().find("cart", "cartId", "91"));
        assertEquals("3", server.store().find("cart", "cartId", "92").get("goodsId").getAsString());
    }

    @Test
    public void withoutAnAddressItAsksForOneAndAPickedOneIsShown() {
        // User 2 has no default address, so submitting is refused with a toast and no order is
        // stored.
        logIn("2");
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, cartIntent()).setup().get();
        submit.findViewById(R.id.purchaseNow).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("orders", "uid", "2"));

        submit.findViewById(R.id.emptyAddr).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivity();
        // The address list is opened in pick mode.
        assertTrue(pick.getBooleanExtra("pick", false));
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("addressId", "9")
                .putExtra("username", "李四").putExtra("city", "广东省深圳市").putExtra("address", "深南大道 1 号"));
        assertEquals(View.VISIBLE, submit.findViewById(R.id.addrView).getVisibility());
        // The shown detail joins the picked city and address.
        assertEquals("广东省深圳市深南大道 1 号", text(submit, R.id.addrDetail));
    }

    /** As the cart sends it: one shop, 2 × 68.00 with 10 freight. */
    private static Intent cartIntent() {
        ShopListReqBean.GoodsListReqBean line = new ShopListReqBean.GoodsListReqBean();
        line.setGoodsId("1");
        line.setSpecifId("11");
        line.setCount("2");
        line.setGoodsTitle("仿古瓷砖 600×600");
        line.setSpecifName("哑光灰");
        line.setSpecifPrice("68.00");
        ShopListReqBean shop = new ShopListReqBean();
        shop.setShopId("1");
        shop.setShopName("西湖建材馆");
        shop.setFreight("10");
        shop.setPurchaseNum(2);
        // 146 = 2 × 68.00 + 10 freight, the same amount passed as orderPrice below.
        shop.setPurchaseSumPrice(146);
        shop.setGoodsList(new ArrayList<>(java.util.Collections.singletonList(line)));
        ArrayList<ShopListReqBean> bean = new ArrayList<>();
        bean.add(shop);
        return new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class)
                .putExtra("bean", bean).putExtra("orderPrice", 146.0);
    }

    private static JsonObject claim(String couponId) {
        // Gson's parser accepts these unquoted keys; used '0' marks the coupon as not yet used.
        return new JsonParser().parse("{uid: '1', securitiesid: '" + couponId + "', used: '0'}").getAsJsonObject();
    }
}
