package com.dorrivik.zhuangjialian_yh.Util.GlideUtil;

//保存一个全局配置
public class GlideCatchConfig {

    //Glide的缓存目录
    public static final String GLIDE_CARCH_DIR="image_catch";
    //Glide来计算缓存大小
    public static final int GLIDE_CATCH_SIZE=150000000;



}
