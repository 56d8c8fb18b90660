/*
 * Checks the review list for goods "1": paging, photo rows and the photo preview. Ten older
 * reviews are added to the store's comments first, so the goods has more than one page of reviews.
 * The list is awaited through the NiceRecyclerView's inner rv. A drag on the refresh layout then
 * loads the rest, and a tap on a photo starts ImagePreviewActivity.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import cc.shinichi.library.view.ImagePreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProductEvalListActivityTest extends BackendTest {

    @Test
    public void listsAProductsReviewsPagedWithTheirPhotosAndAPhotoTapOpensThePreview() {
        // Adds reviews with ids "101" to "1010" and dates 2023-03-01 to 2023-03-10, with no
        // photos. They are dated earlier, so they sort after the two reviews already stored.
        for (int i = 1; i <= 10; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("commentId", "10" + i);
            c.addProperty("goodsId", "1");
            c.addProperty("uid", "2");
            c.addProperty("commentContent", "早前的评价" + i);
            c.addProperty("commentTime", String.format("2023-03-%02d 10:00", i));
            c.add("commentPics", new JsonArray());
            server.store().list("comments").add(c);
        }
        Intent intent = new Intent().putExtra("oid", "1");
        ProductEvalListActivity activity = Robolectric.buildActivity(ProductEvalListActivity.class, intent).setup().get();
        RecyclerView rv = ((NiceRecyclerView) activity.findViewById(R.id.recyclerView)).rv;
        // The first page holds 10 rows. The test also waits for row 1 to be bound before reading
        // it.
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && rv.findViewHolderForAdapterPosition(1) != null);
        assertEquals("评论列表", ((TextView) activity.findViewById(R.id.baseTitle)).getText().toString());

        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小装", text(first, R.id.name));
        assertEquals("颜色很正，铺出来很大气。", text(first, R.id.des));
        // The first review's photos are a nested RecyclerView with two items.
        RecyclerView pics = first.findViewById(R.id.recyclerView);
        assertEquals(2, pics.getAdapter().getItemCount());
        // the second review was stored without photos: it shows without them
        View second = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("阿联", text(second, R.id.name));
        assertEquals(0, ((RecyclerView) second.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Dragging the refresh layout by -300 asks for the next page. That brings the 2 remaining
        // reviews, for a total of 12.
        drag(activity.findViewById(R.id.smart), -300);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);

        // The nested photo list binds its rows asynchronously, so the test waits for photo 1
        // before tapping it.
        waitFor(() -> pics.findViewHolderForAdapterPosition(1) != null);
        pics.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
