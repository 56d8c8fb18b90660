/*
 * Checks the detail screen for a posted supply-and-demand item, opened with the post id and a
 * type. After the post loads, the test checks the title, content and contact line. It then taps a
 * photo to open the preview, taps call to open a dialog whose confirm button starts a dial intent,
 * and taps share to read the share text. A second test opens the screen with no extras and checks
 * that it only shows the invalid-id toast and keeps its default title.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.shinichi.library.view.ImagePreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PublishDetailActivityTest extends BackendTest {

    @Test
    public void showsThePostWithPhotosOffersToDialTheContactAndSharesItsLink() {
        // The "id" extra is a string and "type" is an int. Post "3" is the one the store holds.
        Intent intent = new Intent().putExtra("id", "3").putExtra("type", 3);
        PublishDetailActivity activity = Robolectric.buildActivity(PublishDetailActivity.class, intent).setup().get();
        // The post loads asynchronously. The poster's name appearing means the rest of the fields
        // are filled too.
        waitFor(() -> "阿联".equals(text(activity, R.id.userName)));

        assertEquals("出售剩余地板", text(activity, R.id.baseTitle));
        assertEquals("实木地板 12 平方，九成新。", text(activity, R.id.tv_content));
        // The contact line joins the post time plus a suffix, the contact name and the phone
        // number with newlines.
        assertEquals("2024-04-28 09:00发布\n发布联系人:阿联\n联系电话:13800000002", text(activity, R.id.msg));
        RecyclerView photos = activity.findViewById(R.id.recyclerView);
        assertEquals(2, photos.getAdapter().getItemCount());
        waitFor(() -> photos.findViewHolderForAdapterPosition(0) != null);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();
        assertEquals(ImagePreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.toCall).performClick();
        // Tapping call opens a dialog that shows the number. Its right button starts ACTION_DIAL
        // with a tel: URI, which only opens the dialer.
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("13800000002", ((TextView) call.findViewById(R.id.actionTitle)).getText().toString());
        call.findViewById(R.id.actionRight).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        activity.findViewById(R.id.rightIcon).performClick();
        // Share starts a chooser. Its EXTRA_INTENT carries the text: a heading, the post title and
        // the service link with id 3.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("供求信息\n出售剩余地板\nhttp://127.0.0.1:8080/home/Assembly/service.html?id=3",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAnIdItOnlySaysSo() {
        // Built with no intent extras, so there is no id.
        PublishDetailActivity none = Robolectric.buildActivity(PublishDetailActivity.class).setup().get();
        assertEquals("无效详情id", ShadowToast.getTextOfLatestToast());
        assertEquals("发布详情", text(none, R.id.baseTitle));
    }

    private static String text(PublishDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
