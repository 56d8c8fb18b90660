/*
 * Checks the order list tabs of user 1 and the order detail screen reached from them, against the
 * test backend. open starts the list on the tab matching a MyOrderListType. cards waits for a
 * tab's rows, and list finds a tab's RecyclerView only while that page is visible. The first test
 * reads the buttons and texts of cards in several states and follows a card into the detail
 * screen. The second confirms receipt through a dialog and checks that the order leaves its tab,
 * changes state in the store and shows a review button on the last tab.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.adapter.MyOrderListPagerAdapter;
import com.dorrivik.zhuangjialian_yh.type.MyOrderListType;
import com.dorrivik.zhuangjialian_yh.view.ActionDialog;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.logIn;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.rows;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderListActivityTest extends BackendTest {

    @Test
    public void eachTabListsTheOrdersInItsStateWithTheirButtonsAndACardOpensTheDetail() {
        logIn("1");
        MyOrderListActivity orders = open(MyOrderListType.DFK);
        TabLayout tabs = orders.findViewById(R.id.tabLayout);
        // Six tabs, the last of which lists orders awaiting review.
        assertEquals(6, tabs.getTabCount());
        assertEquals("待评价", tabs.getTabAt(5).getText().toString());
        ViewPager pager = orders.findViewById(R.id.viewPager);
        // Opening with DFK selects page 1, not page 0, so page 0 is a tab before the
        // awaiting-payment one.
        assertEquals(1, pager.getCurrentItem());
        View dfk = cards(orders, 1).get(0);
        assertEquals("待付款", text(dfk, R.id.tv_order_state));
        // The card shows the total with a "¥ " prefix and two decimals.
        assertEquals("¥ 79.40", text(dfk, R.id.tv_total_price));
        assertEquals("瓷砖美缝剂", text(dfk, R.id.tv_title));
        assertEquals(View.VISIBLE, dfk.findViewById(R.id.tv_pay).getVisibility());
        assertEquals(View.VISIBLE, dfk.findViewById(R.id.tv_cancel).getVisibility());
        // Paying from a card opens the payment chooser with the bare amount, without the "¥ "
        // prefix, and with is_detail set to true.
        dfk.findViewById(R.id.tv_pay).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayModeSelectActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("79.40", pay.getStringExtra("price"));
        assertTrue(pay.getBooleanExtra("is_detail", false));

        // Page 0 lists all five of the user's orders, the last of which has been refunded.
        pager.setCurrentItem(0);
        List<View> all = cards(orders, 0);
        assertEquals(5, all.size());
        assertEquals("已退款", text(all.get(4), R.id.tv_order_state));
        View dps = all.get(1);
        // The second order has no action buttons, so its whole bottom bar is hidden.
        assertEquals(View.GONE, dps.findViewById(R.id.ll_bottom).getVisibility());
        dps.performClick();
        // The card passes its order number as the "id" extra, and that intent is used as it stands
        // to build the detail screen below.
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals("202405080001", detail.getStringExtra("id"));

        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        // The date block is filled only when the order's answer arrives, so an empty text means
        // the detail is still loading.
        waitFor(() -> !text(screen, R.id.tv_date).isEmpty());
        // The contact line has the name and phone separated by three tabs, with the address on a
        // new line.
        assertEquals("张三\t\t\t13800000001\n浙江省杭州市文三路 90 号", text(screen, R.id.tv_user_info));
        assertEquals("钱塘卫浴旗舰店", text(screen, R.id.tv_shop_name));
        assertEquals("¥ 307.00", text(screen, R.id.tv_total_price));
        assertEquals("支付宝", text(screen, R.id.tv_pay_style));
        // Each label and value pair is tab-separated, and each pair ends with a newline, the last
        // one included.
        assertEquals("订单号:\t202405080001\n创建时间:\t2024-05-08 09:00\n付款时间:\t2024-05-08 09:05\n", text(screen, R.id.tv_date));
        // For this paid order the title bar button offers a refund and the pay button is hidden.
        assertEquals("申请退款", text(screen, R.id.rightText));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_pay).getVisibility());
        screen.findViewById(R.id.tv_contact).performClick();
        // The contact button dials the shop through a tel: URI.
        assertEquals("tel:0571-88002002", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void confirmingReceiptMovesTheOrderToAwaitingReview() {
        logIn("1");
        // DQH opens page 4, the tab of orders awaiting receipt.
        MyOrderListActivity orders = open(MyOrderListType.DQH);
        View dqh = cards(orders, 4).get(0);
        // These cards have no pay button, only the confirm action used next.
        assertEquals(View.GONE, dqh.findViewById(R.id.tv_pay).getVisibility());
        dqh.findViewById(R.id.tv_confirm).performClick();
        ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认收货？", dialog.getTitleText().getText().toString());
        dialog.getRightText().performClick();
        waitFor(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()));
        // The confirmed order must leave this tab, so its list ends empty rather than just
        // reloading.
        waitFor(() -> list(orders, 4) != null && list(orders, 4).getAdapter().getItemCount() == 0);

        JsonObject order = server.store().find("orders", "orderNum", "202405050001");
        // The stored state becomes "8", and a "cctime" field is added to the order.
        assertEquals("8", order.get("orderState").getAsString());
        assertTrue(order.has("cctime"));
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(5);
        // On the last tab the same order now offers a review button.
        assertEquals(View.VISIBLE, cards(orders, 5).get(0).findViewById(R.id.tv_comment).getVisibility());
    }

    private static MyOrderListActivity open(MyOrderListType type) {
        // The type enum goes in as the "type" extra, which decides the page the list opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(MyOrderListActivity.class, intent).setup().get();
    }

    /** The cards of the tab, once its list has come. */
    private static List<View> cards(MyOrderListActivity orders, int tab) {
        // An empty list also counts as not ready, so this helper cannot be used on a tab that
        // should stay empty. The second test checks for emptiness through list instead.
        waitFor(() -> list(orders, tab) != null && list(orders, tab).getAdapter().getItemCount() > 0);
        return rows(list(orders, tab));
    }

    /** The tab's list when it is shown, else null. */
    private static RecyclerView list(MyOrderListActivity orders, int tab) {
        ViewPager pager = orders.findViewById(R.id.viewPager);
        // getItem is given the tab index, and its fragment's view is the page checked below.
        Fragment fragment = ((MyOrderListPagerAdapter) pager.getAdapter()).getItem(tab);
        View page = fragment.getView();
        // A page that is not created yet or not the selected one returns null, so callers keep
        // waiting until the pager shows that tab.
        if (page == null || !fragment.getUserVisibleHint()) {
            return null;
        }
        return ((NiceRecyclerView) page.findViewById(R.id.recyclerView)).rv;
    }
}
