package com.dorrivik.zhuangjialian_yh.bean.eventbus;

/**
 * 功能：EventBus 事件，购物车需要刷新
 */
public class ShopCartRefresh {
}
