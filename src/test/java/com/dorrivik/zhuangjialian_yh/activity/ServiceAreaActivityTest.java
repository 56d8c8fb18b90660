/*
 * Checks the service-area screen, which is reached from the home feed of a device placed in one
 * district. The tests cover its three tabs of posts, the read-only detail that a supply-and-demand
 * row opens, and publishing a post with a photo that then appears in the first tab. Every test
 * enters through openServiceArea, which waits for the home screen to settle on the district before
 * tapping the service entry. list() then digs the inner RecyclerView out of a tab's fragment.
 * Posts are seeded and read back through server.store(), the backend the screens talk to.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.MainActivityTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.ShadowDeviceGeocoder;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The geocoder shadow is installed for every test in the class, so the location lookup behind
 * openServiceArea runs against it instead of the device's own geocoder.
 */
@Config(shadows = ShadowDeviceGeocoder.class)
public class ServiceAreaActivityTest extends BackendTest {

    @Test
    public void theTabsListThePostsOfTheirTypeInTheChosenAreaButSupplyAndDemandFromEverywhere() {
        // Seeds a type '1' post at the same address the device resolves to. The market tab's row
        // (id 3) is not seeded here and comes from the data the backend already holds.
        server.store().list("posts").add(new JsonParser().parse("{id: '9', uid: '2', type: '1', address: '河南省郑州市金水区',"
                + " title: '旧房翻新找瓦工', content: '贴砖', contact: '赵师傅', contactTel: '13900000009', images: [], sendtime: '2024-05-05 09:00'}"));
        ServiceAreaActivity area = openServiceArea();
        TabLayout tabs = area.findViewById(R.id.indicator);
        assertEquals("人找活", tabs.getTabAt(0).getText().toString());
        assertEquals("活找人", tabs.getTabAt(1).getText().toString());
        assertEquals("供求信息", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(1).select();
        // list indexes the fragment manager's fragments by tab position, so position 1 must be the
        // second tab's fragment.
        RecyclerView jobs = list(area, 1);
        // Rows load asynchronously, so the test waits for them; exactly one row means only the
        // seeded type '1' post matched this area.
        waitFor(() -> jobs.getChildCount() == 1);
        assertEquals("旧房翻新找瓦工", text(jobs.getChildAt(0), R.id.des));
        // The user name shown is looked up from the post's uid '2', not taken from the post's
        // contact field.
        assertEquals("阿联", text(jobs.getChildAt(0), R.id.userName));

        tabs.getTabAt(2).select();
        RecyclerView market = list(area, 2);
        waitFor(() -> market.getChildCount() == 1);
        assertEquals("出售剩余地板", text(market.getChildAt(0), R.id.des));
        market.getChildAt(0).performClick();
        // The detail intent carries id as a string and type as an int (3 for this market row).
        Intent detail = opened(area, PublishDetailActivity.class).getIntent();
        assertEquals("3", detail.getStringExtra("id"));
        assertEquals(3, detail.getIntExtra("type", 0));
        // The default passed is true, so the assertion only passes if the screen sets canEdit to
        // false.
        assertFalse(detail.getBooleanExtra("canEdit", true));

        // No user is logged in here, so the publish button must lead to the login screen.
        area.findViewById(R.id.rightText).performClick();
        opened(area, LoginActivity.class);
    }

    @Test
    public void turnedTheScreenKeepsEachTabsListOfPosts() {
        // Builds a second screen from the same intent, then calls recreate() to mimic a rotation
        // before any tab is read.
        ServiceAreaActivity area = Robolectric.buildActivity(ServiceAreaActivity.class, openServiceArea().getIntent()).setup().recreate().get();
        ((TabLayout) area.findViewById(R.id.indicator)).getTabAt(2).select();
        RecyclerView market = list(area, 2);
        waitFor(() -> market.getChildCount() == 1);
        assertEquals("出售剩余地板", text(market.getChildAt(0), R.id.des));
    }

    @Test
    public void aPostWithAPhotoIsPublishedInTheChosenAreaAndTheListShowsIt() throws Exception {
        // Logging in first makes the publish button open the mode-select screen instead of login.
        asUser("1");
        ServiceAreaActivity area = openServiceArea();
        area.findViewById(R.id.rightText).performClick();
        PublishModeSelectActivity mode = opened(area, PublishModeSelectActivity.class);
        mode.findViewById(R.id.pTw).performClick();
        PublishServiceActivity publish = opened(mode, PublishServiceActivity.class);
        // The publish form is prefilled with the area chosen on the home screen.
        assertEquals("河南省郑州市金水区", ((TextView) publish.findViewById(R.id.tv_address)).getText().toString());
        publish.findViewById(R.id.edOk).performClick();
        // With every field empty, the title check is the first to fail.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        type(publish, R.id.edTitle, "油漆工找活");
        type(publish, R.id.edContent, "墙面刷漆，十年经验。");
        type(publish, R.id.edName, "钱师傅");
        type(publish, R.id.edContact, "13900000010");
        // Photo permissions are granted up front, so tapping the add tile starts the picker
        // instead of a permission request.
        OrderScreens.grantPhotos();
        RecyclerView photos = publish.findViewById(R.id.recyclerView);
        // Child 0 of the photo grid is the tile that opens the picker.
        photos.getChildAt(0).findViewById(R.id.img).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        assertEquals(9, pick.getIntExtra("max_select_count", 0));
        File photo = OrderScreens.pickPhoto(publish, pick);
        // The grid grows from one child to two once the picked photo has been added.
        waitFor(() -> photos.getChildCount() == 2);
        publish.findViewById(R.id.edOk).performClick();
        waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The pTw mode stored the post as type '0', the type listed in tab 0.
        JsonObject post = server.store().find("posts", "title", "油漆工找活");
        assertEquals("0", post.get("type").getAsString());
        assertEquals("河南省郑州市金水区", post.get("address").getAsString());
        assertEquals("钱师傅", post.get("contact").getAsString());
        // Downloads the image from the URL the backend stored and compares its bytes with the
        // local file, so the upload is shown to keep the content.
        try (InputStream in = new URL(post.getAsJsonArray("images").get(0).getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), OrderScreens.readAll(in));
        }
        RecyclerView workers = list(area, 0);
        // The tab-0 list is not reopened, so the test waits until its first row is the new post.
        waitFor(() -> workers.getChildCount() > 0 && "油漆工找活".equals(text(workers.getChildAt(0), R.id.des)));
    }

    /** From the home feed of a device in Zhengzhou's Jinshui district. */
    private static ServiceAreaActivity openServiceArea() {
        MainActivityTest.deviceInJinshui();
        MainActivity main = startMain();
        // The service screen publishes into main.chooseArea, so the tap must wait until the area
        // has been resolved.
        waitFor(() -> "金水区".equals(main.chooseArea));
        main.findViewById(R.id.fuwuView).performClick();
        ServiceAreaActivity area = opened(main, ServiceAreaActivity.class);
        assertEquals("服务", ((TextView) area.findViewById(R.id.baseTitle)).getText().toString());
        return area;
    }

    /**
     * Requires the tab's fragment to exist and have a view; otherwise get(tab) or getView() fails.
     * It is package-visible so other tests here can reuse it.
     */
    static RecyclerView list(FragmentActivity screen, int tab) {
        return ((NiceRecyclerView) screen.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerView)).rv;
    }

    private static void type(PublishServiceActivity publish, int id, String text) {
        ((EditText) publish.findViewById(id)).setText(text);
    }

    /**
     * Reads the text of a TextView inside a row, such as R.id.des or R.id.userName.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
