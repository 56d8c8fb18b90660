/*
 * Shared constants: server endpoints for general requests, image upload, feedback, agreement
 * pages, news detail and sharing, an endpoint for sending SMS verification codes, an app id, and
 * the preference keys for the saved login.
 */
package com.dorrivik.zhuangjialian_yh.Util;

public class UriUtil {
    /**
     * Ends with '?', so callers append query parameters directly.
     */
    public static final String ip = "https://homeservice.example/app/api/service?";
    public static final String uploadImgUrl = "https://homeservice.example/app/api/addimgs";
    public static final String feedbackUrl="https://homeservice.example/app/api/addFeedback";
    public static final String service_agreement="https://homeservice.example/app/api/about/displayContent?id=1";
    /**
     * The two agreement pages differ only in the id parameter.
     */
    public static final String register_agreement="https://homeservice.example/app/api/about/displayContent?id=3";
    public static final String baseUrl ="https://homeservice.example/";
    //聚合数据 这个是用来获取验证码的网址
    public static final String JuHeUrl = "https://v.juhe.cn/sms/send";
    public static final String http = "https://";
    public static final String search = "";
    public static final String WX_APP_ID="YOUR_WX_APP_ID";
    /**
     * These three are SharedPreferences keys, not addresses. TokenErrorUtil.toLogin blanks all
     * three.
     */
    public static final String account = "userPhone";
    public static final String pwd = "userPwd";
    public static final String nickName = "userName";

    public static final String ip_getNewsDetail = "https://homeservice.example/app/api/newsmsg/displayContent3";
    public static final String ip_feedback = "https://homeservice.example/app/api/addFeedback";
    /**
     * Ends with "cont=", so the shared content value is appended.
     */
    public static final String ip_share = "https://homeservice.example/app/Assembly/Information.html?cont=";
}
