/*
 * FrameLayout holding one RecyclerView that fills it; the setters pass straight through to that
 * list, which starts with a vertical LinearLayoutManager.
 */
package com.dorrivik.zhuangjialian_yh.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 功能：包着一个 RecyclerView（rv）的列表控件，默认竖直排列
 */
public class NiceRecyclerView extends FrameLayout {

    /**
     * Callers and tests reach the inner list directly through this field.
     */
    public RecyclerView rv;

    public NiceRecyclerView(Context context) {
        this(context, null);
    }

    public NiceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        addView(rv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        rv.setAdapter(adapter);
    }

    /**
     * Replaces the vertical manager set in the constructor.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        rv.setLayoutManager(layoutManager);
    }

    public void setNestedScrol(boolean enabled) {
        rv.setNestedScrollingEnabled(enabled);
    }
}
