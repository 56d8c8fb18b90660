/*
 * Reacts to a rejected login token. If the app still counts as logged in, it clears the in-memory
 * login state and shows a dialog that cannot be cancelled. Either button wipes the saved account,
 * password and nickname, but only "go to login" opens LoginActivity. Because isLogined is reset
 * first, later calls return at once until a new login sets it again, so only one dialog appears
 * per session loss.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.activity.LoginActivity;

public class TokenErrorUtil {

    private LayoutInflater inflater;

    public TokenErrorUtil(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void tokenError(final Context context){
        // Stops repeated token failures from stacking several dialogs.
        if(!App.isLogined){
            return;
        }
        App.isLogined = false;
        App.token = "";
        setAlias(context,"*");
        View dialogView = inflater.inflate(R.layout.token_error, null);
        final TextView goToLoginView = dialogView.findViewById(R.id.goToLogin);
        final TextView cancelView = dialogView.findViewById(R.id.cancel);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final AlertDialog tokenErrorDialog = builder.create();
        // Back and outside taps are ignored, so the user must pick a button, and both buttons run
        // toLogin.
        tokenErrorDialog.setCancelable(false);
        tokenErrorDialog.show();
        goToLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tokenErrorDialog.dismiss();
                toLogin(context,0);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tokenErrorDialog.dismiss();
                toLogin(context,1);
            }
        });
    }


    /**
     * A startLogin of 0 opens the login screen. Any other value only clears the stored
     * credentials, which are overwritten with empty strings rather than removed.
     */
    private void toLogin(Context context,int startLogin) {
        // 将所有的登陆信息清空 包括保存到本地和程序运行中的
        SharedPreferencesUtil.saveData(context, UriUtil.account, "");
        SharedPreferencesUtil.saveData(context, UriUtil.pwd, "");
        SharedPreferencesUtil.saveData(context, UriUtil.nickName, "");
        App.isLogined = false;
        if (0 == startLogin) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    private void setAlias(Context context,String id) {
    }
}
