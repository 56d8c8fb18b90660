/*
 * Callback for a click on a whole list row, by position.
 */
package com.dorrivik.zhuangjialian_yh.listener;

/**
 * 功能：列表行点击
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
