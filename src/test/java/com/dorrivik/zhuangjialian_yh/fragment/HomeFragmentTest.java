/*
 * Drives the home tab of MainActivity against the BackendTest server. It covers the unread badge,
 * banners, the category grid, the news flipper, quality shops and the paged goods feed, and checks
 * where each tap leads; a second test covers the logged-out case. next pops the next started
 * intent from the shadow queue, and assertOpens checks that intent's target class and "oid" extra.
 * Each tap must therefore be matched by exactly one pop, or later checks read the wrong intent.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.activity.LoginActivity;
import com.dorrivik.zhuangjialian_yh.activity.MessageActivity;
import com.dorrivik.zhuangjialian_yh.activity.ProductDetailActivity;
import com.dorrivik.zhuangjialian_yh.activity.ShopDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends BackendTest {

    @Test
    public void theFeedShowsBannersCategoriesNewsQualityShopsAndGoodsByPagesWithTheUnreadBadge() {
        // Logs in as user 1 before the screen starts, so the badge request has a user.
        asUser("1");
        MainActivity main = startMain();
        TextView badge = main.findViewById(R.id.msgNum);
        // The badge is filled asynchronously, so the test polls instead of asserting at once.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        main.findViewById(R.id.msgView).performClick();
        assertEquals(MessageActivity.class.getName(), next(main).getComponent().getClassName());

        // The banner widget's first child is its ViewPager.
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        assertOpens(main, ProductDetailActivity.class, "1");
        banners.getChildAt(1).performClick();
        assertOpens(main, ShopDetailActivity.class, "1");

        ViewPager categories = main.findViewById(R.id.viewpager);
        // The first page of the category pager holds a RecyclerView as its first child.
        RecyclerView grid = (RecyclerView) ((ViewGroup) categories.getChildAt(0)).getChildAt(0);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("瓷砖地板", text(grid, 0, R.id.text));
        assertEquals(3, ((ViewFlipper) main.findViewById(R.id.viewflipper)).getChildCount());

        RecyclerView shops = main.findViewById(R.id.niceShopRecycler);
        assertEquals(3, shops.getAdapter().getItemCount());
        assertEquals("西湖建材馆", text(shops, 0, R.id.text));
        shops.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertOpens(main, ShopDetailActivity.class, "1");

        RecyclerView goods = main.findViewById(R.id.recommendRecyler);
        assertEquals(10, goods.getAdapter().getItemCount());
        assertEquals("客厅抛光砖 800x800", text(goods, 0, R.id.title));
        assertEquals("¥ 89.50", text(goods, 0, R.id.price));
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertOpens(main, ProductDetailActivity.class, "1");
        View smart = main.findViewById(R.id.smart);
        ((ViewGroup) smart).getChildAt(0).scrollBy(0, 100000);
        drag(smart, -300);
        waitFor(() -> goods.getAdapter().getItemCount() == 12);
        ((ViewGroup) smart).getChildAt(0).scrollTo(0, 0);
        // From the top, a pull down refreshes and replaces the list, going back to the first page
        // of 10.
        drag(smart, 300);
        waitFor(() -> goods.getAdapter().getItemCount() == 10);
    }

    /**
     * Without asUser the badge stays hidden and the message entry leads to login.
     */
    @Test
    public void loggedOutTheMessagesAskForTheLoginAndNoBadgeShows() {
        MainActivity main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.msgNum).getVisibility());
        main.findViewById(R.id.msgView).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    private static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpens(MainActivity main, Class<?> screen, String oid) {
        Intent intent = next(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(oid, intent.getStringExtra("oid"));
    }

    /**
     * The lookup is by adapter position, so the holder is null if that row has not been laid out.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
