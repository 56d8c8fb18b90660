/*
 * Decodes a raw resource stream itself so that the bitmap uses RGB_565, which takes two bytes per
 * pixel instead of four and has no alpha.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 功能：图片。大图按 RGB_565 解码后放进 ImageView，省内存。
 */
public class BitmapUtils {

    public static void readBitmap(ImageView imageView, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try (InputStream in = imageView.getResources().openRawResource(resId)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // When decoding yields null or the stream fails, the view falls back to
            // setImageResource, the default-config load.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(resId);
            }
        } catch (IOException e) {
            imageView.setImageResource(resId);
        }
    }
}
