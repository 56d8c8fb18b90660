package com.dorrivik.zhuangjialian_yh.city;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：拼音首字母。城市和区县列表按它分组排序，字母条也用它定位。
 */
public class PinyinUtil {

    /** Characters read otherwise in place names than in their first reading (重庆, 厦门, 长沙, 单县, 莘县, 番禺). */
    private static final Map<Character, String> PLACE_READINGS = new HashMap<>();

    static {
        PLACE_READINGS.put('重', "C");
        PLACE_READINGS.put('厦', "X");
        PLACE_READINGS.put('长', "C");
        PLACE_READINGS.put('单', "S");
        PLACE_READINGS.put('莘', "S");
        PLACE_READINGS.put('番', "P");
    }

    /**
     * The upper-case first letter of the pinyin of the first character: "郑州市" gives "Z", "abc" gives
     * "A". Anything else, and null or empty text, gives "#". Never null.
     */
    public static String getFirstLetter(String chinese) {
        if (chinese == null || chinese.trim().isEmpty()) {
            return "#";
        }
        char first = chinese.trim().charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(Character.toUpperCase(first));
        }
        String place = PLACE_READINGS.get(first);
        if (place != null) {
            return place;
        }
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(first);
        if (readings == null || readings.length == 0 || readings[0].isEmpty()) {
            return "#";
        }
        char letter = Character.toUpperCase(readings[0].charAt(0));
        return letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#";
    }
}
