/*
 * A PopupWindow that takes the caller's view as its content, spans the full width at the content's
 * height and opens against the bottom of the activity's window. It is focusable and has a white
 * background, and a touch outside closes it.
 */
package com.dorrivik.zhuangjialian_yh.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 功能：从屏幕底部弹出的窗口，内容由调用方给出；点窗口外关闭。可反复 show()。
 */
public class HeadPopuWindow extends PopupWindow {

    private final Activity activity;

    public HeadPopuWindow(Activity activity, View content) {
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    /** Shows at the bottom of the activity's window. */
    public void show() {
        // Calling show() while the popup is open does nothing.
        if (!isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
