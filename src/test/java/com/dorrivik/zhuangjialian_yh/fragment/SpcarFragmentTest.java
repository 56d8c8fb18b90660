/*
 * Tests the cart tab for user 1. The expandable list shows shop header rows and goods rows.
 * Checking rows sets the bottom total, and plus and minus change the count on the backend store
 * before the number shows. Checkout carries only the checked lines to SubmitOrderActivity, and
 * edit mode deletes one line directly or the checked ones through the bottom button, down to the
 * empty view.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.activity.SubmitOrderActivity;
import com.dorrivik.zhuangjialian_yh.bean.ShopListReqBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SpcarFragmentTest extends BackendTest {

    @Test
    public void checkedGoodsMakeTheTotalCountsChangeOnTheBackendAndCheckoutCarriesTheLines() {
        asUser("1");
        MainActivity main = startMain();
        View cart = tab(main, R.id.tab_spcar);
        ExpandableListView list = cart.findViewById(R.id.expand_list);
        View bottom = cart.findViewById(R.id.ll_bottom);
        // Four rows are two shop headers, each followed by its one goods line.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("西湖建材馆", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("客厅抛光砖 800x800", text(list.getChildAt(1), R.id.tv_goods_title));
        cart.findViewById(R.id.tv_submit).performClick();
        // With nothing checked, checkout refuses with a toast.
        assertEquals("请选中您要结算的商品", ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).performClick();
        // Checking row 1 (two at 89.50) gives 179.00.
        assertEquals("¥ 179.00", text(bottom, R.id.tv_price));
        list.getChildAt(1).findViewById(R.id.iv_add).performClick();
        waitFor(() -> "3".equals(text(list.getChildAt(1), R.id.tv_number)));
        assertEquals("¥ 268.50", text(bottom, R.id.tv_price));
        assertEquals(3, server.store().find("cart", "cartId", "1").get("count").getAsInt());
        list.getChildAt(1).findViewById(R.id.iv_minus).performClick();
        waitFor(() -> "2".equals(text(list.getChildAt(1), R.id.tv_number)));
        cart.findViewById(R.id.tv_check).performClick();
        // After minus brings the count back to 2, check-all adds the second shop's 2999.00 line:
        // 179.00 + 2999.00 = 3178.00.
        assertEquals("¥ 3178.00", text(bottom, R.id.tv_price));
        // Tapping row 2 leaves only the first shop's line checked, as the single-line checkout
        // below shows.
        list.getChildAt(2).performClick();

        cart.findViewById(R.id.tv_submit).performClick();
        SubmitOrderActivity submit = opened(main, SubmitOrderActivity.class);
        @SuppressWarnings("unchecked")
        ArrayList<ShopListReqBean> lines = (ArrayList<ShopListReqBean>) submit.getIntent().getSerializableExtra("bean");
        assertEquals(1, lines.size());
        assertEquals("2", lines.get(0).getGoodsList().get(0).getCount());
        // The submit screen shows 189.00 to pay for these two goods.
        assertEquals("¥ 189.00", text(submit.findViewById(android.R.id.content), R.id.payMoney));

        // The right text switches the cart into edit mode, where the bottom button deletes.
        cart.findViewById(R.id.tv_right_text).performClick();
        assertEquals("删除", text(cart, R.id.tv_submit));
        list.getChildAt(3).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertNull(server.store().find("cart", "cartId", "2"));
        cart.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选中您要删除的商品", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).performClick();
        cart.findViewById(R.id.tv_submit).performClick();
        // Checking the remaining group and deleting empties the cart, so the empty view shows.
        waitFor(() -> cart.findViewById(R.id.in_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, server.store().list("cart").size());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
