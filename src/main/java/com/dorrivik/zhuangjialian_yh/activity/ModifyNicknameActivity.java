/*
 * Lets the user edit their nickname and save it. The title bar's right-hand text is the save
 * button: it checks the trimmed input and hands it to modifyNickname. That method sends the
 * request on the network thread pool, using the user id stored in preferences. On success it
 * returns the new name to the caller, posts a MineRefresh event, shows the server's note and
 * closes the screen.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.MineRefresh;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ModifyNicknameActivity extends BaseActivity {

    private EditText etNickname;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_modify_nickname);
        setTopPrimaryColor(0x67);
        setTopTitle("修改昵称");
        rightText.setText("保存");
        // The listener reads etNickname only when clicked, so it is safe that etNickname is
        // assigned further down in this method.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty and is
                // rejected.
                final String name = etNickname.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入昵称");
                    return;
                }

                modifyNickname(PreferencesUtils.getString(mContext, "USER_ID"), name);
            }
        });
        rightText.setVisibility(View.VISIBLE);

        etNickname = findViewById(R.id.etNickname);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    private void modifyNickname(final String uid, final String name) {
        // When no network is detected, no request is sent and no message is shown.
        if (NetUtil.isNetWorking(mContext)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.modifyNickname(uid, name, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // The result is set before finish() so the calling screen receives
                                // the new name under "bean" with result code 168.
                                Intent intent = new Intent();
                                intent.putExtra("bean", name);
                                setResult(168, intent);
                                EventBus.getDefault().post(new MineRefresh());
                                // The result is set and the event posted before parsing. If
                                // parsing throws, those two steps have already happened, but the
                                // toast and finish() are skipped and the screen stays open.
                                BaseBeanResult bean = JSON.parseObject(result, BaseBeanResult.class);
                                showToast(bean.getResultNote());
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
                }
            });
        }
    }
}
