/*
 * Shows the user's profile, passed in as a serializable "bean" extra, and lets the user change the
 * avatar, nickname, phone and addresses. Nickname and phone edits happen in child screens started
 * for a result, and the string they return replaces the shown text. An avatar change goes through
 * a permission request, the image picker, a local preview and a background upload that
 * base64-encodes the chosen file. A successful upload shows the server's note and posts
 * MineRefresh on EventBus so that other screens can reload.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.Base64Util;
import com.dorrivik.zhuangjialian_yh.Util.GlideUtils;
import com.dorrivik.zhuangjialian_yh.Util.MPermissionUtils;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.MineRefresh;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人信息界面
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Request code for the image picker; onActivityResult tells it apart from the nickname code
     * (100) and the phone code (189).
     */
    private static final int REQUEST_IMAGE = 101;
    private LinearLayout linearAvatar, linearAddress, linearNickname, linearUserPhone;
    private CircleImageView ivAvatar;
    private TextView tvUserName, tvPhone;
    /**
     * Passed to the picker as its maximum selection, so only one image can be chosen.
     */
    private int maxNum = 1;
    /**
     * Holds the last picker result, so reopening the picker shows the previous choice already
     * selected.
     */
    private ArrayList<String> mSelectPath;
    private BaseBeanResult bean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_user_info);
        setTopPrimaryColor(103);

        // This is null when the caller passed no extra; initUserData absorbs that case with its
        // catch.
        bean = (BaseBeanResult) getIntent().getSerializableExtra("bean");

        setTopTitle("个人信息");
        linearAvatar = findViewById(R.id.linearAvatar);
        linearAddress = findViewById(R.id.linearAddress);
        linearNickname = findViewById(R.id.linearNickname);
        linearUserPhone = findViewById(R.id.linearUserPhone);

        ivAvatar = findViewById(R.id.ivAvatar);
        tvUserName = findViewById(R.id.tvUserName);
        tvPhone = findViewById(R.id.tvPhone);

        initUserData();

    }

    /**
     * Fills the header views from bean. A missing icon or nickname leaves the layout's defaults,
     * and a missing phone shows the unbound label. If bean itself is null, the first getter throws
     * and the catch leaves every view as laid out.
     */
    private void initUserData() {

        try {

            if (bean.getIcon() != null) {
                GlideUtils.loadHeader(this, ivAvatar, bean.getIcon());
            }

            if (bean.getNickname() != null) {
                tvUserName.setText(bean.getNickname());
            }

            if (bean.getPhone() != null) {
                tvPhone.setText(bean.getPhone());
            } else {
                tvPhone.setText("未绑定");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initEvent() {

        // Camera and both storage permissions must be granted before the picker opens; if they are
        // denied, the tips dialog is shown instead.
        linearAvatar.setOnClickListener(v -> MPermissionUtils.requestPermissionsResult(this, 1, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE},
                new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        selectPhoto();
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(UserInfoActivity.this);
                    }
                }));


        linearAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserInfoActivity.this, AddressManagerActivity.class));
            }
        });

        linearUserPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 189 is the phone request code that onActivityResult checks.
                startActivityForResult(new Intent(mContext, ModifyPhoneActivity.class), 189);

            }
        });

        linearNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 100 is the nickname request code that onActivityResult checks.
                startActivityForResult(new Intent(mContext, ModifyNicknameActivity.class), 100);
            }
        });

    }

    @Override
    protected void initData() {

    }

    private void selectPhoto() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", maxNum);
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        // The earlier choice is preselected only when one exists.
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both edit screens must answer with result code 168 and put the new value as a string
        // under "bean"; any other result code leaves the text unchanged.
        if (data != null) {

            if (requestCode == 100 && resultCode == 168) {//修改昵称
                String nickName = data.getStringExtra("bean");
                tvUserName.setText(nickName);
            } else if (requestCode == 189 && resultCode == 168) {//修改手机号
                String phone = data.getStringExtra("bean");
                tvPhone.setText(phone);
            }

        }

        // This check sits outside the null guard. A cancelled picker returns null data, the call
        // below then throws, and the catch skips both the upload and the preview.
        if (requestCode == REQUEST_IMAGE) {

            try {
                mSelectPath = data.getStringArrayListExtra("select_result");
                if (mSelectPath.size() > 0) {
                    // The upload starts before the preview is drawn, so the preview shows the
                    // local file whether or not the upload later succeeds. The user id is read
                    // from the preferences key USER_ID.
                    upload(PreferencesUtils.getString(mContext, "USER_ID"), Base64Util.encodeBase64File(mSelectPath.get(0)));
                    Glide.with(mContext)
                            .setDefaultRequestOptions(new RequestOptions()
                                    .error(R.mipmap.user_pd))
                            .load(mSelectPath.get(0))
                            .into(ivAvatar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends only when the network check passes; otherwise nothing is sent and no message is shown.
     * The request runs on the network thread pool. Errors are ignored, and fail and finish
     * messages are only logged.
     */
    private void upload(String uid, String icon) {
        if (NetUtil.isNetWorking(mContext)) {

            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.modifyUserIcon(uid, icon, new MApiResultCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                BaseBeanResult result = JSON.parseObject(data, BaseBeanResult.class);
                                showToast(result.getResultNote());
                                // Subscribers to MineRefresh can reload the profile with the new
                                // avatar.
                                EventBus.getDefault().post(new MineRefresh());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            Log.i("base", msg);
                        }

                        @Override
                        public void onFinish(String info) {
                            Log.i("base", info);
                        }
                    });
                }
            });
        }

    }


}
