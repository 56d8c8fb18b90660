/*
 * Top level of assets/city.json: a province and its cities. A list passed to setCities is copied
 * and null becomes empty, keeping the caller's list separate.
 */
package com.dorrivik.zhuangjialian_yh.city;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：省份及其城市（assets/city.json）
 */
public class Province implements Serializable {

    private String areaName;
    private ArrayList<City> cities = new ArrayList<>();

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities == null ? new ArrayList<City>() : new ArrayList<>(cities);
    }
}
