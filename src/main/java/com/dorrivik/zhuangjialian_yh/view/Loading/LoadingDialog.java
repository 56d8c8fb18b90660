/*
 * Dialog in the processDialog style whose whole content is one indeterminate ProgressBar; a touch
 * outside it does not close it.
 */
package com.dorrivik.zhuangjialian_yh.view.Loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.dorrivik.zhuangjialian_yh.R;

/**
 * 功能：加载中的转圈对话框，点外面不会关闭
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.processDialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
