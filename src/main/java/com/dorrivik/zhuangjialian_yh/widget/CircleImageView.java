/*
 * Subclass of the hdodenhof CircleImageView library view that forwards all three constructors and
 * adds no behaviour of its own.
 */
package com.dorrivik.zhuangjialian_yh.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 功能：圆形头像，图片按圆形裁剪显示
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
