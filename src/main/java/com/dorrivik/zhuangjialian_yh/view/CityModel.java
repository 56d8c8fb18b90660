/*
 * Holds the three-level area tree: each province has a name and cities, each city has a name and
 * counties, and each county has only a name.
 */
package com.dorrivik.zhuangjialian_yh.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：省市区三级数据（省 → cities → counties），由 city.json 用 Gson 读出
 */
public class CityModel {

    private String areaName;
    /**
     * Starts as an empty list, so a province built without cities gives AddressWheel an empty list
     * rather than null.
     */
    private List<City> cities = new ArrayList<>();

    public String getAreaName() {
        return areaName;
    }

    public List<City> getCities() {
        return cities;
    }

    public static class City {
        private String areaName;
        private List<County> counties = new ArrayList<>();

        public String getAreaName() {
            return areaName;
        }

        public List<County> getCounties() {
            return counties;
        }
    }

    public static class County {
        private String areaName;

        public String getAreaName() {
            return areaName;
        }
    }
}
