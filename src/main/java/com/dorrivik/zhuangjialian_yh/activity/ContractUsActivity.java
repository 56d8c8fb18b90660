/*
 * Shows the contact details returned by the contactUs request and lets the user dial the phone
 * number through a confirm dialog. The fetch runs on the network thread pool and stores the number
 * in contactPhoneStr. The tap handler copies that field into the dialog title, and the dialog's
 * right button passes it to StringUtil.doCallTo.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.ActionDialog;

import okhttp3.Call;

/**
 * 功能：联系我们
 */

public class ContractUsActivity extends BaseActivity {

    private ActionDialog callDialog;

    private TextView tvPhone, tvWxService, tvQqService, tvUrl, tvAddress;

    /**
     * Empty until a fetch succeeds; a tap before then shows the dialog with an empty title and
     * passes the empty string to the call action.
     */
    private String contactPhoneStr = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_contract_us);
        setTopTitle("联系我们");
        setTopPrimaryColor(103);

        tvPhone = findViewById(R.id.tvPhone);
        tvWxService = findViewById(R.id.tvWxService);
        tvQqService = findViewById(R.id.tvQqService);
        tvUrl = findViewById(R.id.tvUrl);
        tvAddress = findViewById(R.id.tvAddress);

        // The dialog is built before getData runs; a tap on tvPhone sets its title to the fetched
        // number.
        callDialog = new ActionDialog(this, contactPhoneStr, "取消", "拨打");
        callDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
            @Override
            public void onLeftClick() {

            }

            // Reads the field at click time, so the call uses the fetched number even though the
            // dialog was built before the fetch.
            @Override
            public void onRightClick() {
                StringUtil.doCallTo(ContractUsActivity.this, contactPhoneStr);
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    /**
     * With no connection the request is skipped and the text views keep their layout values.
     */
    private void getData() {
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.contactUs(new MApiResultCallback() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                Define.ContactUsData contactUsData = JSON.parseObject(s, Define.ContactUsData.class);
                                // Kept in the field as well as shown, because the dialog title and
                                // the call action read it later.
                                contactPhoneStr = contactUsData.phone;

                                tvPhone.setText(contactPhoneStr);
                                tvWxService.setText(contactUsData.weixin);
                                tvQqService.setText(contactUsData.qq);
                                tvUrl.setText(contactUsData.official);
                                tvAddress.setText(contactUsData.address);

                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFinish(String s) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        @Override
                        public void onFail(String resultInfo) {
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        // Each tap rewrites the title before showing the dialog, so it displays the latest fetched
        // number.
        tvPhone.setOnClickListener(v -> {
            callDialog.getTitleText().setText(contactPhoneStr);
            callDialog.show();
        });
    }
}
