/*
 * Converts dp to pixels by screen density and rounds to the nearest pixel: 10 dp at density 2.75
 * gives 27.5 + 0.5 = 28.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.content.Context;

/**
 * 功能：尺寸换算
 */
public class ViewUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
