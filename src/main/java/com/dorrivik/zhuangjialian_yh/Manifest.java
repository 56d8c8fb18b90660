package com.dorrivik.zhuangjialian_yh;

/**
 * This value must match its declaration exactly.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dorrivik.zhuangjialian_yh.permission.JPUSH_MESSAGE";
  }
}
