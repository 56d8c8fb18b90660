package com.dorrivik.zhuangjialian_yh;

/**
 * The app's custom permission, as AndroidManifest.xml declares it.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dorrivik.zhuangjialian_yh.permission.JPUSH_MESSAGE";
  }
}
