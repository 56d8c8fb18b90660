/*
 * A Robolectric test that opens user 1's collected goods from the "me" tab and checks the one
 * listed item. It then opens that item's detail page and taps the collect button, which removes
 * the collect record from the backend. Back on the list, a drag on the smart view reloads it, and
 * the test waits for it to become empty.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GoodsCollectActivityTest extends BackendTest {

    @Test
    public void listsTheCollectedGoodsWhichTheStarOnItsPageTakesBack() {
        asUser("1");
        MainActivity main = startMain();
        tab(main, R.id.tab_me).findViewById(R.id.tvShopCollect).performClick();
        GoodsCollectActivity collected = opened(main, GoodsCollectActivity.class);
        RecyclerView list = ((NiceRecyclerView) collected.findViewById(R.id.recyclerView)).rv;
        // User 1 starts with exactly one collected item.
        waitFor(() -> list.getChildCount() == 1);
        View goods = list.getChildAt(0);
        assertEquals("厨卫防滑砖 300x300", ((TextView) goods.findViewById(R.id.title)).getText().toString());
        assertEquals("¥ 35", ((TextView) goods.findViewById(R.id.price)).getText().toString());

        goods.performClick();
        ProductDetailActivity detail = opened(collected, ProductDetailActivity.class);
        // The collect button is disabled until the detail page has loaded its data.
        waitFor(() -> detail.findViewById(R.id.bCol).isEnabled());
        detail.findViewById(R.id.bCol).performClick();
        // Un-collecting removes the backend record for goods 2.
        waitFor(() -> server.store().find("goodsCollects", "goodsId", "2") == null);
        // Drags the smart view by 300 and then waits until the reloaded adapter has no items.
        drag(collected.findViewById(R.id.smart), 300);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }
}
