/*
 * Gives the order screens' tests four steps: signing in as a user id, reading the text of a view,
 * reading a RecyclerView's laid-out rows, and completing the photo picker. It also grants the
 * camera and storage permissions and reads a stream to bytes. pickPhoto needs the storage
 * permissions in place: it writes a photo to external storage, drives the picker activity, then
 * delivers the picker's result back to the screen. The helpers keep no state of their own and
 * touch only App, the preferences and Robolectric shadows.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.robolectric.Shadows.shadowOf;

/** What the order screens' tests share: logging in, reading the screen, picking a photo. */
final class OrderScreens {

    private OrderScreens() {
    }

    /**
     * Writes the id under "USER_ID" first and then calls initUserData, so the user data is set up
     * after the stored id is in place.
     */
    static void logIn(String uid) {
        PreferencesUtils.putString(App.getInstance(), "USER_ID", uid);
        App.getInstance().initUserData();
    }

    /**
     * An id that is absent gives a NullPointerException, and a view that is not a TextView gives a
     * ClassCastException, so a wrong id fails the test at once.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window's decor view, so any view in the activity's window can be found.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The list's rows, laid out. */
    static List<View> rows(RecyclerView rv) {
        // Measuring and laying out in a 1080 by 20000 pixel area binds a view holder for every row
        // that fits. findViewHolderForAdapterPosition returns null for a row that was not laid
        // out, so rows past that height would throw here.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** Puts one photo on the device and hands it back from the screen's started picker (multi mode: tick, then 完成). */
    static File pickPhoto(Activity screen, Intent pick) throws Exception {
        // Copies one of the app's own images into DCIM, so the picker finds exactly one photo.
        // REPLACE_EXISTING lets a later call overwrite the earlier copy. The source path is
        // relative, so it resolves against the working directory.
        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        image.getParentFile().mkdirs();
        Files.copy(new File("src/main/res/mipmap-xhdpi/iv_select.png").toPath(), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        // The first child of the content frame is the picker's layout root. Its second child is
        // the image list, and its first child holds the done button as its second child.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView images = (ListView) root.getChildAt(1);
        // Waits for the single copied photo to be loaded. A clash with other images on storage
        // would leave the count above 1, and the wait would not end.
        BackendTest.waitFor(() -> images.getCount() == 1);
        // Tapping row 0 ticks the photo. The next step clicks the done button, which sets the
        // picker's result.
        images.performItemClick(null, 0, 0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // Hands the picker's result code and data to the screen as the answer to the pick intent,
        // as the system would after startActivityForResult.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return image;
    }

    /**
     * Grants the camera, write-storage and read-storage permissions on the application, so the
     * screens' permission checks pass without a prompt.
     */
    static void grantPhotos() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Reads in 4096-byte chunks until read returns -1. For example, 10000 bytes arrive as 4096,
     * 4096 and 1808. The stream is not closed here, so the caller still owns it.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
