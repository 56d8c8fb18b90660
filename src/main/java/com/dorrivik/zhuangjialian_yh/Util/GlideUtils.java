package com.dorrivik.zhuangjialian_yh.Util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.zhuangjialian_yh.R;

/**
 * 功能：Glide 加载图片；界面已关闭时不加载
 */
public class GlideUtils {

    public static void load(Context context, ImageView view, String url) {
        if (alive(context)) {
            Glide.with(context).load(url).into(view);
        }
    }

    /** resId shows while loading, on an error and when there is no url. */
    public static void loadWithPlaceHolder(Context context, ImageView view, String url, int resId) {
        if (alive(context)) {
            Glide.with(context).load(url)
                    .apply(new RequestOptions().placeholder(resId).error(resId).fallback(resId))
                    .into(view);
        }
    }

    /** An avatar, with the default head while loading and when there is none. */
    public static void loadHeader(Context context, ImageView view, String url) {
        loadWithPlaceHolder(context, view, url, R.mipmap.user_pd);
    }

    private static boolean alive(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isDestroyed());
    }
}
