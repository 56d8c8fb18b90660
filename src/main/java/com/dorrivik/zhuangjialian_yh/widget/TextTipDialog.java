/*
 * Dialog that shows one text in the dialog_text_tip layout. It closes on a tap on the text or
 * outside it, or by itself 2 seconds after each start.
 */
package com.dorrivik.zhuangjialian_yh.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;

/**
 * 功能：文字提示框。点一下（框内或框外）关闭，没人点时显示 2 秒后自己关闭。
 */
public class TextTipDialog extends Dialog {

    private static final long SHOW_MILLIS = 2000;

    private final String text;
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            // Checks isShowing, so a timer that fires after a manual close does nothing.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public TextTipDialog(Context context, String text) {
        super(context, R.style.processDialog);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_tip);
        setCanceledOnTouchOutside(true);
        TextView tvTip = findViewById(R.id.tvTip);
        tvTip.setText(text);
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted on the decor view each time the dialog starts, so every showing gets its own
        // 2-second timer.
        getWindow().getDecorView().postDelayed(autoDismiss, SHOW_MILLIS);
    }

    @Override
    protected void onStop() {
        // Removing the timer on stop keeps one left over from an earlier showing from closing a
        // later showing early.
        getWindow().getDecorView().removeCallbacks(autoDismiss);
        super.onStop();
    }
}
