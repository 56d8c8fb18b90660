/*
 * Shows County rows by areaName; listing, grouping and letter lookup all come from
 * LetterListAdapter.
 */
package com.dorrivik.zhuangjialian_yh.city;

import java.util.List;

/**
 * 功能：区县列表。按拼音首字母排好，每组第一行上面显示字母（同城市列表）。
 */
public class CountryAdapter extends LetterListAdapter<County> {

    public CountryAdapter(List<County> data) {
        super(data);
    }

    @Override
    protected String text(County item) {
        return item.getAreaName();
    }
}
