/*
 * Holds one commodity's id, picture, title, price, parameter text and buy count behind plain
 * getters and setters, with Serializable letting instances pass through Java serialization; no
 * setter validates or converts its argument.
 */
package com.dorrivik.zhuangjialian_yh.bean;

import java.io.Serializable;

/**
 * Serializable holder for one commodity. Every field, including price and buy count, is kept as a
 * String, so callers parse them.
 */
public class CommodityBean implements Serializable {

    /**
     * No field has an initializer, so every getter returns null until its matching setter runs.
     */
    private String commodityid;

    private String commodityPic;

    private String commodityTitle;

    private String commodityPrice;

    private String commodityParam;

    /**
     * Buy count is text like the price, so a caller summing counts must parse it and deal with
     * null or non-numeric values itself.
     */
    private String commodityBuyNum;

    public String getCommodityid() {
        return commodityid;
    }

    public void setCommodityid(String commodityid) {
        this.commodityid = commodityid;
    }

    public String getCommodityPic() {
        return commodityPic;
    }

    public void setCommodityPic(String commodityPic) {
        this.commodityPic = commodityPic;
    }

    public String getCommodityTitle() {
        return commodityTitle;
    }

    public void setCommodityTitle(String commodityTitle) {
        this.commodityTitle = commodityTitle;
    }

    public String getCommodityPrice() {
        return commodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        this.commodityPrice = commodityPrice;
    }

    public String getCommodityParam() {
        return commodityParam;
    }

    public void setCommodityParam(String commodityParam) {
        this.commodityParam = commodityParam;
    }

    public String getCommodityBuyNum() {
        return commodityBuyNum;
    }

    public void setCommodityBuyNum(String commodityBuyNum) {
        this.commodityBuyNum = commodityBuyNum;
    }
}
