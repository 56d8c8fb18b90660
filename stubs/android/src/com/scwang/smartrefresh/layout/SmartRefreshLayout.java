package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.0 (not served), with the members the app calls. It holds its content
 * view; a drag down while the content is at its top refreshes, a drag up while it is at its end loads
 * more (when load-more is on and not finished). autoRefresh refreshes at once. Each runs its listener
 * until finishRefresh or finishLoadmore ends it.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean loadmoreFinished;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    /** The drag this layout has taken: 1 pulls down to refresh, -1 up to load more, 0 none yet. */
    private int pull;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    /** Whether a short list may load more; this stand-in loads more on a drag up at the end either way. */
    public SmartRefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        return this;
    }

    /** true: there is no more to load, so a drag up loads nothing. */
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing) {
            return false;
        }
        refresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    private void refresh() {
        refreshing = true;
        loadmoreFinished = false;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void loadmore() {
        if (!enableLoadmore || loadmoreFinished || loading || refreshing) {
            return;
        }
        loading = true;
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Sees each touch before the children do, so that a child asking its parents not to intercept (a pager
     * taking a sideways slip, a scroll view) does not hide the pull: a drag down past the touch slop while
     * the content is at its top, or up while it is at its end, becomes this layout's own and the children
     * get a cancel; its release refreshes or loads more.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                if (pull == 0 && dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
                    pull = 1;
                } else if (pull == 0 && dy < -touchSlop && (content == null || !content.canScrollVertically(1))) {
                    pull = -1;
                } else {
                    break;
                }
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            case MotionEvent.ACTION_UP:
                if (pull > 0 && !refreshing) {
                    refresh();
                } else if (pull < 0) {
                    loadmore();
                }
                break;
        }
        return pull != 0 || super.dispatchTouchEvent(ev);
    }

    /** Takes the touches that no child takes, so that a drag on empty space comes back here too. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
