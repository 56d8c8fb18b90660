/*
 * Opens a shop page from the first entry of the home feed's shop list and walks through its
 * actions. These are following and unfollowing against the backend's collectNum, coupons, all
 * goods, the classification grid, dialing, a route in a map app, and sharing. The second test
 * covers following while logged out and routing with no map app installed. openFirstQualityShop
 * waits until tabAll is enabled before returning, and the tests treat that as the point where the
 * shop has loaded. next() pops the next started intent and checks which screen it targets.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.AMapUtil;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopDetailActivityTest extends BackendTest {

    @Test
    public void aShopsPageFollowsAndLeadsToItsCouponsGoodsClassificationPhoneRouteAndShare() {
        asUser("1");
        ShopDetailActivity shop = openFirstQualityShop(startMain());
        assertEquals("西湖建材馆", text(shop, R.id.name));
        // The fan count is shown in units of ten thousand with two decimals: collectNum 12345
        // gives 1.2345, shown as 1.23万.
        assertEquals("1.23万粉丝", text(shop, R.id.fansNum));
        assertEquals("浙江省杭州市西湖区文三路 100 号", text(shop, R.id.addr));
        assertEquals("关注", text(shop, R.id.toFollow));
        shop.findViewById(R.id.toFollow).performClick();
        waitFor(() -> "已关注".equals(text(shop, R.id.toFollow)));
        assertEquals("已关注", ShadowToast.getTextOfLatestToast());
        // Following raises the stored collectNum from 12345 to 12346, and unfollowing below
        // returns it to 12345.
        assertEquals(12346, server.store().find("shops", "shopId", "1").get("collectNum").getAsInt());
        shop.findViewById(R.id.toFollow).performClick();
        waitFor(() -> "关注".equals(text(shop, R.id.toFollow)));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(12345, server.store().find("shops", "shopId", "1").get("collectNum").getAsInt());

        shop.findViewById(R.id.toVoucher).performClick();
        assertEquals("1", next(shop, CouponShopActivity.class).getStringExtra("oid"));
        shop.findViewById(R.id.tabAll).performClick();
        ClassifyGoodsListActivity all = opened(shop, ClassifyGoodsListActivity.class);
        assertEquals("全部商品", text(all, R.id.baseTitle));
        RecyclerView goods = ((NiceRecyclerView) all.findViewById(R.id.recyclerView)).rv;
        // The all-goods screen loads asynchronously; this shop has four goods.
        waitFor(() -> goods.getAdapter().getItemCount() == 4);

        shop.findViewById(R.id.tabClass).performClick();
        ShopClassificationActivity classes = opened(shop, ShopClassificationActivity.class);
        RecyclerView grid = classes.findViewById(R.id.recycler);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 1);
        // tap sends a raw down/up pair at a point, so what opens depends on what lies under it; a
        // point near the bottom-right corner lies outside the only cell and starts nothing.
        tap(grid, grid.getWidth() - 5, grid.getHeight() - 5);
        assertNull(shadowOf(classes).getNextStartedActivity());
        View only = grid.getChildAt(0);
        assertEquals("瓷砖地板", ((TextView) only.findViewById(R.id.text)).getText().toString());
        // Taps the centre of the only cell, which opens the classify screen with both the class
        // oid and the shopId.
        tap(grid, only.getLeft() + only.getWidth() / 2f, only.getTop() + only.getHeight() / 2f);
        Intent classify = next(classes, ClassifyActivity.class);
        assertEquals("1", classify.getStringExtra("oid"));
        assertEquals("1", classify.getStringExtra("shopId"));

        shop.findViewById(R.id.call).performClick();
        // The call button asks in a dialog first; actionRight confirms it and starts the dial
        // intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionRight).performClick();
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-86651001", dial.getDataString());

        // Registers an activity for AMapUtil.AMAP_PACKAGE that accepts ACTION_VIEW on amapuri
        // URIs, so the route intent resolves; the second test leaves this out and gets a toast
        // instead.
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName amap = new ComponentName(AMapUtil.AMAP_PACKAGE, AMapUtil.AMAP_PACKAGE + ".RouteActivity");
        apps.addActivityIfNotPresent(amap);
        IntentFilter routes = new IntentFilter(Intent.ACTION_VIEW);
        routes.addCategory(Intent.CATEGORY_DEFAULT);
        routes.addDataScheme("amapuri");
        apps.addIntentFilterForActivity(amap, routes);
        shop.findViewById(R.id.locateImg).performClick();
        String route = shadowOf(shop).getNextStartedActivity().getDataString();
        // The route URI must carry the shop's destination latitude and longitude; the URI itself
        // is the failure message.
        assertTrue(route, route.startsWith("amapuri://route/plan/") && route.contains("&dlat=30.27&dlon=120.13&dname="));

        shop.findViewById(R.id.iv_share).performClick();
        // Sharing starts a chooser, so the actual share intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(shop).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("西湖建材馆\n浙江省杭州市西湖区文三路 100 号\nhttp://127.0.0.1:8080/home/Assembly/shop.html?id=1",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void loggedOutFollowingAsksForTheLoginAndWithoutAMapAppTheRouteAsksForOne() {
        ShopDetailActivity shop = openFirstQualityShop(startMain());
        // Nobody is logged in in this test, so follow opens the login screen.
        shop.findViewById(R.id.toFollow).performClick();
        next(shop, LoginActivity.class);
        // Tapping the address also asks for a route; with no activity registered for amapuri, it
        // toasts and starts nothing.
        shop.findViewById(R.id.addr).performClick();
        assertEquals("请先安装高德地图", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    private static ShopDetailActivity openFirstQualityShop(MainActivity main) {
        RecyclerView shops = main.findViewById(R.id.niceShopRecycler);
        // Requires position 0 of the shop list to be laid out, or findViewHolderForAdapterPosition
        // returns null.
        shops.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShopDetailActivity shop = opened(main, ShopDetailActivity.class);
        waitFor(() -> shop.findViewById(R.id.tabAll).isEnabled());
        return shop;
    }

    private static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share the same down time t, with the up event 50 ms later at the same point,
        // which makes a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
