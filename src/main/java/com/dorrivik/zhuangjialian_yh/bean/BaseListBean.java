/*
 * Holds one row of any list response as a flat set of optional fields. Most are strings, with
 * nested lists of CommodityBean and GoodsListBean, a boolean flag, and the collected-goods fields
 * declared at the end. The getters and setters only move values in and out; getFreightValue is the
 * one method that converts, turning the freight string into a double. Rows are Serializable, so
 * serializing a row also serializes its nested lists and the objects in them.
 */
package com.dorrivik.zhuangjialian_yh.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能：列表的一行。各列表填其中的不同字段，字段名就是 JSON 的键。
 */
public class BaseListBean implements Serializable {
    private String addressId;
    private String username;
    private String userPhone;
    private String city;
    private String address;
    /**
     * isdefault is a string, so testing it is a string comparison left to the caller.
     */
    private String isdefault;
    private String securitiesid;
    /**
     * The securities amounts are text; nothing here parses them into numbers.
     */
    private String securitiesPrice;
    private String securitiesFullPrice;
    private String securitiesEndTime;
    private String shopName;
    private String shopId;
    private String orderNum;
    /**
     * oderTotalPrice keeps that exact spelling because the field name is the key.
     */
    private String oderTotalPrice;
    private String orderState;
    private String adtime;
    private String shopImg;
    /**
     * Serializing a row needs CommodityBean, and GoodsListBean below, to be Serializable as well,
     * since these lists are written out with it.
     */
    private ArrayList<CommodityBean> orderCommodity;
    private String commodityid;
    private String commodityPic;
    private String commodityTitle;
    private String commodityPrice;
    private String commodityParam;
    private String commodityBuyNum;
    /**
     * id, name and title are shared by several lists; QuestionListAdapter shows title on each of
     * its rows.
     */
    private String id;
    private String name;
    private String title;
    private String image;
    private String sendtime;
    private String icon;
    private String nickname;
    private String content;
    private String goodsId;
    private String shopImage;
    /**
     * freight is stored as text; getFreightValue converts it when a number is needed.
     */
    private String freight;
    private ArrayList<GoodsListBean> goodsList;
    /**
     * check is a primitive boolean, so unlike the other fields it starts false and is never null.
     */
    private boolean check;
    private String looknum;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getSecuritiesid() {
        return securitiesid;
    }

    public void setSecuritiesid(String securitiesid) {
        this.securitiesid = securitiesid;
    }

    public String getSecuritiesPrice() {
        return securitiesPrice;
    }

    public void setSecuritiesPrice(String securitiesPrice) {
        this.securitiesPrice = securitiesPrice;
    }

    public String getSecuritiesFullPrice() {
        return securitiesFullPrice;
    }

    public void setSecuritiesFullPrice(String securitiesFullPrice) {
        this.securitiesFullPrice = securitiesFullPrice;
    }

    public String getSecuritiesEndTime() {
        return securitiesEndTime;
    }

    public void setSecuritiesEndTime(String securitiesEndTime) {
        this.securitiesEndTime = securitiesEndTime;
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

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOderTotalPrice() {
        return oderTotalPrice;
    }

    public void setOderTotalPrice(String oderTotalPrice) {
        this.oderTotalPrice = oderTotalPrice;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getAdtime() {
        return adtime;
    }

    public void setAdtime(String adtime) {
        this.adtime = adtime;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public ArrayList<CommodityBean> getOrderCommodity() {
        // Returns the nested list itself; edits made through it change this row.
        return orderCommodity;
    }

    public void setOrderCommodity(ArrayList<CommodityBean> orderCommodity) {
        this.orderCommodity = orderCommodity;
    }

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getShopImage() {
        return shopImage;
    }

    public void setShopImage(String shopImage) {
        this.shopImage = shopImage;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public ArrayList<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Reads check; a newly made or never-filled row answers false.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * looknum is returned as text, with no count parsing.
     */
    public String getlooknum() {
        return looknum;
    }

    public void setLooknum(String looknum) {
        this.looknum = looknum;
    }

    /** The freight as a number; 0 when it is not one. */
    public double getFreightValue() {
        // Double.parseDouble trims surrounding whitespace, so " 8 " gives 8.0 and "12.5" gives
        // 12.5; a null freight throws NullPointerException and "" or "abc" throw
        // NumberFormatException, and both are caught as RuntimeException.
        try {
            return Double.parseDouble(freight);
        } catch (RuntimeException e) {
            // Any parse failure, including a null freight, yields 0, but "NaN" and "Infinity"
            // parse successfully, so those come back as NaN and infinity rather than 0.
            return 0;
        }
    }

    /** A collected goods card: its title, image and price. */
    private String goodsTitle;
    /**
     * GoodsCollectAdapter passes goodsImage to Glide as the image to load on each card.
     */
    private String goodsImage;
    /**
     * GoodsCollectAdapter shows this after a "¥ " prefix exactly as stored, so "9.90" stays
     * "9.90".
     */
    private String goodsPrice;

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

    /**
     * Returns the raw string; unlike freight, there is no number conversion for it.
     */
    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        // Stores the price text as given; nothing checks that it is a number.
        this.goodsPrice = goodsPrice;
    }
}
