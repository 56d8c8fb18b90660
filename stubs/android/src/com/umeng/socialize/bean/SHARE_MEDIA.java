package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng share's platform enum (com.umeng.socialize, not served): the platforms the app names,
 * and MORE for Android's own share sheet.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    QQ,
    MORE
}
