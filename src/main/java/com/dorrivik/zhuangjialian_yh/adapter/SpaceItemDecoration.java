/*
 * Gives every item the same fixed pixel inset on each side, set once in the constructor.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 功能：给每一项四边留出固定的间距（像素，顺序同 Rect.set：左、上、右、下）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets of neighbouring items add up: with left and right both 10, two items side by
        // side are 20 pixels apart.
        outRect.set(left, top, right, bottom);
    }
}
