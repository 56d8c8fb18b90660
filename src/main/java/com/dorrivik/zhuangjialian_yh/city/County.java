/*
 * A county read from assets/city.json, the level below City, with only its name.
 */
package com.dorrivik.zhuangjialian_yh.city;

import java.io.Serializable;

/**
 * 功能：区县（assets/city.json）
 */
public class County implements Serializable {

    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
