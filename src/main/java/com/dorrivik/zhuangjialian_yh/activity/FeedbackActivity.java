/*
 * Collects a free-text opinion and posts it with the current user id. A tap on the submit view
 * trims the input and passes it to submitFeedBack, which validates it and then runs addFeedback on
 * the network pool. Only a successful response shows a thank-you dialog, and dismissing that
 * dialog closes the activity.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.widget.TextTipDialog;

import okhttp3.Call;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_submit;
    private EditText et_content;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_feedback);
        setTopPrimaryColor(103);
        setTopTitle("意见反馈");
        et_content = findViewById(R.id.et_content);
        tv_submit = findViewById(R.id.tv_submit);
    }

    @Override
    protected void initEvent() {
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            // Trimming first means input made only of spaces counts as empty and is rejected by
            // submitFeedBack.
            submitFeedBack(et_content.getText().toString().trim());
        }
    }

    private void submitFeedBack(final String content) {
        if (TextUtils.isEmpty(content)) {
            showToast("请填写反馈内容");
            return;
        }

        // Length is counted in chars after trimming: 300 passes, while 301 is rejected before any
        // request is made.
        if (content.length() > 300) {
            showToast("反馈内容最多不能超过300字");
            return;
        }

        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // No connectivity check comes before this call; the request is queued whenever
                // validation passes.
                httpInterface.addFeedback(App.userid, content, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        TextTipDialog dialog = new TextTipDialog(FeedbackActivity.this, "感谢您的宝贵意见");
                        // Finishing in the dismiss listener keeps the screen open until the dialog
                        // is dismissed, whatever way that happens.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onFinish(String result) {

                    }

                    // Errors and failures are ignored, so the screen stays open and the typed text
                    // is kept for another try.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFail(String info) {

                    }
                });
            }
        });
    }
}
