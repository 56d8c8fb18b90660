package com.dorrivik.zhuangjialian_yh.Util;

/**
 * 功能：存储卡相关的工具（发布页只创建它，不调用方法）
 */
public class SdcardUtils {

    public SdcardUtils() {
    }
}
