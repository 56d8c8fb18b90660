/*
 * A city read from assets/city.json, held inside Province. A list passed to setCounties is copied,
 * and null becomes an empty list, so later changes to the caller's list do not reach this one.
 */
package com.dorrivik.zhuangjialian_yh.city;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：城市及其区县（assets/city.json）
 */
public class City implements Serializable {

    private String areaName;
    private ArrayList<County> counties = new ArrayList<>();

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties == null ? new ArrayList<County>() : new ArrayList<>(counties);
    }
}
