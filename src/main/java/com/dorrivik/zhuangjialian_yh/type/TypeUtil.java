package com.dorrivik.zhuangjialian_yh.type;

/**
 * 功能：订单状态码和支付方式码转成枚举和文字
 */
public class TypeUtil {

    /** The state for the backend's orderState code, or null for an unknown code. */
    public static OrderType getOrderTypeEnum(String orderState) {
        for (OrderType type : OrderType.values()) {
            if (type.code.equals(orderState)) {
                return type;
            }
        }
        return null;
    }

    /** The state's label; "" for an unknown code. */
    public static String getOrderType(String orderState) {
        OrderType type = getOrderTypeEnum(orderState);
        return type == null ? "" : type.label;
    }

    /** "1" 支付宝, "2" 微信 (PayModeSelectActivity's payMode); "" for anything else. */
    public static String getPayStyle(String payType) {
        if ("1".equals(payType)) {
            return "支付宝";
        }
        if ("2".equals(payType)) {
            return "微信";
        }
        return "";
    }
}
