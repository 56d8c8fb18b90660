/*
 * Checks the My Posts screen of user 1, opened from the Me tab. The screen has two tabs. The
 * second lists one post, which opens as editable and is deleted through a confirm dialog. After a
 * pull-to-refresh the list is empty, and the title-bar button leads to choosing what kind of post
 * to publish.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyPublishActivityTest extends BackendTest {

    @Test
    public void listsTheUsersOwnPostsByTypeAndOneOpenedCanBeDeleted() {
        asUser("1");
        MainActivity main = startMain();
        tab(main, R.id.tab_me).findViewById(R.id.linearPublish).performClick();
        MyPublishActivity mine = opened(main, MyPublishActivity.class);
        assertEquals("我的发布", ((TextView) mine.findViewById(R.id.baseTitle)).getText().toString());
        TabLayout tabs = mine.findViewById(R.id.indicator);
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        // The list of tab 1 is found through the helper in ServiceAreaActivityTest.
        RecyclerView list = ServiceAreaActivityTest.list(mine, 1);
        // Waiting for a laid-out child, not just an adapter count, makes sure getChildAt(0)
        // returns a bound row.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("新房找水电工", ((TextView) list.getChildAt(0).findViewById(R.id.des)).getText().toString());

        list.getChildAt(0).performClick();
        PublishDetailActivity post = opened(mine, PublishDetailActivity.class);
        // A post opened from the user's own list arrives with canEdit set, and that is what offers
        // deleting it.
        assertTrue(post.getIntent().getBooleanExtra("canEdit", false));
        // The delete button appears only once the post's details have loaded, so the test waits
        // for its text.
        waitFor(() -> "删除".equals(((TextView) post.findViewById(R.id.rightText)).getText().toString()));
        post.findViewById(R.id.rightText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionRight).performClick();
        waitFor(post::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The post is gone from the backend store itself, not just from the screen.
        assertNull(server.store().find("posts", "id", "2"));
        // The list does not drop the deleted post by itself. Pulling the tab down with +300
        // refreshes it from the backend and empties it.
        drag(mine.getSupportFragmentManager().getFragments().get(1).getView(), 300);
        waitFor(() -> list.getAdapter().getItemCount() == 0);

        mine.findViewById(R.id.rightText).performClick();
        opened(mine, PublishModeSelectActivity.class);
    }
}
