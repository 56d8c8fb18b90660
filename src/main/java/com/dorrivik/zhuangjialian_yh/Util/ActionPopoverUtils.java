/*
 * Keeps at most one tip dialog per instance. Each call dismisses the dialog still showing, builds
 * a fresh one from dialog_tip and sets the text; a tap on the text or outside the dialog closes
 * it.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;

/**
 * 功能：在界面上弹出一个小提示框显示一句话，点一下关闭。
 */
public class ActionPopoverUtils {

    private Activity activity;
    private Dialog tipDialog;

    public ActionPopoverUtils(Activity activity) {
        this.activity = activity;
    }

    /** Shows the message in the tip dialog, replacing the one shown before. */
    public void showTipDialog(String msg) {
        // A finishing activity can no longer show a dialog, so the call is dropped.
        if (activity.isFinishing()) {
            return;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        tipDialog = new Dialog(activity);
        tipDialog.setContentView(R.layout.dialog_tip);
        tipDialog.setCanceledOnTouchOutside(true);
        TextView text = tipDialog.findViewById(R.id.tipText);
        text.setText(msg);
        text.setOnClickListener(v -> tipDialog.dismiss());
        tipDialog.show();
    }
}
