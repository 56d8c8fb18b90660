/*
 * Tests the goods detail screen, reached the way a user gets there: tapping a row of the home
 * feed's recommendation list through openGoods. The first test checks the title, price, image
 * indicator, shop, description and reviews. It then toggles the shop follow and the goods collect,
 * checking the store's storeFollows and goodsCollects records each time. The second test picks a
 * spec and a count in the add-to-cart popup and checks the cart line stored by the backend. It
 * also checks that goods with no specs are refused. The third test reads the text of the share
 * intent. Asynchronous results are awaited with waitFor before anything is asserted.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailActivityTest extends BackendTest {

    @Test
    public void showsTheGoodsWithSpecsAndReviewsAndFollowsItsShopAndCollectsIt() {
        // Signs in as user 1, so the follow, collect and cart calls are made for that user.
        asUser("1");
        ProductDetailActivity detail = openGoods(0);
        assertEquals("客厅抛光砖 800x800", text(detail, R.id.ptitle));
        assertEquals("¥ 89.50", text(detail, R.id.price));
        // The indicator reads "1/2", so it shows the first of two images.
        assertEquals("1/2", text(detail, R.id.indicator));
        assertEquals("西湖建材馆", text(detail, R.id.shopName));
        assertEquals("防滑耐磨，适合客厅铺贴。", text(detail, R.id.detailContent));
        RecyclerView reviews = detail.findViewById(R.id.evalRecycler);
        // The goods carries two reviews, and the first row shows the first review's text.
        assertEquals(2, reviews.getAdapter().getItemCount());
        assertEquals("颜色很正，铺出来很大气。", ((TextView) reviews.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.des)).getText().toString());
        detail.findViewById(R.id.evalMore).performClick();
        // "See more" opens the review list with the goods id "1" as "oid".
        assertEquals("1", opened(detail, ProductEvalListActivity.class).getIntent().getStringExtra("oid"));

        assertEquals("关注", text(detail, R.id.follow));
        detail.findViewById(R.id.follow).performClick();
        // Follow is a backend call, so the test waits for the label to change. The record for shop
        // "1" must exist afterwards and be gone after the second tap.
        waitFor(() -> "已关注".equals(text(detail, R.id.follow)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.store().find("storeFollows", "shopId", "1"));
        detail.findViewById(R.id.follow).performClick();
        waitFor(() -> "关注".equals(text(detail, R.id.follow)));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("storeFollows", "shopId", "1"));

        detail.findViewById(R.id.bCol).performClick();
        waitFor(() -> server.store().find("goodsCollects", "goodsId", "1") != null);
        // Waits for the collect button to be clickable again before tapping it a second time, so
        // the second tap is not made while the button is still refusing clicks.
        waitFor(() -> detail.findViewById(R.id.bCol).isClickable());
        detail.findViewById(R.id.bCol).performClick();
        waitFor(() -> server.store().find("goodsCollects", "goodsId", "1") == null);
        detail.findViewById(R.id.bShop).performClick();
        assertEquals("1", opened(detail, ShopDetailActivity.class).getIntent().getStringExtra("oid"));
    }

    @Test
    public void theChosenSpecAndCountGoIntoTheCartAndWithoutSpecsItAsksForOne() {
        asUser("1");
        ProductDetailActivity detail = openGoods(0);
        detail.findViewById(R.id.bAddCar).performClick();
        // Tapping add-to-cart shows a popup window. Its content holds the spec list, the count
        // controls and the ok button.
        View pop = popup().getContentView();
        RecyclerView specs = pop.findViewById(R.id.recyclerView);
        // The spec rows bind asynchronously, so the test waits until row 1 exists before picking
        // it.
        waitFor(() -> specs.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, specs.getAdapter().getItemCount());
        specs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radio).performClick();
        // Picking the second spec changes the popup's price to that spec's "¥ 95.00".
        assertEquals("¥ 95.00", ((TextView) pop.findViewById(R.id.price)).getText().toString());
        pop.findViewById(R.id.add).performClick();
        pop.findViewById(R.id.add).performClick();
        pop.findViewById(R.id.minus).performClick();
        // Two adds and one minus net one step up. Reaching 2 therefore means the count started at
        // 1.
        assertEquals("2", ((TextView) pop.findViewById(R.id.num)).getText().toString());
        pop.findViewById(R.id.ok).performClick();
        waitFor(() -> "添加成功，已经在购物车等着亲啦~".equals(ShadowToast.getTextOfLatestToast()));
        // The cart line is found by the chosen spec's id "102". It carries the signed-in uid and
        // the count of 2.
        JsonObject line = server.store().find("cart", "specifId", "102");
        assertEquals("1", line.get("uid").getAsString());
        assertEquals(2, line.get("count").getAsInt());

        // Gives goods 2 an empty spec list in the store before it is opened, so its popup offers
        // no spec to choose.
        server.store().find("goods", "goodsId", "2").add("specifList", new JsonArray());
        ProductDetailActivity bare = openGoods(1);
        bare.findViewById(R.id.bAddCar).performClick();
        popup().getContentView().findViewById(R.id.ok).performClick();
        assertEquals("请先选择商品规格", ShadowToast.getTextOfLatestToast());
        // The cart size is still 3 after the refused add, so nothing new was written.
        assertEquals(3, server.store().list("cart").size());
    }

    @Test
    public void theShareCarriesTheTitlePriceAndTheGoodsLink() {
        // Nobody is signed in here: sharing needs no account.
        ProductDetailActivity detail = openGoods(0);
        detail.findViewById(R.id.iv_share).performClick();
        // The started intent is a chooser. Its EXTRA_INTENT holds the send intent, whose text is
        // the title, the price and the goods link with id 1, joined by newlines.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("客厅抛光砖 800x800\n¥ 89.50\nhttp://127.0.0.1:8080/home/Assembly/goods.html?id=1",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens the goods at that place of the home feed's recommendations, and waits for its detail. */
    static ProductDetailActivity openGoods(int position) {
        MainActivity main = startMain();
        RecyclerView goods = main.findViewById(R.id.recommendRecyler);
        // The position is an adapter position in recommendRecyler. The row must already be laid
        // out, or the view holder is null and the tap throws.
        goods.findViewHolderForAdapterPosition(position).itemView.performClick();
        ProductDetailActivity detail = opened(main, ProductDetailActivity.class);
        // Waits until add-to-cart is enabled, so callers can rely on the detail being loaded when
        // this returns.
        waitFor(() -> detail.findViewById(R.id.bAddCar).isEnabled());
        return detail;
    }

    private static PopupWindow popup() {
        // The most recent popup window shown anywhere in the application. Here that is the cart
        // popup just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(ProductDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
