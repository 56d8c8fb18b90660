/*
 * Describes one shop's share of an order: shop id and name, coupon id and discount, send type,
 * freight, buyer message, quantity and purchase total, plus the chosen items as GoodsListReqBean
 * entries. Freight and prices are carried as text; getFreightValue parses the freight, and
 * getGoodsPriceValue subtracts it from purchaseSumPrice on every call. Both toString methods
 * render the text fields and the item list.
 */
package com.dorrivik.zhuangjialian_yh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopListReqBean implements Serializable {
    private String shopId;
    private String oderPrice;
    private String securitiesid;
    /**
     * Defaults to "0", so an order built without setSendType still carries a send type.
     */
    private String sendType = "0";
    private String freight;
    private ArrayList<GoodsListReqBean> goodsList;
    /**
     * Coupon discount, 0.0 until set; getGoodsPriceValue does not subtract it.
     */
    private double securitiesDiscount;

    private double purchaseSumPrice;

    /**
     * Quantity defaults to 0 and is kept apart from the per-item count strings; nothing here sums
     * them.
     */
    private int purchaseNum;//购买数量

    // Unparseable freight counts as 0
    public double getFreightValue() {
        // Uses the same parse-then-fallback as the price parser in GoodsListBean: "8" or "8.5"
        // parse directly, while null, "" or non-numeric text leave 0.
        double price=0;
        try {
            price= Double.parseDouble(freight);
        }catch (Exception e){
            try {
                price +=Integer.parseInt(freight);
            }catch (Exception e1){

            }

        }
        return price;
    }

    /**
     * Worked example: a purchaseSumPrice of 58.0 with freight "8" returns 50.0, while freight "80"
     * would give -22.0, so 0 is returned; the freight is parsed twice per call.
     */
    public double getGoodsPriceValue() {
        // Goods price is the purchase total minus freight, floored at 0.
        return purchaseSumPrice - getFreightValue() > 0 ? purchaseSumPrice - getFreightValue() : 0;
    }

    public void setGoodsPriceValue(double goodsPriceValue) {
        this.goodsPriceValue = goodsPriceValue;
    }

    private double goodsPriceValue;

    private String message;

    private String shopName;

    public double getSecuritiesDiscount() {
        return securitiesDiscount;
    }

    public void setSecuritiesDiscount(double securitiesDiscount) {
        this.securitiesDiscount = securitiesDiscount;
    }

    public int getPurchaseNum() {
        return purchaseNum;
    }

    public void setPurchaseNum(int purchaseNum) {
        this.purchaseNum = purchaseNum;
    }

    public double getPurchaseSumPrice() {
        return purchaseSumPrice;
    }

    public void setPurchaseSumPrice(double purchaseSumPrice) {
        this.purchaseSumPrice = purchaseSumPrice;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * Order price stays a String and is independent of purchaseSumPrice; nothing in this class
     * keeps the two consistent.
     */
    public String getOderPrice() {
        return oderPrice;
    }

    public void setOderPrice(String oderPrice) {
        this.oderPrice = oderPrice;
    }

    public String getSecuritiesid() {
        return securitiesid;
    }

    public void setSecuritiesid(String securitiesid) {
        this.securitiesid = securitiesid;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<GoodsListReqBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<GoodsListReqBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * One ordered item; unlike GoodsListBean, count is a String and there is no parsed price
     * accessor, so callers must convert both.
     */
    public static class GoodsListReqBean implements Serializable{
        private String goodsId;
        private String specifId;
        private String count;

        private String goodsTitle;
        private String goodsImage;
        private String specifName;

        /**
         * Price as text, as in GoodsListBean, but with no default, so it reads null until set.
         */
        private String specifPrice;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getSpecifId() {
            return specifId;
        }

        public void setSpecifId(String specifId) {
            this.specifId = specifId;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public String getSpecifName() {
            return specifName;
        }

        public void setSpecifName(String specifName) {
            this.specifName = specifName;
        }

        public String getSpecifPrice() {
            return specifPrice;
        }

        public void setSpecifPrice(String specifPrice) {
            this.specifPrice = specifPrice;
        }

        @Override
        public String toString() {
            // Wraps each field value in quotes, so a null field prints as 'null'.
            return "GoodsListReqBean{" +
                    "goodsId='" + goodsId + '\'' +
                    ", specifId='" + specifId + '\'' +
                    ", count='" + count + '\'' +
                    ", goodsTitle='" + goodsTitle + '\'' +
                    ", goodsImage='" + goodsImage + '\'' +
                    ", specifName='" + specifName + '\'' +
                    ", specifPrice='" + specifPrice + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Omits the numeric fields securitiesDiscount, purchaseSumPrice, purchaseNum and
        // goodsPriceValue; goodsList is rendered by ArrayList.toString, which calls each item's
        // toString, or prints null when unset.
        return "ShopListReqBean{" +
                "shopId='" + shopId + '\'' +
                ", oderPrice='" + oderPrice + '\'' +
                ", securitiesid='" + securitiesid + '\'' +
                ", sendType='" + sendType + '\'' +
                ", freight='" + freight + '\'' +
                ", message='" + message + '\'' +
                ", shopName='" + shopName + '\'' +
                ", goodsList=" + goodsList +
                '}';
    }
}
