/*
 * Shows cities stored as ArrayMap rows; a missing or null text value gives "", which PinyinUtil
 * files under #.
 */
package com.dorrivik.zhuangjialian_yh.city;

import android.util.ArrayMap;

import java.util.List;

/**
 * 功能：城市列表。每行是一个城市（键 text），按拼音首字母排好；每组第一行上面显示字母。
 */
public class CityAdapter extends LetterListAdapter<ArrayMap> {

    public CityAdapter(List<ArrayMap> data) {
        super(data);
    }

    @Override
    protected String text(ArrayMap item) {
        Object text = item.get("text");
        return text == null ? "" : text.toString();
    }
}
