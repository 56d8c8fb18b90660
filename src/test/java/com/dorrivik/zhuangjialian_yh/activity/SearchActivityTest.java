/*
 * Tests search from the home screen and from a shop. The first test, signed in as user 1, shows
 * the stored history and searches a word, which finishes the search screen and opens
 * HomeSearchResultActivity. There it switches to the shop tab and opens a shop, then comes back to
 * find the word at the head of the history, and clears it both on screen and in the store. The
 * second test, signed out, checks that a blank word is refused. It then opens a shop from the home
 * screen and searches inside it, which opens ShopSearchResultActivity, whose rows open the goods
 * detail.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends BackendTest {

    @Test
    public void aSearchFindsGoodsAndShopsAndKeepsTheWordInTheHistoryUntilCleared() {
        // User 1 already has one stored search word, so the history shows one entry before
        // searching.
        asUser("1");
        MainActivity main = startMain();
        main.findViewById(R.id.searchView).performClick();
        SearchActivity search = opened(main, SearchActivity.class);
        ViewGroup history = search.findViewById(R.id.flowlinear);
        waitFor(() -> history.getChildCount() == 1);
        assertEquals("瓷砖", ((TextView) history.getChildAt(0)).getText().toString());

        ((EditText) search.findViewById(R.id.edText)).setText("灯");
        search.findViewById(R.id.search).performClick();
        // Searching finishes the search screen and starts the results screen.
        assertTrue(search.isFinishing());
        HomeSearchResultActivity results = opened(search, HomeSearchResultActivity.class);
        RecyclerView goods = list(results, R.id.recyclerView1);
        RecyclerView shops = list(results, R.id.recyclerView2);
        // Goods and shop results load separately, so the test waits for both counts: 2 goods and 1
        // shop for this word.
        waitFor(() -> goods.getAdapter().getItemCount() == 2 && shops.getAdapter().getItemCount() == 1);
        // The shop tab shows the shop list's layout and hides the goods list's layout.
        results.findViewById(R.id.radioShop).performClick();
        assertEquals(View.VISIBLE, results.findViewById(R.id.smart2).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.smart1).getVisibility());
        waitFor(() -> shops.findViewHolderForAdapterPosition(0) != null);
        shops.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent shop = shadowOf(results).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The shop row opens ShopDetailActivity with the shop id "3" as "oid".
        assertEquals("3", shop.getStringExtra("oid"));

        results.findViewById(R.id.searchView).performClick();
        search = opened(results, SearchActivity.class);
        ViewGroup words = search.findViewById(R.id.flowlinear);
        // The new word is added, making two entries, and it shows first.
        waitFor(() -> words.getChildCount() == 2);
        assertEquals("灯", ((TextView) words.getChildAt(0)).getText().toString());
        search.findViewById(R.id.clear).performClick();
        waitFor(() -> words.getChildCount() == 0);
        // Clearing empties the screen and removes user 1's history record from the store.
        assertNull(server.store().find("searchHistory", "uid", "1"));
    }

    @Test
    public void anEmptyKeywordAsksForOneAndAShopsSearchFindsOnlyItsGoods() {
        MainActivity main = startMain();
        main.findViewById(R.id.searchView).performClick();
        SearchActivity search = opened(main, SearchActivity.class);
        // Nobody is signed in, so there is no history and the clear button is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.clear).getVisibility());
        ((EditText) search.findViewById(R.id.edText)).setText("  ");
        search.findViewById(R.id.search).performClick();
        // A keyword of only spaces counts as empty. The screen shows a toast, stays open and
        // starts nothing.
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        assertNull(shadowOf(search).getNextStartedActivity());

        RecyclerView niceShops = main.findViewById(R.id.niceShopRecycler);
        niceShops.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShopDetailActivity shop = opened(main, ShopDetailActivity.class);
        // Waits for the shop's search box to be enabled, a sign the shop has loaded, before
        // tapping it.
        waitFor(() -> shop.findViewById(R.id.searchView).isEnabled());
        shop.findViewById(R.id.searchView).performClick();
        SearchActivity inShop = opened(shop, SearchActivity.class);
        EditText word = inShop.findViewById(R.id.edText);
        // Opened from a shop, the search screen shows the in-shop hint, and its results come from
        // that shop only.
        assertEquals("店铺内搜索", word.getHint().toString());
        word.setText("砖");
        inShop.findViewById(R.id.search).performClick();
        ShopSearchResultActivity found = opened(inShop, ShopSearchResultActivity.class);
        RecyclerView goods = list(found, R.id.recyclerView);
        // Three of the shop's goods match; the first is goods 1, which its row opens as "oid".
        waitFor(() -> goods.getAdapter().getItemCount() == 3 && goods.findViewHolderForAdapterPosition(0) != null);
        assertEquals("客厅抛光砖 800x800", ((TextView) goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", shadowOf(found).getNextStartedActivity().getStringExtra("oid"));
    }

    /**
     * The result lists are NiceRecyclerViews, and the adapter lives on their inner rv.
     */
    private static RecyclerView list(android.app.Activity activity, int id) {
        return ((NiceRecyclerView) activity.findViewById(id)).rv;
    }
}
