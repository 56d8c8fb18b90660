/*
 * Shows three linked NumberPickers for province, city and county, filled from a CityModel list.
 * Moving the province wheel rebuilds the city wheel, which in turn rebuilds the county wheel, and
 * each rebuilt wheel goes back to index 0. Moving the city wheel rebuilds only the counties.
 * Confirm passes the three selected indexes to the callback only when all three point at real
 * entries, then dismisses; cancel only dismisses.
 */
package com.dorrivik.zhuangjialian_yh.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.dorrivik.zhuangjialian_yh.R;

import java.util.List;

/**
 * 功能：底部弹出的省、市、区三级滚轮。换省时市和区回到第一项，换市时区回到第一项；
 * 确定时回调三个下标（市下没有区时不回调）并关闭，取消只关闭。
 */
public class AddressWheel extends PopupWindow {

    public interface WheelViewCallBack {
        void position(int pro, int city, int area);
    }

    private final List<CityModel> data;
    private final WheelViewCallBack callBack;
    private final NumberPicker province;
    private final NumberPicker city;
    private final NumberPicker county;

    public AddressWheel(Context context, List<CityModel> data, WheelViewCallBack callBack) {
        // Focusable popup (last argument true) spanning the full width and the content's height.
        super(LayoutInflater.from(context).inflate(R.layout.pop_address_wheel, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.data = data;
        this.callBack = callBack;
        // Touches outside the popup dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        View view = getContentView();
        province = view.findViewById(R.id.wheelProvince);
        city = view.findViewById(R.id.wheelCity);
        county = view.findViewById(R.id.wheelCounty);
        String[] names = new String[data.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = data.get(i).getAreaName();
        }
        setItems(province, names);
        province.setOnValueChangedListener((picker, oldVal, newVal) -> showCities(newVal));
        city.setOnValueChangedListener((picker, oldVal, newVal) -> showCounties(province.getValue(), newVal));
        // Fills the city and county wheels for the first province; with an empty data list, both
        // wheels show a single blank row.
        showCities(0);
        view.findViewById(R.id.wheelCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.wheelConfirm).setOnClickListener(v -> {
            int p = province.getValue();
            int c = city.getValue();
            int a = county.getValue();
            // Needed because setItems shows one blank row for an empty list: if the chosen city
            // has no counties, county index 0 is not below the size 0, so the callback is skipped
            // and the popup just closes.
            if (p < data.size() && c < data.get(p).getCities().size()
                    && a < data.get(p).getCities().get(c).getCounties().size()) {
                callBack.position(p, c, a);
            }
            dismiss();
        });
    }

    private void showCities(int p) {
        // p is past the end only when data is empty and the blank province row is selected; cities
        // is then null and the city wheel gets one blank row.
        List<CityModel.City> cities = p < data.size() ? data.get(p).getCities() : null;
        String[] names = new String[cities == null ? 0 : cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getAreaName();
        }
        setItems(city, names);
        // Keeps the county wheel in step with the city wheel, which was just reset to its first
        // city.
        showCounties(p, 0);
    }

    private void showCounties(int p, int c) {
        List<CityModel.City> cities = p < data.size() ? data.get(p).getCities() : null;
        // Null for the blank city row, so the county wheel also shows one blank row.
        List<CityModel.County> counties = cities != null && c < cities.size() ? cities.get(c).getCounties() : null;
        String[] names = new String[counties == null ? 0 : counties.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = counties.get(i).getAreaName();
        }
        setItems(county, names);
    }

    /** Replaces the wheel's names and goes back to the first; an empty list shows one blank row. */
    private static void setItems(NumberPicker picker, String[] names) {
        if (names.length == 0) {
            names = new String[]{""};
        }
        // Clears the old names before the range changes; otherwise, going from 2 names to 5,
        // setMaxValue(4) would run while only 2 names are displayed.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
        // Set last because setMinValue and setMaxValue recompute wrapping from the new range.
        picker.setWrapSelectorWheel(false);
    }
}
