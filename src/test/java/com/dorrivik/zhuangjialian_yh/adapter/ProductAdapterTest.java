/*
 * Binds ProductAdapter over four goods that differ only in price and lays them out in a real
 * RecyclerView inside a Robolectric activity. The test then reads the text bound into each row. It
 * covers price formatting and the shop row that the two-argument constructor turns on.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.bean.Define;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The goods cards of the home feed, the special area, the category lists and the searches. */
@RunWith(RobolectricTestRunner.class)
public class ProductAdapterTest {

    @Test
    public void cardsShowThePriceWithTwoDecimalsAndTheShopOnlyWhenAsked() {
        List<Define.Goods> goods = new ArrayList<>();
        // Expected prices: "89.5" gives 89.50, "2999" gives 2999.00, "1.005" rounds to 1.01, and
        // the empty string shows as 0.00.
        for (String price : new String[]{"89.5", "2999", "1.005", ""}) {
            Define.Goods g = new Define.Goods();
            g.goodsPrice = price;
            g.goodsSallsNum = "320";
            g.shopName = "西湖建材馆";
            goods.add(g);
        }
        // With the one-argument constructor the shop row stays hidden.
        RecyclerView plain = show(new ProductAdapter(goods));
        assertEquals("¥ 89.50", text(plain, 0, R.id.price));
        assertEquals("¥ 2999.00", text(plain, 1, R.id.price));
        assertEquals("¥ 1.01", text(plain, 2, R.id.price));
        assertEquals("¥ 0.00", text(plain, 3, R.id.price));
        assertEquals("已售320", text(plain, 0, R.id.saleNum));
        assertEquals(View.GONE, plain.getChildAt(0).findViewById(R.id.shopView).getVisibility());

        RecyclerView withShop = show(new ProductAdapter(goods, true));
        assertEquals(View.VISIBLE, withShop.getChildAt(0).findViewById(R.id.shopView).getVisibility());
        assertEquals("西湖建材馆", text(withShop, 0, R.id.shopName));
    }

    /**
     * Measure and layout are needed so that the RecyclerView creates and binds child views;
     * without them getChildAt finds no rows.
     */
    private static RecyclerView show(ProductAdapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // 4000 px of height lets all four rows be laid out, so child index equals adapter
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // Reading by child index is valid only while nothing has scrolled and every row fits.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
