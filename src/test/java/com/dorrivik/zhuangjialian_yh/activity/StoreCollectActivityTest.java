/*
 * Gives user 1 ten more followed shops and checks the followed-shops screen opened from the me
 * tab. The store already holds a follow for shop 2, so there are 11 follows in all: the first page
 * shows 10 and loading more adds the last one. Row 0 is shop 29, the last one seeded, and row 10
 * is shop 2. Unfollowing shop 2 drops the list back to 10 and removes its record from the backend.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StoreCollectActivityTest extends BackendTest {

    @Test
    public void listsTheFollowedShopsPagedOpensOneAndUnfollowsOne() {
        for (int i = 20; i < 30; i++) {
            // deepCopy keeps shop 1 unchanged when the clone gets ids 20 to 29 and new names.
            JsonObject shop = server.store().find("shops", "shopId", "1").deepCopy();
            shop.addProperty("shopId", "" + i);
            shop.addProperty("shopName", "分店" + i);
            server.store().list("shops").add(shop);
            JsonObject follow = new JsonObject();
            follow.addProperty("uid", "1");
            follow.addProperty("shopId", "" + i);
            server.store().list("storeFollows").add(follow);
        }
        asUser("1");
        MainActivity main = startMain();
        tab(main, R.id.tab_me).findViewById(R.id.tvStoreCollect).performClick();
        StoreCollectActivity followed = opened(main, StoreCollectActivity.class);
        RecyclerView list = ((NiceRecyclerView) followed.findViewById(R.id.recyclerView)).rv;
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Dragging the refresh layout up by 300 pixels triggers loading the next page.
        drag(followed.findViewById(R.id.smart), -300);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("分店29", name(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The shop page is opened with the row's shopId as its oid extra.
        assertEquals("29", opened(followed, ShopDetailActivity.class).getIntent().getStringExtra("oid"));
        list.scrollToPosition(10);
        // Row 10 is off screen until scrolled to, and its holder must be bound before its views
        // can be read.
        waitFor(() -> list.findViewHolderForAdapterPosition(10) != null);
        assertEquals("钱塘卫浴旗舰店", name(list, 10));
        list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.cancel).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // find returns null once the follow for shop 2 is gone.
        assertNull(server.store().find("storeFollows", "shopId", "2"));
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }
}
