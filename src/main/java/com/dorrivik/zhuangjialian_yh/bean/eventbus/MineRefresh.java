package com.dorrivik.zhuangjialian_yh.bean.eventbus;

/**
 * 功能：EventBus 事件，我的页面需要刷新
 */
public class MineRefresh {
}
