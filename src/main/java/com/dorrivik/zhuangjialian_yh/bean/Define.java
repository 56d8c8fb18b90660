/*
 * Groups public static classes that are plain public-field data shapes for home page, category,
 * goods, shop, comment, coupon, message, search and contact data. Paging holders pair a list with
 * totalPage, and several item types are reused across holders: Goods in HomeData, GoodsList and
 * SearchList; Shop in HomeData, SearchList, TabShopData and ShopList; and EvalItem in EvalList and
 * GoodsDetail. No class has methods, so instances are filled by direct field assignment and read
 * the same way.
 */
package com.dorrivik.zhuangjialian_yh.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Define {
	
	public static class Test{
		public String name;
	}
	
	public static class GoodsClassifies{
		/**
		 * Starts as an empty list, so iterating a fresh instance yields no items, whereas the
		 * lists in EvalList, GoodsList and SearchList have no initializer and stay null until
		 * assigned.
		 */
		public List<FirstClassify> dataList = new ArrayList<>();

	}
	public static class FirstClassify{
		public String name;
		public String image;
		public String id;
		/**
		 * Holds SecondClassify entries despite its name.
		 */
		public List<SecondClassify> thirdList = new ArrayList<>();
		
	}
	public static class SecondClassify{
		public String name;
		public String image;
		public String id;
		public String price;
		public String adtime;
		public String sid;
	}

	public static class EvalList {
		public List<EvalItem> dataList;
		/**
		 * Int paging fields default to 0 when never assigned; only TabShopData starts at 1.
		 */
		public int totalPage;
	}
	public static class EvalItem{
		public List<String> commentPics;
        public String commentNickName;
        public String commentId;
        public String commentTime;
        public String commentIcon;
        public String commentContent;
	}

	// 图片
	public static class Pic
	{
		public String imgPath;
	}
	public static class HomeData {

		public List<Banner> broadList = new ArrayList<Banner>();
		public List<Classify> firstList = new ArrayList<Classify>();
		/**
		 * Image strings start empty rather than null, matching the pre-filled lists around them.
		 */
		public String promotionimage = "";
		public String helpimage = "";
		public List<ScrollNews> newsMsg = new ArrayList<ScrollNews>();
		public List<Shop> qualityList = new ArrayList<Shop>();
		public List<Goods> nearList = new ArrayList<Goods>();
		public int totalPage;
	}
	
	public static class ScrollNews {

		public String title;
	}
	
	public static class Banner {
		/**
		 * 轮播id
		 */
		public String broadId;
		/**
		 * 轮播路径
		 */
		public String broadImg;
		/**
		 * 点击后跳转类型
		 */
		public String broadType;
		public String broadUrl;
	}

	public static class Classify implements Serializable {

		public String firstGoodsId;
		public String firstGoodsImg;
		public String firstGoodsName;
	}

	public static class Shop {

		/**
		 * Every Shop string starts as "", so a partly filled shop yields empty text, not null.
		 */
		public String shopId = "";
		public String shopName = "";
		public String shopImg = "";
		public String shopDesc = "";
		public String distance = "";
	}

	/**
	 * Carries the same data as Shop but spells shopname and shopdesc in lower case; the two types
	 * are unrelated, so a Shop cannot be used where a NiceShop is expected.
	 */
	public static class NiceShop{
        public String shopId = "";
        public String shopname = "";
        public String shopImg = "";
        public String shopdesc = "";
        public String distance = "";
	}
	
	public static class GoodsList {

		public List<Goods> dataList;
		public int totalPage;
	}
	
	public static class GoodsListCopy {

		public List<GoodsCopy> dataList;
		public int totalPage;
	}

	public static class Goods {

		public String goodsId = "";
		public String goodsTitle = "";
		public String goodsImage = "";
		public String goodsPrice = "";
		public String goodsSallsNum = "";//销售数量
		public String shopName = "";
		public String distance = "";
	}
	/**
	 * Shorter-named variant of Goods with id, title, image, price and sales, and no shop name or
	 * distance.
	 */
	public static class GoodsCopy{
		public String id = "";
		public String title = "";
		public String image = "";
		public String price = "";
		public String sales = "";//销售数量
	}
	public static class SearchList {

		public List<Goods> goodsList;
		public List<Shop> shopList;
		public int totalPage;
	}

	public static class TabShopData {

		public List<Category> categoryList = new ArrayList<Category>();
		public List<Image> cycleImages = new ArrayList<Image>();
		public List<Shop> nearCompanyList = new ArrayList<Shop>();
        /**
         * Defaults to 1, unlike the other totalPage fields, so a holder that is never assigned
         * still reports one page.
         */
        public int totalPage=1;
	}
	
	public static class Category {

		public String image;
		public String categoryName;
		public String categoryId;
	}
	
	public static class Image {

		public String image;
		public String images;
		public String broadUrl;
	}

	public static class ShopDetail{

		// 商店详情

		public List<String> shopPics = new ArrayList<String>();//商店轮播图片
		public String shopId = "";
		public String shopName = "";
		public String shopImg = "";
		public String shopDesc = "";
		public String shopCollect = "";//商店收藏数量

		public String province = "";
		public String city = "";
		public String area = "";
		public String address = "";
		public String longitude = "";//经度
		public String latitude = "";//纬度

		public String phone = "";
		public String shopDetail = "";
		public String freight = "";//运费
        /**
         * Collection count appears twice: shopCollect as text and collectNum as an int defaulting
         * to 0, and the class keeps the two independent.
         */
        public int collectNum;
	}

	public static class ShopCoupons{
		public List<ShopCoupon> dataList;
	}
	public static class ShopCoupon{
		public String state;
		public String securitiesFullPrice;
		public String securitiesEndTime;
		public String shopName;
		public String securitiesPrice;
		public String shopId;
		public String securitiesid;
	}
	public static class ShopList{
		public List<Shop> dataList;
		public int totalPage;
	}
	public static class NiceShopList{
		public List<NiceShop> dataList;
		public int totalPage;
	}

	public static class SearchHistory{
		public List<SearchKey> dataList;
	}
	public static class SearchKey{
		public String searchText;
	}
	public static class MutiImgs{
		/**
		 * Declared as ArrayList rather than List, so any value assigned here must be that concrete
		 * type.
		 */
		public ArrayList<String> dataList;
	}

	public static class Messages{
		public List<Message> dataList;
		public int totalPage;
	}

	public static class Message{
		public String messageid="";
		public String messageTitle="";
		public String messageDetail="";
		public String messageTime="";
	}

	public static class ContactUsData{
		public String weixin;
		public String address;
		public String phone;
		public String qq;
		public String official;
	}
    public static class CitySearchList{
        public List<CitySearchBean> dataList;
    }
    public static class CitySearchBean{
        public String province;
        public String city;
        public String district;
    }
    /**
     * Unlike ShopDetail, no field here is initialized, so every string and list reads null until
     * assigned.
     */
    public static class GoodsDetail{
    	public String goodsCollect;//商品收藏数量
        public String guigeName;//规格名称
    	public String shopId;//商店id
    	public String shopImg;//商店图片
    	public List<String> goodsDetailUrl;
    	public String goodsSallsNum;//商品销量
    	public String goodsId;//商品id
    	public String goodsDetail;//商品详情
        public String goodsImage;
		public List<String> goodsPics;
    	public String goodsPrice;
        public String goodsTitle;
        public String shopPhone;
        public String shopName;
        public String shopCollect;//商店收藏数量
        public String freight;//运费
        public String commentNum;//评论数量
        public List<EvalItem> commentList;
        public List<GoodsType> specifList;//商品规格参数列表
    }
    /**
     * Price and stock are strings; stock must be parsed before it can be compared with a requested
     * count.
     */
    public static class GoodsType{
    	public String specifName;//规格参数名称
    	public String specifPrice;//现价
    	public String specifId;//规格参数id
        public String specifStock;//库存
    }
}
