/*
 * Callback for a row's cancel button, given that row's position.
 */
package com.dorrivik.zhuangjialian_yh.listener;

/**
 * 功能：列表某一行的"取消"（如取消关注）被点击
 */
public interface OnCancelListener {
    void onCancel(int position);
}
