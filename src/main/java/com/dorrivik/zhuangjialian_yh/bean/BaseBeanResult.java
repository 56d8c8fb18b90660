/*
 * Holds the fields of one server response, each typed as the value it carries: mostly strings, one
 * int page count, and lists of BaseListBean rows or of strings. The class is Serializable and its
 * lists are ArrayLists, so a whole response can go into a Bundle or Intent extra, as long as every
 * object in those lists serializes too. The getters and setters only read and write the field,
 * with no copying or checks.
 */
package com.dorrivik.zhuangjialian_yh.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能：接口应答。各接口填其中的不同字段，字段名就是 JSON 的键。
 */
public class BaseBeanResult implements Serializable {
    /**
     * result and resultNote are plain strings, so any status check is a string comparison made by
     * the caller.
     */
    private String result;
    private String resultNote;
    /**
     * dataList and commoditys stay null until they are filled, so callers must handle null before
     * iterating.
     */
    private ArrayList<BaseListBean> dataList;
    /**
     * Unlike the String fields, which start as null, totalPage is an int and reads 0 when never
     * set.
     */
    private int totalPage;
    private String uid;
    /**
     * isFirst is kept as a string, not a boolean, so whatever text the response carries is stored
     * unchanged.
     */
    private String isFirst;
    /**
     * versionNumber is a string too; comparing it as a number needs an explicit parse by the
     * caller.
     */
    private String versionNumber;
    private String versionName;
    /**
     * Field names are the keys, so updataAddress and the other spellings must stay exactly as
     * written; renaming a field stops it from being filled.
     */
    private String updataAddress;
    private String icon;
    private String nickname;
    private String phone;
    private String username;
    private String userPhone;
    private String city;
    private String address;
    private String shopImg;
    private String shopName;
    private String shopPhone;
    /**
     * oderPrice holds the price as text, so no rounding or number format is applied to it here.
     */
    private String oderPrice;
    private String payType;
    private String orderNum;
    private String adtime;
    /**
     * The time fields are strings; nothing here parses or orders them.
     */
    private String payTime;
    private String sendTime;
    private String cctime;
    private String endTime;
    private String orderState;
    private ArrayList<BaseListBean> commoditys;
    private String refundTime;
    private String refundShenTime;
    private String reason;
    private ArrayList<String> refundPics;
    /**
     * sendtime and sendTime are separate fields with separate keys that differ only in letter
     * case, and each has its own getter and setter.
     */
    private String sendtime;
    private String content;
    private String title;
    private String contact;
    private String contactTel;
    /**
     * refundPics and images are lists of strings, held by reference like the other lists.
     */
    private ArrayList<String> images;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public void setResultNote(String resultNote) {
        this.resultNote = resultNote;
    }

    /**
     * Returns the stored list itself, so a caller that edits it edits this response.
     */
    public ArrayList<BaseListBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<BaseListBean> dataList) {
        this.dataList = dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * The range is not checked; a zero or negative page count is stored as given.
     */
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdataAddress() {
        return updataAddress;
    }

    public void setUpdataAddress(String updataAddress) {
        this.updataAddress = updataAddress;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public String getOderPrice() {
        return oderPrice;
    }

    public void setOderPrice(String oderPrice) {
        this.oderPrice = oderPrice;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getAdtime() {
        return adtime;
    }

    public void setAdtime(String adtime) {
        this.adtime = adtime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getCctime() {
        return cctime;
    }

    public void setCctime(String cctime) {
        this.cctime = cctime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public ArrayList<BaseListBean> getCommoditys() {
        return commoditys;
    }

    public void setCommoditys(ArrayList<BaseListBean> commoditys) {
        this.commoditys = commoditys;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getRefundShenTime() {
        return refundShenTime;
    }

    public void setRefundShenTime(String refundShenTime) {
        this.refundShenTime = refundShenTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ArrayList<String> getRefundPics() {
        return refundPics;
    }

    public void setRefundPics(ArrayList<String> refundPics) {
        this.refundPics = refundPics;
    }

    /**
     * Reads the lowercase sendtime field, not sendTime.
     */
    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    /**
     * Like the other list getters, returns null when the list was never set.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Stores the given list by reference, so later changes by the caller show through the getter.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
