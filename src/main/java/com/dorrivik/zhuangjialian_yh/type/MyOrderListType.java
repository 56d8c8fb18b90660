/*
 * Names the six tabs of the order list, starting with All.
 */
package com.dorrivik.zhuangjialian_yh.type;

/**
 * 功能：我的订单列表的页签：全部、待付款、待配送、配送中、待签收、待评价
 */
public enum MyOrderListType {
    All, DFK, DPS, PSZ, DQH, DPJ
}
