/*
 * Builds a dialog from the dialog_action layout and fills its title and two button texts. Taps on
 * either button go to an optional listener. Each tap dismisses the dialog before it calls the
 * listener, and a tap with no listener set only dismisses.
 */
package com.dorrivik.zhuangjialian_yh.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;

/**
 * 功能：带标题和左右两个按钮的确认框；点任一按钮后关闭。
 */
public class ActionDialog extends Dialog {

    private final TextView titleText;
    private final TextView leftText;
    private final TextView rightText;
    /**
     * Null until setOnActionClickListener is called; the click handlers read it at tap time, so it
     * can be set after construction.
     */
    private OnActionClickListener listener;

    public ActionDialog(Context context, String title, String left, String right) {
        super(context);
        // Must run before the findViewById calls below, which would otherwise return null and fail
        // at the setText calls.
        setContentView(R.layout.dialog_action);
        titleText = findViewById(R.id.actionTitle);
        leftText = findViewById(R.id.actionLeft);
        rightText = findViewById(R.id.actionRight);
        titleText.setText(title);
        leftText.setText(left);
        rightText.setText(right);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    /**
     * The getters hand out the three text views so callers can restyle them after construction.
     */
    public TextView getTitleText() {
        return titleText;
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getRightText() {
        return rightText;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public interface OnActionClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
