/*
 * Feeds every touch the RecyclerView sees into a GestureDetector. Only a completed single tap is
 * mapped from its point to the child under it, and that child's ViewHolder goes to onItemClick,
 * which subclasses supply.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 功能：列表的点击。轻点一行时把该行的 ViewHolder 交给 onItemClick；点在行外不算点击。
 */
public abstract class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;

    public RecyclerItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap point is in RecyclerView coordinates, as findChildViewUnder expects. A
                // tap in a gap between rows finds no child, so no callback fires.
                View child = RecyclerItemTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onItemClick(RecyclerItemTouchListener.this.recyclerView.getChildViewHolder(child));
                }
                return true;
            }
        });
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture to the RecyclerView, so scrolling and any click
        // listeners on the rows still work alongside onItemClick.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
