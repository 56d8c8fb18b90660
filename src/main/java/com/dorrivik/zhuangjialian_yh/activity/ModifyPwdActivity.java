/*
 * Changes the user's password. The submit click reads three trimmed fields and passes them to
 * submit. submit checks them in order: old, new, confirm not empty, then new equals confirm. It
 * shows the message for the first check that fails. Once all pass, it sends editUserPassword with
 * App.userid on the network thread pool; on success it shows a toast and closes.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;

import okhttp3.Call;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOldPwd, etNewPwd, etNewPwdConfirm;
    private TextView tvSubmit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_modify_pwd);
        setTopPrimaryColor(0x67);
        setTopTitle("修改密码");

        etOldPwd = findViewById(R.id.etOldPwd);
        etNewPwd = findViewById(R.id.etNewPwd);
        etNewPwdConfirm = findViewById(R.id.etNewPwdConfirm);
        tvSubmit = findViewById(R.id.tvSubmit);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tvSubmit is registered with this listener, so that is the only case handled.
        switch (v.getId()) {
            case R.id.tvSubmit:
                String oldPwd = etOldPwd.getText().toString().trim();
                String newPwd = etNewPwd.getText().toString().trim();
                String confirmPwd = etNewPwdConfirm.getText().toString().trim();
                submit(oldPwd,newPwd, confirmPwd);
                break;
        }
    }

    private void submit(final String oldPwd, final String newPwd, final String confirmPwd) {
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast("请输入确认密码");
            return;
        }
        // Both values were trimmed before this point, so "abc " and "abc" count as equal; the
        // comparison is case-sensitive.
        if (!newPwd.equals(confirmPwd)) {
            showToast("两次密码输入不一致");
            return;
        }
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Only the old and new passwords are sent; confirmPwd is used only for the local
                // match check above.
                httpInterface.editUserPassword(App.userid,oldPwd, newPwd, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        showToast("修改成功");
                        finish();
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
