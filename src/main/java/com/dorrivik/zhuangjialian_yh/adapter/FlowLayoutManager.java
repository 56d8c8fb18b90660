/*
 * Lays out every item on each layout pass, left to right, starting a new row when the next item's
 * width plus margins would pass the inner width. onLayoutChildren records the total content
 * height. scrollVerticallyBy keeps scrollOffset between 0 and contentHeight minus the view height,
 * and it shifts the laid-out children instead of laying them out again.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 功能：流式排列，每项按自身宽度从左到右摆放，放不下就换行；内容高出时竖直滚动。
 * RecyclerView 高度为 wrap_content 时按全部行的高度量出。
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /** Total height of the rows, padding included. */
    private int contentHeight;
    /**
     * How far the content is scrolled up, in pixels; layout subtracts it from every child's top,
     * so a relayout keeps the current scroll position.
     */
    private int scrollOffset;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // With an inner width of 300 and items 120, 120 and 100 wide, the third item wraps
            // because 240 + 100 > 300; the x > 0 test keeps an item wider than the row at the
            // start of the current row instead of wrapping first.
            if (x > 0 && x + w > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin - scrollOffset;
            layoutDecorated(child, left, top, left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child));
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        contentHeight = y + rowHeight + getPaddingBottom();
        // When the content shrinks, for example contentHeight 500 with height 400 gives maxOffset
        // 100 while scrollOffset is 150, the children move down by 50 so no gap is left below the
        // last row.
        int maxOffset = Math.max(0, contentHeight - getHeight());
        if (scrollOffset > maxOffset) {
            offsetChildrenVertical(scrollOffset - maxOffset);
            scrollOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, contentHeight - getHeight());
        // dy is clamped: at scrollOffset 80 with maxOffset 100, a dy of 50 gives target 100 and
        // returns 20, and a return smaller than dy tells RecyclerView the edge was reached.
        int target = Math.max(0, Math.min(maxOffset, scrollOffset + dy));
        int moved = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-moved);
        return moved;
    }
}
