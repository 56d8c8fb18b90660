/*
 * Runs the registration screen: the user enters a phone number, requests a verification code,
 * types that code and a password, ticks the agreement box and submits. getCode makes the code
 * locally and sends it to the phone through httpInterface on a network pool thread. Only when the
 * reply's error_code is "0" does it record that code and phone in send_code and send_Phone. The
 * submit handler checks the typed values against those two fields before register sends the data
 * and opens LoginActivity on success. TimeCount locks the send button for 60 seconds after each
 * request.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.Contants;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.bean.JuheResult;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity {
    private TextView tvSubmit, tvGetCode;
    private EditText etPhone, etCode, etPwd;
    private LinearLayout linearCheck;
    private ImageView ivSelect;

    /**
     * Toggled between 0 and 1 by the checkbox row; submit goes through only when it is 1.
     */
    private int isAgree = 0;
    /**
     * send_code and send_Phone are assigned together, and only after a successful send, so a
     * non-empty send_code means send_Phone is also set.
     */
    private String send_code;
    private String send_Phone;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_register);
        setTopTitle("注册");
        setTopPrimaryColor(103);

        linearCheck = findViewById(R.id.linearCheck);
        ivSelect = findViewById(R.id.ivSelect);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvGetCode = findViewById(R.id.tvGetCode);
        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
        etPwd = findViewById(R.id.etPwd);
    }

    @Override
    protected void initEvent() {


        findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in WebActivity, with its URL built from the base_url
                // string resource.
                WebActivity.goWeb(RegisterActivity.this, "用户协议", getString(R.string.base_url) + "app/api/about/displayContent?id=3", false);

            }
        });

        linearCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree == 0) {
                    isAgree = 1;
                    ivSelect.setImageResource(R.mipmap.iv_check);
                } else {
                    isAgree = 0;
                    ivSelect.setImageResource(R.mipmap.iv_nocheck);
                }
            }
        });

        tvGetCode.setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
                return;
            }
            getCode(phone);
            // Cancels any running countdown before replacing it, so two timers never write to the
            // same button.
            if (time != null) {
                time.cancel();
            }
            // Counts down 60 000 ms in 1 000 ms ticks.
            time = new TimeCount(60 * 1000, 1000);
            time.start();
        });

        tvSubmit.setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
                return;
            }
            // Testing send_code first means the send_Phone comparison below only runs once a send
            // has succeeded and send_Phone has been set.
            if (TextUtils.isEmpty(send_code)) {
                showToast("请发送验证码");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码");
                return;
            }
            // If the number is edited after a code was sent, for example the code went to one
            // number and another is typed now, a new code must be requested.
            if (!send_Phone.equals(phone)) {
                showToast("请发送验证码");
                return;
            }
            if (!send_code.equals(code)) {
                showToast("验证码不正确");
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                showToast("请输入密码");
                return;
            }
            if (isAgree == 0) {
                showToast("请先同意协议");
                return;
            }
            register(phone, code, pwd);

        });
    }

    private void register(String phone, String code, String pwd) {
        // Offline, nothing is sent and no message is shown.
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.regist(phone, code, pwd, "", new MApiResultCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        @Override
                        public void onFail(String result) {
                            Log.i("base", result);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                // A successful reply only opens the login screen; this activity is
                                // not finished.
                                startActivity(new Intent(mContext, LoginActivity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish(String result) {
                            Log.i("base", result);
                        }
                    });
                }
            });
        }
    }

    private void getCode(String phone) {
        // The code is created before the request so that the same value goes into the message and
        // is kept for the later comparison.
        String randomCode = Contants.getNum();
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(() -> {
                // The random code is appended to the already URL-encoded template argument.
                httpInterface.getJuheCode(phone, "%23code%23%3d" + randomCode, new MApiResultCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onFail(String result) {
                        Log.i("base", result);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // error_code is compared as a string, so any other value, or a missing
                        // one, shows the reply's reason instead.
                        JuheResult juheResult = new Gson().fromJson(result, JuheResult.class);
                        if ("0".equals(juheResult.getError_code())) {
                            send_code = randomCode;
                            send_Phone = phone;
                            showToast("发送成功");
                        } else {
                            showToast(juheResult.getReason());
                        }
                    }

                    @Override
                    public void onFinish(String result) {
                        Log.i("base", result);
                    }
                });
            });
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Holds the active countdown; it is shared by the send-button handler and onDestroy.
     */
    private TimeCount time;

    @Override
    protected void onDestroy() {
        // Stopping the timer here keeps ticks from updating the views of a destroyed activity.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives the send button while a code is pending: each tick disables it and shows the
     * remaining seconds, and the finish callback restores the label and makes it clickable again.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvGetCode.setText("发送验证码");
            tvGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode.setClickable(false);
            // Integer division truncates, so 45 500 ms left shows "45秒".
            tvGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
