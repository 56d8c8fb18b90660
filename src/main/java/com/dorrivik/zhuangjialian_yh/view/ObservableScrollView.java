/*
 * ScrollView that reports each scroll change to one listener, then reports once more after
 * scrolling pauses. Every change restarts a 100 ms timer on the view's message queue, and only a
 * timer left to run out sends the idle report.
 */
package com.dorrivik.zhuangjialian_yh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 功能：可监听滚动的 ScrollView。每次滚动报告位置（idle 为 false），停下 100ms 后再报告一次停住的位置（idle 为 true）。
 */
public class ObservableScrollView extends ScrollView {

    private static final long IDLE_DELAY = 100;
    private ScrollViewListener listener;

    private final Runnable idleReport = new Runnable() {
        @Override
        public void run() {
            // Reads the position when the timer fires, so the idle report carries the position
            // where scrolling stopped.
            if (listener != null) {
                listener.onScroll(getScrollX(), getScrollY(), true);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(l, t, false);
        }
        // Removing before posting keeps at most one idle report pending; each change within 100 ms
        // of the last pushes the report back.
        removeCallbacks(idleReport);
        postDelayed(idleReport, IDLE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending report so the listener is not called after the view has left its window.
        removeCallbacks(idleReport);
        super.onDetachedFromWindow();
    }

    public interface ScrollViewListener {
        void onScroll(int scrollX, int scrollY, boolean idle);
    }
}
