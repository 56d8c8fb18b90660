/*
 * Gathers fixed values in one class with no methods: name strings, payment and Alipay settings,
 * the two bounds of the map search range and a target id.
 */
package com.dorrivik.zhuangjialian_yh.constant;

/**
 * Title:         要关联使用的数据常量管理类
 * <p>
 * Description:
 */
public class Constants {
    /**
     * From here to REST each value is the same text as its constant's name, and only some of them
     * carry a note on their use.
     */
    public static final String USER_ID = "USER_ID"; // 登入用户的id
    public static final String JPUSH_ID = "JPUSH_ID";
    public static final String RY_TOKEN = "RY_TOKEN"; // 用户注册融云的id
    public static final String JPUSH_REGISTER_ID = "JPUSH_REGISTER_ID"; // 激光推送注册id
    public static final String IS_AUTH = "IS_AUTH";
    public static final String BONUS_SET = "BONUS_SET"; // 推荐设置
    public static final String USER_INFO = "USER_INFO"; // 用户信息
    public static final String LAT = "LAT";
    public static final String LON = "LON";
    public static final String CITY = "CITY";
    public static final String CHAT = "CHAT";
    public static final String REST = "REST";

    /**
     * Unlike the names above, these payment values are not copies of their constant names.
     */
    public static final String PAY_APPID = "YOUR_PAY_APPID";
    public static final String PAY_SECRET = "YOUR_PAY_SECRET";

    //支付宝参数
    //APPID
    public static final String APP_ID = "YOUR_ALIPAY_APP_ID";
    //支付宝uid
    public static final String PID = "YOUR_ALIPAY_PID";
    //支付宝私钥
    public static final String APP_PRIVATE_KEY = "YOUR_ALIPAY_PRIVATE_KEY";


    //地图搜索范围
    public static final double MAX_RANGE = 10;
    /**
     * Lower bound of the map search range.
     */
    public static final double MIN_RANGE = 0.01;

    //融云调用ID
    public static final String TARGET_ID = "lxkjqiyiredbag";

}
