package com.dorrivik.zhuangjialian_yh.Util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorrivik.zhuangjialian_yh.activity.ShopDetailActivity;
import com.dorrivik.zhuangjialian_yh.activity.WebActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 功能：字符串和常用跳转
 */
public class StringUtil {

    /** Opens the dialer with the number. */
    public static void doCallTo(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone))));
    }

    /** A coupon amount for display, without trailing zeros ("10.00" → "10", "5.50" → "5.5"); other text as it is. */
    public static String sortCouponPrice(String price) {
        if (price == null) {
            return "";
        }
        try {
            return new BigDecimal(price.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * A price for display after "¥ ", with two decimals ("12.5" gives "12.50"). Null or empty gives
     * "0.00"; text that is not a number is shown as it is.
     */
    public static String sortPrice(String price) {
        if (price == null || price.trim().isEmpty()) {
            return "0.00";
        }
        try {
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** True for null, empty or whitespace only. */
    public static boolean isSpace(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Opens a shop banner's target: a web address ("http...") in WebActivity, otherwise the id of
     * the shop it shows. Nothing for an empty value.
     */
    public static void sortBannerJump(Activity activity, String url) {
        if (activity == null || isSpace(url)) {
            return;
        }
        if (url.startsWith("http")) {
            WebActivity.goWeb(activity, "", url);
        } else {
            Intent intent = new Intent(activity, ShopDetailActivity.class);
            intent.putExtra("oid", url);
            activity.startActivity(intent);
        }
    }
}
