/*
 * Logs the user in either by phone and password or through a WeChat or QQ authorization obtained
 * from ShareUtil, and each request is run on the network thread pool with App.token. A successful
 * login saves the returned uid under "USER_ID", calls App.initUserData, posts MineRefresh and
 * ShopCartRefresh events, and finishes the page. When the server marks a third-party account as
 * first-time, the user is sent to ThridLoginInputActivity instead. onActivityResult then finishes
 * this page if that screen returns 168 for request 100. onActivityResult also forwards every
 * result to UMShareAPI so the Umeng authorization flow gets its callback.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.Util.ShareUtil;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.LoginEntity;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.MineRefresh;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.ShopCartRefresh;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能 : 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvSubmit, tvRegister, tvForgot;
    private EditText etPhone, etPwd;

    private ImageView ivQq,ivWx;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        setTopPrimaryColor(103);

        tvSubmit = findViewById(R.id.tvSubmit);
        tvRegister = findViewById(R.id.tvRegister);
        tvForgot = findViewById(R.id.tvForgot);

        etPhone = findViewById(R.id.etPhone);
        etPwd = findViewById(R.id.etPwd);
        ivWx = findViewById(R.id.ivWx);
        ivQq = findViewById(R.id.ivQq);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, RegisterActivity.class));
            }
        });
        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ForgotActivity.class));
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so a value of only spaces counts as empty.
                String phone = etPhone.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();

                // The phone is checked first, so when both fields are empty only the phone prompt
                // appears. No format is checked beyond emptiness.
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                } else if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                    return;
                }

                login(phone, pwd);

            }
        });

        // Both image buttons go to this activity's own onClick, which tells them apart by view id.
        ivQq.setOnClickListener(this);
        ivWx.setOnClickListener(this);
    }

    private void login(String phone, String pwd) {
        // Without a network, nothing is sent and no message is shown.
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.login(phone, pwd, App.token, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            showToast("登录成功");
                            // The response is parsed with fastjson. The uid is stored under
                            // "USER_ID" before initUserData runs, and the two refresh events are
                            // posted only after that.
                            BaseBeanResult loginResult = JSON.parseObject(response, BaseBeanResult.class);
                            PreferencesUtils.putString(mContext,"USER_ID",loginResult.getUid());
                            App.getInstance().initUserData();
                            EventBus.getDefault().post(new MineRefresh());
                            EventBus.getDefault().post(new ShopCartRefresh());
                            // changeLocate is called only on the phone-password path; the
                            // third-party path does not call it.
                            httpInterface.changeLocate();
                            finish();
                        }

                        @Override
                        public void onFinish(String response) {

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

    @Override
    public void onClick(View v) {
        // WeChat passes type "0" and QQ passes "1" to otherLogin. Authorization errors from
        // ShareUtil are shown as a toast, and no request is made.
        switch (v.getId()){
            case R.id.ivWx:
                ShareUtil.getInstance().Login(LoginActivity.this, SHARE_MEDIA.WEIXIN, new ShareUtil.ShareCallBack() {
                    @Override
                    public void onSuccess(LoginEntity loginEntity) {
                        otherLogin(loginEntity,"0");
                    }
                    @Override
                    public void onError(String error) {
                        showToast(error);
                    }
                });
                break;
            case R.id.ivQq:
                ShareUtil.getInstance().Login(LoginActivity.this, SHARE_MEDIA.QQ, new ShareUtil.ShareCallBack() {
                    @Override
                    public void onSuccess(LoginEntity loginEntity) {
                        otherLogin(loginEntity,"1");
                    }
                    @Override
                    public void onError(String error) {
                        showToast(error);
                    }
                });
                break;
        }
    }

    //第三方授权登录
    private void otherLogin(final LoginEntity entity,final String type){
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The request sends the third-party uid, nickname and icon, two empty strings, the
                // type chosen in onClick, and App.token.
                httpInterface.thirdLogin(entity.getThirdUid(), entity.getNickName(), entity.getIcon(), "", "", type, App.token, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson=new Gson();
                        // This path parses with Gson into BaseBeanResult, from which isFirst and
                        // uid are read.
                        BaseBeanResult result=gson.fromJson(response, new TypeToken<BaseBeanResult>() {}.getType());
                        showToast("登录成功");
                        // isFirst "1" sends the account to a follow-up page started with request
                        // code 100.
                        if("1".equals(result.getIsFirst())){
                            Intent intent=new Intent(LoginActivity.this,ThridLoginInputActivity.class);
                            // putExtra accepts the entity only as a Serializable or Parcelable, so
                            // LoginEntity must be one of these to be passed as "bean".
                            intent.putExtra("bean",entity);
                            intent.putExtra("type",type);
                            startActivityForResult(intent,100);
                        }else{
                            // Same steps as the phone login after success, except that
                            // changeLocate is not called.
                            PreferencesUtils.putString(mContext,"USER_ID",result.getUid());
                            App.getInstance().initUserData();
                            EventBus.getDefault().post(new MineRefresh());
                            EventBus.getDefault().post(new ShopCartRefresh());
                            finish();
                        }
                    }

                    @Override
                    public void onFinish(String response) {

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI, not only results for request 100.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only the follow-up page's result 168 for request 100 closes the login page. Any other
        // result leaves the user here.
        if(requestCode==100&&resultCode==168){
            finish();
        }
    }
}
