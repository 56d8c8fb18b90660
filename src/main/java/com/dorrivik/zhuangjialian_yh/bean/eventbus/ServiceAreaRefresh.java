package com.dorrivik.zhuangjialian_yh.bean.eventbus;

/**
 * 功能：EventBus 事件，服务专区列表需要刷新
 */
public class ServiceAreaRefresh {
}
