/*
 * Holds string constants for third-party app IDs, keys and secrets, readable by any class through
 * AppConfig or by implementing it.
 */
package com.dorrivik.zhuangjialian_yh;

/**
 * 功能：app的配置接口，
 */
public interface AppConfig {

    String Beecloud_ID="YOUR_BEECLOUD_APP_ID";
    String Beecloud_Secret="YOUR_BEECLOUD_APP_SECRET";

    String Weixin_Appid="YOUR_WEIXIN_APP_ID";
    String Weixin_Secret="YOUR_WEIXIN_APP_SECRET";


    String Juhe_Key="YOUR_JUHE_KEY";
    String Juhe_ID="YOUR_JUHE_ID";

}
