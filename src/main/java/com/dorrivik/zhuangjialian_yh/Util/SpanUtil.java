/*
 * Builds a SpannableString from a whole string, applies a single style span (text colour, absolute
 * size or underline) to a character range, and sets the result on the given TextView, replacing
 * its previous text. Each call styles one range only, so spans from an earlier call on the same
 * view are lost. The stored application context is used only to turn dp sizes into pixels.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * 文字样式修改工具
 */

public class SpanUtil {
    private Context context;
    public SpanUtil(Context context){
        // Holding the application context rather than the caller's one means this helper does not
        // keep an Activity alive.
        this.context = context.getApplicationContext();
    }
    /**
     * textView 局部文字变色
     *
     * @param color       设置的颜色
     * @param content     内容
     * @param start       开始index
     * @param end         结束index
     * @param textView    文本
     */
    public  void setColorSpan(int color, String content, int start, int end, TextView textView) {
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // The range is half-open: start 2, end 5 colours characters 2, 3 and 4. Indices outside
        // the string make setSpan throw.
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * 修改文字size
     */
    public  void setSizeSpan(int size, String content, int start, int end, TextView textView) {
        SpannableString spannableString = new SpannableString(content);
        // The size argument is in dp. AbsoluteSizeSpan(int) expects pixels, so it is converted
        // first.
        AbsoluteSizeSpan absoluteSizeSpan	= new AbsoluteSizeSpan(ViewUtil.dp2px(context,size));
        spannableString.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * 设置textView的文字为下划线形式
     * @param content 字符串内容
     * @param view 要设置的文本控件
     */
    public  void setUnderLineSpan(final String content, TextView view) {
        SpannableString text = new SpannableString(content);
        // The underline always spans the entire string, so no range is taken.
        text.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        view.setText(text);
    }
}
