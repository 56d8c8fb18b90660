/*
 * Checks the user-info screen for logged-in user 1: uploading a new avatar through the image
 * picker, changing the nickname, and changing the phone with a texted code. It also covers a wrong
 * code, denied permissions, and the checks the edit screens make before calling the backend.
 * open() builds the screen with the user fetched through HttpInterface.getUserInfo, and userInfo()
 * fetches it again afterwards to see what the backend stored. Each screen is built on its own, so
 * results are passed back with receiveResult.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import okhttp3.Call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoActivityTest extends BackendTest {

    @Before
    public void logIn() {
        // Writes the stored user id, then reloads App's user data so the screens see user 1 as
        // logged in.
        PreferencesUtils.putString(App.getInstance(), "USER_ID", "1");
        App.getInstance().initUserData();
    }

    @Test
    public void showsTheUserAndUploadsThePickedImageAsTheNewAvatar() throws Exception {
        UserInfoActivity info = open();
        JsonObject user = server.store().find("users", "uid", "1");
        assertEquals(user.get("nickname").getAsString(), text(info, R.id.tvUserName));
        assertEquals(user.get("phone").getAsString(), text(info, R.id.tvPhone));

        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/me.png");
        image.getParentFile().mkdirs();
        // Copies a PNG from the app's resources into the DCIM folder so the picker has exactly one
        // image to list.
        Files.copy(new File("src/main/res/mipmap-xhdpi/iv_select.png").toPath(), image.toPath());
        // With all three permissions granted, tapping the avatar starts the picker directly; the
        // denied test shows the other path.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.linearAvatar).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());

        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        // The picker loads images asynchronously; one item is the copied file.
        waitFor(() -> images(picker).getCount() == 1);
        // Selecting position 0 with a null view is enough for the picker to set its result.
        images(picker).performItemClick(null, 0, 0);
        ShadowActivity shadowPicker = shadowOf(picker);
        shadowOf(info).receiveResult(pick, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        // The upload and profile update are asynchronous, so the test waits for the success toast.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        String icon = userInfo().getIcon();
        try (InputStream in = new URL(icon).openStream()) {
            // The backend's stored icon URL must serve the same bytes as the picked file.
            assertArrayEquals(Files.readAllBytes(image.toPath()), readAll(in));
        }
    }

    @Test
    public void theNewNicknameIsStoredAndShown() {
        UserInfoActivity info = open();
        info.findViewById(R.id.linearNickname).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        ModifyNicknameActivity modify = Robolectric.buildActivity(ModifyNicknameActivity.class, intent).setup().get();
        ((EditText) modify.findViewById(R.id.etNickname)).setText("新名字");
        modify.findViewById(R.id.rightText).performClick();
        waitFor(modify::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Passes the edit screen's result back so the info screen updates its name row.
        shadowOf(info).receiveResult(intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("新名字", text(info, R.id.tvUserName));
        assertEquals("新名字", userInfo().getNickname());
    }

    @Test
    public void theNewPhoneGetsACodeAndIsStoredAndShown() {
        UserInfoActivity info = open();
        info.findViewById(R.id.linearUserPhone).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class, intent).setup().get();
        ((EditText) modify.findViewById(R.id.etPhone)).setText("13900000009");
        modify.findViewById(R.id.tvGetCode).performClick();
        // lastSms is non-null once the backend has texted a code to that number.
        waitFor(() -> server.lastSms("13900000009") != null);
        // The button becomes a countdown starting at 60 seconds.
        assertEquals("60秒", text(modify, R.id.tvGetCode));

        // The texted message has the form "#code#=" followed by the code, so stripping the prefix
        // leaves the code.
        String code = server.lastSms("13900000009").replace("#code#=", "");
        ((EditText) modify.findViewById(R.id.etCode)).setText(code);
        modify.findViewById(R.id.tvSure).performClick();
        waitFor(modify::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(info).receiveResult(intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("13900000009", text(info, R.id.tvPhone));
        assertEquals("13900000009", userInfo().getPhone());
    }

    @Test
    public void aMistypedCodeIsRefusedAndThePhoneStays() {
        UserInfoActivity info = open();
        info.findViewById(R.id.linearUserPhone).performClick();
        ModifyPhoneActivity modify = opened(info, ModifyPhoneActivity.class);
        ((EditText) modify.findViewById(R.id.etPhone)).setText("13900000010");
        modify.findViewById(R.id.tvGetCode).performClick();
        waitFor(() -> server.lastSms("13900000010") != null);
        ((EditText) modify.findViewById(R.id.etCode)).setText(server.lastSms("13900000010").endsWith("=000000") ? "111111" : "000000");
        modify.findViewById(R.id.tvSure).performClick();

        waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        // The shown phone still matches the one the backend holds.
        assertEquals(server.store().find("users", "uid", "1").get("phone").getAsString(), text(info, R.id.tvPhone));
    }

    @Test
    public void deniedPermissionsShowTheTipsInsteadOfThePicker() {
        UserInfoActivity info = open();
        info.findViewById(R.id.linearAvatar).performClick();
        // Without granted permissions, the tap records a permission request, which shows up as a
        // started ACTION_REQUEST_PERMISSIONS intent.
        ShadowActivity.PermissionsRequest request = shadowOf(info).getLastRequestedPermission();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(info).getNextStartedActivity().getAction());
        // Answers the request with a denial for each of the three permissions.
        info.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("去设置", tips.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The tips dialog replaces the picker, so no further screen is started.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void aBlankNicknameOrAMissingPhoneIsRefusedOnTheDevice() {
        // Built without extras, so only the screen's own checks run.
        ModifyNicknameActivity nickname = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();
        ((EditText) nickname.findViewById(R.id.etNickname)).setText("   ");
        nickname.findViewById(R.id.rightText).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(nickname.isFinishing());

        ModifyPhoneActivity phone = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        phone.findViewById(R.id.tvGetCode).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The button keeps its label, so no countdown starts without a phone number.
        assertEquals("发送验证码", text(phone, R.id.tvGetCode));
    }

    /** Opens the info screen with the backend's user, as the me tab does. */
    private static UserInfoActivity open() {
        Intent intent = new Intent(App.getInstance(), UserInfoActivity.class).putExtra("bean", userInfo());
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    private static BaseBeanResult userInfo() {
        // The one-element array lets the anonymous callback hand the response back. onFail and
        // onError leave it null, so on a failed request the condition waited for never becomes
        // true.
        String[] body = new String[1];
        new HttpInterface(App.getInstance()).getUserInfo("1", new MApiResultCallback() {
            @Override
            public void onSuccess(String result) {
                body[0] = result;
            }

            @Override
            public void onFail(String result) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onFinish(String result) {
            }
        });
        waitFor(() -> body[0] != null);
        // Parses the raw response with fastjson into the bean the info screen receives.
        return JSON.parseObject(body[0], BaseBeanResult.class);
    }

    private static ListView images(Activity picker) {
        // Relies on the picker's layout: the first child of the content view holds the image list
        // as its second child.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        return (ListView) root.getChildAt(1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop; each chunk read is
        // appended in order.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
