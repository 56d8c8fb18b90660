/*
 * Draws from SecureRandom in 0..999999 and pads with zeros, so 42 becomes "000042" and the code is
 * always six digits.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * 功能：短信验证码
 */
public class Contants {

    private static final SecureRandom random = new SecureRandom();

    /** A random six-digit code. */
    public static String getNum() {
        return String.format(Locale.US, "%06d", random.nextInt(1000000));
    }
}
