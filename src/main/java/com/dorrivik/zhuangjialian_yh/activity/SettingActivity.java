/*
 * Builds the settings screen, a subclass of BaseActivity: it binds rows for changing the password,
 * feedback, terms of service, contacting us, clearing the cache and logging out, and shows the
 * installed version name. The base-class hooks split the work: initView binds views and starts a
 * server version check, initEvent attaches click handlers, and initData hides the account-only
 * rows when no user id is held. The version check runs on the network thread pool and compares the
 * server's version number with the local version code. Logout empties the stored user id, tells
 * other screens to refresh through EventBus, and closes this screen.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CleanUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.MineRefresh;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.ShopCartRefresh;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {
    private LinearLayout linearModifyPwd, linearFeedback, linearService, linearContractUs, linearClear;
    private RelativeLayout linearUpdate;
    private TextView tvExit, tv_AppVersion;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_setting);
        setTopPrimaryColor(103);
        setTopTitle("设置");

        linearModifyPwd = findViewById(R.id.linearModifyPwd);
        linearFeedback = findViewById(R.id.linearFeedback);
        linearService = findViewById(R.id.linearService);
        linearContractUs = findViewById(R.id.linearContractUs);
        linearUpdate = findViewById(R.id.linearUpdate);
        linearClear = findViewById(R.id.linearClear);
        tvExit = findViewById(R.id.tvExit);
        tv_AppVersion = findViewById(R.id.tv_AppVersion);
        tv_AppVersion.setText("当前版本：" + AppUtils.getAppVersionName());
        // The server check starts each time this screen's views are built, not from the update
        // row.
        getUpdate();
    }

    @Override
    protected void initEvent() {
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // USER_ID is emptied before App.initUserData runs and before the refresh events
                // are posted, so the user data is re-initialised after the stored id is cleared.
                PreferencesUtils.putString(mContext, "USER_ID", "");
                App.getInstance().initUserData();
                // Subscribers to MineRefresh and ShopCartRefresh on the default bus receive these
                // events.
                EventBus.getDefault().post(new MineRefresh());
                EventBus.getDefault().post(new ShopCartRefresh());
                finish();
            }
        });
        linearModifyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ModifyPwdActivity.class);
                startActivity(intent);
            }
        });

        //联系我们
        linearContractUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ContractUsActivity.class);
                startActivity(intent);
            }
        });
        linearFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FeedbackActivity.class);
                startActivity(intent);
            }
        });
        linearService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms page URL is the base_url string resource plus a fixed path with id=1,
                // shown in WebActivity under the given title.
                WebActivity.goWeb(SettingActivity.this, "服务条文", getString(R.string.base_url) + "app/api/about/displayContent?id=1");
            }
        });
        linearClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success toast is shown before cleanInternalCache runs, and the result of the
                // clean is not checked.
                showToast("清除成功");
                CleanUtils.cleanInternalCache();
            }
        });

        linearUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initData() {

        // An empty App.userid means no one is logged in, so the logout button and password row are
        // hidden; otherwise they keep their layout visibility.
        if (TextUtils.isEmpty(App.userid)) {
            tvExit.setVisibility(View.GONE);
            linearModifyPwd.setVisibility(View.GONE);
        }
    }

    /**
     * 判断跟新
     */
    private void getUpdate() {
        // The request runs on the network pool; onFinish, onError and onFail are empty, so nothing
        // is shown when the check fails.
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.getversion(new MApiResultCallback() {
                    @Override
                    public void onFinish(String result) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.e("版本更新", result);
                        // The whole response is parsed into one BaseBeanResult; versionNumber
                        // arrives as a string and is converted to an int for the comparison below.
                        BaseBeanResult baseBeanResult = new Gson().fromJson(result, new TypeToken<BaseBeanResult>() {
                        }.getType());
                        String versionNumber = baseBeanResult.getVersionNumber();
                        String versionName = baseBeanResult.getVersionName();
                        String updataAddress = baseBeanResult.getUpdataAddress();
                        // An update is offered only when the local version code is strictly below
                        // the server's versionNumber.
                        if (AppUtils.getAppVersionCode() < Integer.valueOf(versionNumber)) {

                            // For example, installed code 5 with server "6" opens this dialog,
                            // while server "5" or "4" shows the up-to-date toast.
                            new AlertDialog.Builder(SettingActivity.this)
                                    .setMessage("发现新版本" + versionName)
                                    .setPositiveButton("去下载", (dialog, which) -> {
                                        // ACTION_VIEW with the update address as data lets any app
                                        // that handles that URI open it.
                                        Intent intent = new Intent();
                                        intent.setData(Uri.parse(updataAddress));
                                        intent.setAction(Intent.ACTION_VIEW);
                                        startActivity(intent);
                                    }).setNegativeButton("取消", null).create().show();
                        } else {
                            showToast("已是最新版本了");
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFail(String result) {

                    }
                });
            }
        });
    }
}
