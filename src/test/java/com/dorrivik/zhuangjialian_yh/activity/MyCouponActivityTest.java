/*
 * Checks the coupon screen of user 2, opened from the Me tab of the main screen. It walks the
 * three tabs in order and expects one coupon in each, with its validity line, its shop restriction
 * and a price colour. Only the first tab, for unused coupons, shows the price in the primary
 * colour. Tapping the unused coupon must open the detail of its shop.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyCouponActivityTest extends BackendTest {

    @Test
    public void theUsersCouponsAreSortedIntoUnusedExpiredAndUsedAndOneLeadsToItsShop() {
        asUser("2");
        MainActivity main = startMain();
        tab(main, R.id.tab_me).findViewById(R.id.linearCoupon).performClick();
        MyCouponActivity coupons = opened(main, MyCouponActivity.class);
        TabLayout tabs = coupons.findViewById(R.id.indicator);
        // Row i holds the tab title, the validity line and the shop note expected on tab i.
        String[][] expected = {{"未使用", "有效期至：2099-12-31", "仅限【钱塘卫浴旗舰店】店铺使用"},
                {"已过期", "有效期至：2020-01-01", "仅限【西湖建材馆】店铺使用"},
                {"已使用", "有效期至：2099-12-31", "仅限【西湖建材馆】店铺使用"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            // The test takes fragment i as the page for tab i, so it relies on the fragments being
            // added in tab order.
            RecyclerView list = ((NiceRecyclerView) coupons.getSupportFragmentManager().getFragments().get(i)
                    .getView().findViewById(R.id.recyclerView)).rv;
            // Requiring one laid-out child as well as an adapter count of 1 makes sure
            // getChildAt(0) below returns a bound view.
            waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
            View coupon = list.getChildAt(0);
            assertEquals(expected[i][1], text(coupon, R.id.tvTime));
            assertEquals(expected[i][2], text(coupon, R.id.tvTip));
            int colour = ((TextView) coupon.findViewById(R.id.tvPrice)).getCurrentTextColor();
            // Tab 0 expects the primary colour and tabs 1 and 2 expect the hint colour, so only
            // unused coupons look active.
            assertEquals(ContextCompat.getColor(coupons, i == 0 ? R.color.colorPrimary : R.color.hintColor), colour);
        }
        tabs.getTabAt(0).select();
        ((NiceRecyclerView) coupons.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recyclerView)).rv.getChildAt(0).performClick();
        // The shop is identified by the "oid" extra, and it must be "2", the shop this coupon is
        // limited to.
        assertEquals("2", opened(coupons, ShopDetailActivity.class).getIntent().getStringExtra("oid"));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
