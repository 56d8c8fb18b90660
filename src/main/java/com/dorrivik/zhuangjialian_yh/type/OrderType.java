/*
 * Pairs each order state with the backend's orderState code, "1" to "10", and the label shown in
 * lists; TypeUtil looks states up by code.
 */
package com.dorrivik.zhuangjialian_yh.type;

/**
 * 功能：订单状态。code 是后台的 orderState，label 是列表上显示的文字
 */
public enum OrderType {
    DFK("1", "待付款"),
    DPS("2", "待配送"),
    PSZ("3", "配送中"),
    DQH("4", "待签收"),
    TKZ("5", "退款中"),
    YTK("6", "已退款"),
    TKJJ("7", "退款拒绝"),
    DPJ("8", "待评价"),
    YWC("9", "已完成"),
    YQX("10", "已取消");

    public final String code;
    public final String label;

    OrderType(String code, String label) {
        this.code = code;
        this.label = label;
    }
}
