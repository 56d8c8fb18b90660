/*
 * Callback for a row's edit button, given that row's position.
 */
package com.dorrivik.zhuangjialian_yh.listener;

/**
 * 功能：列表行的编辑按钮
 */
public interface OnEditListener {
    void onEditListener(int position);
}
