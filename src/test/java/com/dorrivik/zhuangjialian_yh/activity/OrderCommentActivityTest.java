/*
 * Checks reviewing a delivered order. The test starts from its detail screen and opens the review
 * screen with the intent the detail screen started. It types a comment and attaches one photo for
 * the first item, while the second item opens the picker too. Submitting must store the review
 * with its photo under the product, return 168 and change the order's stored state. Opened without
 * items, the screen only reports that there is nothing to review.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.grantPhotos;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.logIn;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.pickPhoto;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.readAll;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.rows;
import static com.dorrivik.zhuangjialian_yh.activity.OrderScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderCommentActivityTest extends BackendTest {

    @Test
    public void aReviewWithAPhotoIsKeptForTheProductAndTheOrderIsDone() throws Exception {
        logIn("1");
        // Photo permission is granted before any screen that can pick photos is built. The second
        // test does the same.
        grantPhotos();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", "202405010001")).setup().get();
        // The title-bar button reads "去评价" only for an order awaiting review, once that order has
        // loaded.
        waitFor(() -> "去评价".equals(text(detail, R.id.rightText)) && detail.findViewById(R.id.rightText).isShown());
        detail.findViewById(R.id.rightText).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();

        OrderCommentActivity comment = Robolectric.buildActivity(OrderCommentActivity.class, intent).setup().get();
        RecyclerView items = comment.findViewById(R.id.recyclerView);
        View item = rows(items).get(0);
        // The first item shows its spec and its quantity as "X" followed by the number.
        assertEquals("亮光白", text(item, R.id.tv_other));
        assertEquals("X4", text(item, R.id.tv_number));
        ((EditText) item.findViewById(R.id.et_comment)).setText("白得很干净");
        ViewGroup photos = item.findViewById(R.id.fl_layout);
        // The first child of each item's photo row is what opens the picker.
        photos.getChildAt(0).findViewById(R.id.iv_img).performClick();
        Intent pick = shadowOf(comment).getNextStartedActivity();
        // The picker is limited to 3 photos per item.
        assertEquals(3, pick.getIntExtra("max_select_count", 0));
        File photo = pickPhoto(comment, pick);
        // The second item opens the picker before the upload is answered; the photo stays with the first.
        ((ViewGroup) rows(items).get(1).findViewById(R.id.fl_layout)).getChildAt(0).findViewById(R.id.iv_img).performClick();
        // A second child in the first item's photo row shows that the upload finished there.
        waitFor(() -> ((ViewGroup) rows(items).get(0).findViewById(R.id.fl_layout)).getChildCount() == 2);

        comment.findViewById(R.id.rightText).performClick();
        waitFor(comment::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // 168 is the result the review screen returns on success.
        assertEquals(168, shadowOf(comment).getResultCode());
        JsonObject review = server.store().find("comments", "commentContent", "白得很干净");
        // The review text is used to find the stored review, which must belong to product "1".
        assertEquals("1", review.get("goodsId").getAsString());
        try (InputStream in = new URL(review.getAsJsonArray("commentPics").get(0).getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), readAll(in));
        }
        // After the review the order's stored state is "9".
        assertEquals("9", server.store().find("orders", "orderNum", "202405010001").get("orderState").getAsString());
    }

    @Test
    public void withoutItemsItSaysThereIsNothingToReview() {
        grantPhotos();
        // Built without an intent carrying an order, the screen has no items and shows a toast
        // instead of a list.
        Robolectric.buildActivity(OrderCommentActivity.class).setup();
        assertEquals("无评价商品", ShadowToast.getTextOfLatestToast());
    }
}
