/*
 * Binds a third-party account to a phone number: the intent brings the third-party profile and a
 * login type, the user requests an SMS code, then both go to the third-party login endpoint.
 * sendCode starts a 60-second countdown on the send button and getCode generates a random code on
 * the device and sends it in the SMS request. send_code and send_Phone are set only after the SMS
 * service reports error code "0". otherLogin checks the typed phone and code against those stored
 * values before calling thirdLogin. On success it saves the returned user id, reloads user data,
 * posts refresh events and finishes with result code 168.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.Contants;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.JuheResult;
import com.dorrivik.zhuangjialian_yh.bean.LoginEntity;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.MineRefresh;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.ShopCartRefresh;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ThridLoginInputActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_get_code;
    private TextView tv_contract;
    private TextView tv_submit;
    /**
     * Countdown that is replaced on each send request and cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * Code and phone of the last send that the SMS service accepted; both stay null until then.
     */
    private String send_code;
    private String send_Phone;
    private LoginEntity entity;
    private String type;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_thrid_login_input);
        // Reads the intent before the views are bound; if no bean was passed, entity stays null
        // and submit does nothing.
        getIntentData(getIntent());
        iv_back = findViewById(R.id.iv_back);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_contract = findViewById(R.id.tv_contract);
        tv_submit = findViewById(R.id.tv_submit);
    }

    @Override
    protected void initEvent() {
        tv_get_code.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_contract.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    private void getIntentData(Intent intent) {
        if (intent != null) {
            entity = (LoginEntity) intent.getSerializableExtra("bean");
            type = intent.getStringExtra("type");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_get_code:
                sendCode(et_phone.getText().toString());
                break;
            case R.id.tv_contract:
                // Opens the user agreement page at a path under the base_url string resource.
                WebActivity.goWeb(ThridLoginInputActivity.this, "用户协议", getString(R.string.base_url) + "app/api/about/displayContent?id=3", false);
                break;
            case R.id.tv_submit:
                otherLogin(entity, type);
                break;
        }
    }

    private void otherLogin(final LoginEntity entity, final String type) {
        if (entity == null) {
            return;
        }

        final String phone = et_phone.getText().toString();
        String code = et_code.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        // Submit is refused until a code has been accepted for sending.
        if (TextUtils.isEmpty(send_code)) {
            showToast("请发送验证码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        // Changing the phone after sending forces a new send, since the stored code belongs to the
        // earlier number.
        if (!send_Phone.equals(phone)) {
            showToast("请发送验证码");
            return;
        }
        if (!send_code.equals(code)) {
            showToast("验证码不正确");
            return;
        }
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.thirdLogin(entity.getThirdUid(), entity.getNickName(),
                        entity.getIcon(), phone, code, type, App.token, new MApiResultCallback() {
                            @Override
                            public void onSuccess(String result) {
                                Gson g = new Gson();
                                BaseBeanResult beanResult = g.fromJson(result,
                                        new TypeToken<BaseBeanResult>() {
                                        }.getType());
                                // Saves the returned uid under USER_ID, reinitialises the app's
                                // user data, then posts events so the mine and cart screens
                                // refresh.
                                PreferencesUtils.putString(mContext, "USER_ID", beanResult.getUid());
                                App.getInstance().initUserData();
                                EventBus.getDefault().post(new MineRefresh());
                                EventBus.getDefault().post(new ShopCartRefresh());
                                // Result code 168 tells the calling screen that the third-party
                                // login went through.
                                setResult(168);
                                finish();
                            }

                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onFail(String errorMsg) {
                                // The failure body is parsed as a BaseBeanResult and its result
                                // note is shown.
                                showToast(new Gson().fromJson(errorMsg, BaseBeanResult.class).getResultNote());
                            }

                            @Override
                            public void onFinish(String jsonBack) {

                            }
                        });
            }
        });
    }

    private void sendCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
            return;
        }
        // Cancelling the previous timer first keeps repeated taps from leaving two timers updating
        // the button.
        if (time != null) {
            time.cancel();
        }
        // Counts down 60000 ms with one tick per 1000 ms.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        time.start();
        // 发送验证码
        getCode(phone);
    }

    private void getCode(final String phone) {
        // The code is made on the device and placed inside the SMS template parameter; it is
        // stored only after the service confirms the send.
        final String randomCode = Contants.getNum();
        // With no network nothing is sent, but the countdown started in sendCode still runs.
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    httpInterface.getJuheCode(phone, "%23code%23%3d" + randomCode, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            JuheResult beanResult = gson.fromJson(result, JuheResult.class);
                            // Error code "0" means the send succeeded; any other code shows the
                            // service's reason and keeps whatever code was stored before.
                            if ("0".equals(beanResult.getError_code())) {
                                send_code = randomCode;
                                send_Phone = phone;
                                showToast("发送成功");
                            } else {
                                showToast(beanResult.getReason());
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onFail(String errorMsg) {
                            Log.i("base", errorMsg);
                        }

                        @Override
                        public void onFinish(String jsonBack) {
                            Log.i("base", jsonBack);
                        }
                    });
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Keeps the send button disabled and shows whole seconds left while running, e.g. 45300 ms
     * left shows 45; onFinish restores the label and re-enables it.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_get_code.setText("发送验证码");
            tv_get_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setEnabled(false);
            tv_get_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
