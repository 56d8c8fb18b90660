/*
 * Tests the shops tab and the shop lists it leads to. The test adds shops and categories to
 * server.store() and renames shops between steps, then checks that a load or refresh brings in the
 * changes. The nearby list pages from 10 to 15. Banners open either a shop by oid or a WebActivity
 * with the banner's broadUrl, and a category cell opens ClassifyShopListActivity with its own
 * paging. next pops the next started intent, checks its target class and returns it so extras can
 * be read; if nothing started, the null intent fails the test.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.activity.ClassifyShopListActivity;
import com.dorrivik.zhuangjialian_yh.activity.ShopDetailActivity;
import com.dorrivik.zhuangjialian_yh.activity.WebActivity;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopFragmentTest extends BackendTest {

    @Test
    public void theShopsTabPagesNearbyShopsItsBannersOpenAShopOrAPageAndACategoryListsItsShopsByPages() {
        // Adds ten shops, ids 6 to 15, all in category 1, so the nearby list goes from 10 on the
        // first page to 15 in total.
        for (int i = 6; i <= 15; i++) {
            JsonObject shop = new JsonObject();
            shop.addProperty("shopId", String.valueOf(i));
            shop.addProperty("shopName", "建材商家" + i);
            shop.addProperty("categoryId", "1");
            shop.addProperty("city", "杭州市");
            shop.addProperty("area", "余杭区");
            server.store().list("shops").add(shop);
        }
        MainActivity main = startMain();
        View tab = tab(main, R.id.tab_shop);
        RecyclerView shops = tab.findViewById(R.id.recyclerView);
        waitFor(() -> shops.getAdapter().getItemCount() == 10 && shops.findViewHolderForAdapterPosition(0) != null);
        assertEquals("西湖建材馆", name(shops, 0));
        ViewGroup smart = tab.findViewById(R.id.smart);
        // Scrolls the content to the bottom so that the upward drag triggers load-more instead of
        // scrolling.
        smart.getChildAt(0).scrollBy(0, 100000);
        drag(smart, -300);
        waitFor(() -> shops.getAdapter().getItemCount() == 15);
        shops.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", next(main, ShopDetailActivity.class).getStringExtra("oid"));

        ViewPager banners = (ViewPager) ((ViewGroup) tab.findViewById(R.id.banner)).getChildAt(0);
        banners.getChildAt(0).performClick();
        // The first banner opens shop 2; the second is a page link whose URL is read back from the
        // store, so the check follows the seeded data.
        assertEquals("2", next(main, ShopDetailActivity.class).getStringExtra("oid"));
        banners.getChildAt(1).performClick();
        assertEquals(server.store().list("shopBanners").get(1).getAsJsonObject().get("broadUrl").getAsString(),
                next(main, WebActivity.class).getStringExtra("url"));

        ViewPager categories = tab.findViewById(R.id.viewpager);
        RecyclerView grid = (RecyclerView) ((ViewGroup) categories.getChildAt(0)).getChildAt(0);
        // The tab shows three categories, and the first is 建材.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ClassifyShopListActivity category = opened(main, ClassifyShopListActivity.class);
        assertEquals("建材", ((TextView) category.findViewById(R.id.baseTitle)).getText().toString());
        RecyclerView list = ((NiceRecyclerView) category.findViewById(R.id.recyclerView)).rv;
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        drag(category.findViewById(R.id.smart), -300);
        // The seeded shops plus those already in category 1 give it 12, so the category list loads
        // 10 and then 12.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aPullDownStartedOnTheCategoryGridReloadsTheShops() {
        MainActivity main = startMain();
        View tab = tab(main, R.id.tab_shop);
        RecyclerView shops = tab.findViewById(R.id.recyclerView);
        waitFor(() -> shops.findViewHolderForAdapterPosition(0) != null);
        // Renames shop 1 in the store so a reload shows up as the new name on row 0.
        server.store().find("shops", "shopId", "1").addProperty("shopName", "西湖建材馆新店");
        // This drag starts on the category pager; the new name appearing shows the pull-down still
        // reaches the refresh layout from there.
        drag(tab.findViewById(R.id.smart), tab.findViewById(R.id.viewpager), 300);
        waitFor(() -> shops.findViewHolderForAdapterPosition(0) != null && "西湖建材馆新店".equals(name(shops, 0)));
    }

    @Test
    public void aRefreshThatBringsASecondPageOfCategoriesShowsASecondDot() {
        MainActivity main = startMain();
        View tab = tab(main, R.id.tab_shop);
        RecyclerView dots = tab.findViewById(R.id.indicator);
        // The three stored categories fit one pager page, so one indicator dot shows.
        waitFor(() -> dots.getChildCount() == 1);
        // Adds eight categories, ids 4 to 11, for eleven in all; after a refresh these need a
        // second page and a second dot.
        for (int i = 4; i <= 11; i++) {
            JsonObject category = new JsonObject();
            category.addProperty("categoryId", String.valueOf(i));
            category.addProperty("categoryName", "分类" + i);
            server.store().list("shopCategories").add(category);
        }
        drag(tab.findViewById(R.id.smart), 300);
        waitFor(() -> ((ViewPager) tab.findViewById(R.id.viewpager)).getAdapter().getCount() == 2);
        waitFor(() -> dots.getChildCount() == 2);
    }

    @Test
    public void homesMoreLeadsToTheQualityShops() {
        MainActivity main = startMain();
        main.findViewById(R.id.moreShop).performClick();
        ClassifyShopListActivity quality = opened(main, ClassifyShopListActivity.class);
        assertEquals("优质商家推荐", ((TextView) quality.findViewById(R.id.baseTitle)).getText().toString());
        RecyclerView list = ((NiceRecyclerView) quality.findViewById(R.id.recyclerView)).rv;
        // The quality list holds three shops, and the third, 金水家具城, opens shop 4.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("金水家具城", name(list, 2));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("4", next(quality, ShopDetailActivity.class).getStringExtra("oid"));
    }

    private static Intent next(android.app.Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads a row's R.id.name text by adapter position; the holder is null if that row is not laid
     * out.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }
}
