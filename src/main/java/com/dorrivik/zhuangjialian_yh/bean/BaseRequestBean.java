/*
 * Holds the per-item rows of an order review; the outer class has no members and only groups the
 * nested ReqListBean. HttpInterface.evaluateOrder turns a list of these rows into JSON with Gson
 * and posts it as the items form field, so each field name becomes a JSON key. Being Serializable,
 * a row can also travel whole in an Intent or Bundle.
 */
package com.dorrivik.zhuangjialian_yh.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能：提交给接口的列表行
 */
public class BaseRequestBean {

    /** One bought item to review: the item, the comment (never null) and its photos, local and uploaded. */
    public static class ReqListBean implements Serializable {
        /**
         * All item values are kept as text, price and bought quantity included, so they reach the
         * JSON exactly as set, with no number formatting.
         */
        private String commodityid;
        private String commodityPic;
        private String commodityTitle;
        private String commodityPrice;
        private String commodityParam;
        private String commodityBuyNum;
        /**
         * Starts as "" so that an item nobody wrote about still sends an empty comment; Gson by
         * default leaves null fields out of the JSON.
         */
        private String comment = "";
        /**
         * Gson writes both photo lists into the posted items whenever they are set; a list left
         * null is omitted.
         */
        private ArrayList<String> imagePath;
        private ArrayList<String> imageFile;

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

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public ArrayList<String> getImagePath() {
            return imagePath;
        }

        public void setImagePath(ArrayList<String> imagePath) {
            this.imagePath = imagePath;
        }

        public ArrayList<String> getImageFile() {
            return imageFile;
        }

        public void setImageFile(ArrayList<String> imageFile) {
            this.imageFile = imageFile;
        }
    }
}
