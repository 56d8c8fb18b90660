/*
 * Resets a password using a verification code sent to a phone. Tapping the get-code view makes a
 * random code locally, asks getJuheCode to send it to the phone, and starts a 60-second TimeCount
 * that locks the button. Only a response with error_code "0" stores that code and phone in
 * send_code and send_Phone. Submit then checks the input against those two fields before forgot
 * sends the phone, code and new password, and opens LoginActivity on success. onDestroy cancels
 * the timer.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.Contants;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.bean.JuheResult;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;

import okhttp3.Call;

/**
 * 忘记密码
 */
public class ForgotActivity extends BaseActivity {

    private TextView tvSubmit, tvGetCode;
    /**
     * The current countdown; it is replaced on each code request and cancelled in onDestroy.
     */
    private TimeCount time;
    private EditText etPhone, etCode, etPwd;
    /**
     * Code and phone of the last successful send. Both stay null until a send succeeds, and they
     * are always set together.
     */
    private String send_code;
    private String send_Phone;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_forgot);
        setTopPrimaryColor(103);
        setTopTitle("忘记密码");
        tvSubmit = findViewById(R.id.tvSubmit);
        tvGetCode = findViewById(R.id.tvGetCode);
        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
        etPwd = findViewById(R.id.etPwd);
    }

    @Override
    protected void initEvent() {
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取验证码
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                // The timer starts even when getCode sends nothing because the network is down, so
                // the button still locks for the full countdown.
                getCode(phone);
                // Cancelling the old timer stops two countdowns from writing to the same button.
                if (time != null) {
                    time.cancel();
                }
                // 60000 ms in total with a tick every 1000 ms, so the label counts down in whole
                // seconds until onFinish restores it.
                time = new TimeCount(60000, 1000);
                time.start();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }

                // The checks run in order and stop at the first failure: phone entered, a code was
                // sent, code typed, phone unchanged since sending, code matches, password entered.
                if (TextUtils.isEmpty(send_code)){
                    showToast("请发送验证码");
                    return;
                }

                if (TextUtils.isEmpty(code)){
                    showToast("请输入验证码");
                    return;
                }

                // send_Phone is non-null here because it is always set together with send_code,
                // which was just checked. A phone number edited after sending fails here and asks
                // for a new code.
                if (!send_Phone.equals(phone)){
                    showToast("请发送验证码");
                    return;
                }

                if (!send_code.equals(code)){
                    showToast("验证码不正确");
                    return;
                }

                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                    return;
                }

                forgot(phone, code, pwd);
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void getCode(final String phone) {
        // The code is generated before the request so the same value is both sent and kept. It is
        // stored only after the service confirms the send.
        final String randomCode = Contants.getNum();
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The random code is appended to a percent-encoded template argument.
                    httpInterface.getJuheCode(phone, "%23code%23%3d" + randomCode, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String responseStr) {
                            JuheResult jresult = new Gson().fromJson(responseStr, JuheResult.class);
                            // Any error_code other than "0" leaves the previous send_code and
                            // send_Phone unchanged and shows the service's reason text.
                            if ("0".equals(jresult.getError_code())) {
                                send_code = randomCode;
                                send_Phone = phone;
                                showToast("发送成功");
                            } else {
                                showToast(jresult.getReason());
                            }
                        }

                        @Override
                        public void onFail(String s) {
                            Log.i("base", s);
                        }

                        @Override
                        public void onFinish(String s) {
                            Log.i("base", s);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                        }
                    });
                }
            });
        }
    }

    private void forgot(final String phone, final String code, final String pwd) {
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The code that was checked locally is also sent to the server, along with the
                    // new password.
                    httpInterface.forgot(phone, code, pwd, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // LoginActivity is opened on top of this screen. This activity is
                                // not finished, so Back returns to the form.
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String info) {
                            Log.i("base", info);
                        }

                        @Override
                        public void onFinish(String info) {
                            Log.i("base", info);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching the views after the activity is
        // gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tvGetCode.setText("发送验证码");
            tvGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tvGetCode.setClickable(false);
            // Integer division drops the fraction: with 4999 ms left the label shows "4秒".
            tvGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
