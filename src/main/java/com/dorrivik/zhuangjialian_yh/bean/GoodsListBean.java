/*
 * Models one shopping-cart row: goods and cart ids, title, image, chosen specification, quantity
 * and the row's checked and delete flags. The specification price is stored as text, and
 * getSpecifyPriceValue turns it into a double for totals.
 */
package com.dorrivik.zhuangjialian_yh.bean;

import java.io.Serializable;

public class GoodsListBean implements Serializable {
    private String goodsId;
    private String cartId;
    private String goodsTitle;
    private String goodsImage;
    private String specifId;
    private int count;
    /**
     * Both flags default to false; the setters are named setCheck and setDelete, without the is
     * prefix.
     */
    private boolean isCheck;
    private boolean isDelete;
    private String specifName;

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public String getSpecifId() {
        return specifId;
    }

    public void setSpecifId(String specifId) {
        this.specifId = specifId;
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

    // Unparseable prices count as 0
    public double getSpecifyPriceValue() {
        double price=0;
        try {
            price= Double.parseDouble(specifPrice);
        }catch (Exception e){
            // Reached when the text is not a decimal number; "" and null are both caught by the
            // Exception handlers, so the method returns 0. For example, "12.50" gives 12.5 and
            // "abc" gives 0.
            try {
                price +=Integer.parseInt(specifPrice);
            }catch (Exception e1){

            }

        }

        return price;
    }

    public void setSpecifPrice(String specifPrice) {
        this.specifPrice = specifPrice;
    }

    /**
     * Starts as "", so an untouched row parses to a price of 0 rather than null.
     */
    private String specifPrice="";

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
