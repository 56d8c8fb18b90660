/*
 * Rebinds the user's phone number using an SMS verification code. The get-code button checks the
 * phone field and requests a code through getCode. It also starts a 60-second TimeCount that
 * disables the button and shows the seconds left. The confirm button checks both fields and calls
 * initBindPhone. That sends updateUserPhone with App.userid on the network pool; on success it
 * returns the phone to the caller, posts MineRefresh and finishes. The countdown is cancelled in
 * onDestroy so it stops touching the button afterwards.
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

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.MineRefresh;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ModifyPhoneActivity extends BaseActivity {

    private EditText etPhone, etCode;
    private TextView tvGetCode, tvCancel, tvSure;
    /**
     * Holds the countdown currently running, if any; it is replaced on each get-code click and
     * cancelled on destroy.
     */
    private TimeCount time;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_modify_phone);
        setTopPrimaryColor(0x67);
        setTopTitle("绑定手机号");

        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
        tvGetCode = findViewById(R.id.tvGetCode);
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                // getCode skips the request when offline, but the countdown below still starts
                // either way.
                getCode(phone);
                // Any previous countdown is cancelled first, so two timers never write to the
                // button at once.
                if (time != null) {
                    time.cancel();
                }
                // 60000 ms in total with 1000 ms ticks. onTick divides by 1000 with integer
                // division, so 59999 ms left shows as "59秒".
                time = new TimeCount(60000, 1000);
                time.start();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                // The phone from this field is sent, and it is also what gets returned to the
                // caller on success.
                initBindPhone(phone, code);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //更换手机号
    private void initBindPhone(final String phone, String code) {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // App.userid identifies the account; the new phone and the code go with it in one
                // request.
                httpInterface.updateUserPhone(App.userid, phone, code, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        showToast("修改成功");
                        EventBus.getDefault().post(new MineRefresh());
                        Intent intent = new Intent();
                        // The new phone goes back under "bean" with result code 168, set before
                        // finish() so the caller receives it.
                        intent.putExtra("bean", phone);
                        setResult(168, intent);
                        finish();
                    }

                    @Override
                    public void onFail(String result) {
                        // A failure response is parsed as BaseBeanResult, and its note is shown to
                        // the user.
                        showToast(JSON.parseObject(result, BaseBeanResult.class).getResultNote());
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFinish(String result) {

                    }
                });
            }
        });
    }

    //发送验证码
    private void getCode(final String phone) {
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getCode(phone, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onFail(String result) {
                            // The raw response is logged under the tag "base"; no other handling
                            // follows.
                            Log.i("base", result);
                        }

                        @Override
                        public void onError(Call call, Exception e) {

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

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from updating tvGetCode after the activity is
        // gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives the get-code button's countdown. Each tick makes the button unclickable and shows the
     * whole seconds left. When it finishes, the button text is restored and clicks are allowed
     * again.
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
            tvGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
