/*
 * Callback for a row's delete button, given that row's position.
 */
package com.dorrivik.zhuangjialian_yh.listener;

/**
 * 功能：列表行的删除按钮
 */
public interface OnDeleteListener {
    void onDelete(int position);
}
