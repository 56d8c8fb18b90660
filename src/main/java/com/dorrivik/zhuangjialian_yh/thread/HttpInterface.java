/*
 * Client for the app's backend and the SMS gateway, built on OkHttp. Public methods only name a
 * command and its fields and hand them to post, which builds a form POST with cmd and the
 * signed-in uid added and passes it to enqueue. enqueue runs the call on OkHttp's threads, reads
 * the body, judges success from its result field, and posts onSuccess or onFail and then onFinish
 * to the main thread; network, HTTP-status and parse failures go to onError and then onFinish("").
 * The client and the main-thread Handler are static and shared by every instance; each instance
 * holds its context for the base URL and the loading dialog.
 */
package com.dorrivik.zhuangjialian_yh.thread;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.AppConfig;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.bean.BaseRequestBean;
import com.dorrivik.zhuangjialian_yh.bean.ShopListReqBean;
import com.dorrivik.zhuangjialian_yh.view.Loading.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 功能：后台接口。每个调用都是 POST {base_url}app/api/service，表单里有 cmd（方法名）、uid 和各参数；
 * 应答是 JSON，result 为 "0" 表示成功。请求不阻塞调用的线程，回调在主线程执行。
 * 带 loading 参数的方法在请求期间显示加载框，回调之前关闭。
 */
public class HttpInterface {

    /**
     * One client for all instances, so connections and threads are pooled; a call ends in onError
     * if connecting takes over 15 s or the server stays silent for 30 s while the answer is read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper so callbacks can touch views; OkHttp itself calls back on its own
     * threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Used only for the base URL and, when it is an Activity, as the window for the loading
     * dialog; the instance keeps it for as long as it lives.
     */
    private final Context context;
    private final String baseUrl;

    public HttpInterface(Context context) {
        this.context = context;
        // The base URL has to end with a slash, because paths such as app/api/service are appended
        // without one.
        this.baseUrl = context.getString(R.string.base_url);
    }

    /** 联系我们 */
    public void contactUs(MApiResultCallback callback) {
        // As with every command without arguments, the form carries only cmd and uid.
        post("contactUs", callback);
    }

    // ---- 登录、注册、找回密码、第三方登录

    /** 手机号密码登录，应答带 uid */
    public void login(String phone, String pwd, String token, MApiResultCallback callback) {
        post("login", callback, "phone", phone, "pwd", pwd, "token", token);
    }

    /** 注册：code 是发到这个手机号的验证码，后台也核对 */
    public void regist(String phone, String code, String pwd, String extra, MApiResultCallback callback) {
        post("regist", callback, "phone", phone, "code", code, "pwd", pwd, "extra", extra);
    }

    /** 找回密码：验证码对了，给这个手机号的账号设新密码 */
    public void forgot(String phone, String code, String pwd, MApiResultCallback callback) {
        post("forgot", callback, "phone", phone, "code", code, "pwd", pwd);
    }

    /** 第三方登录，应答带 isFirst 和 uid；phone 不为空时绑定这个手机号（code 是发给它的验证码） */
    public void thirdLogin(String thirdUid, String nickName, String icon, String phone, String code, String type, String token,
                           MApiResultCallback callback) {
        // Null phone and code go out as "", which counts as no phone to bind.
        post("thirdLogin", callback, "thirdUid", thirdUid, "nickName", nickName, "icon", icon, "phone", phone,
                "code", code, "type", type, "token", token);
    }

    /**
     * 聚合短信：GET {base_url}sms/send。tplValue 已编码（"%23code%23%3d" + 验证码），原样放进地址；
     * 网关有自己的应答（error_code、reason），HTTP 200 就回 onSuccess，由调用方看 error_code。
     */
    public void getJuheCode(String phone, String tplValue, MApiResultCallback callback) {
        // addQueryParameter percent-encodes phone, tpl_id and key, while addEncodedQueryParameter
        // keeps tplValue's escapes as they are, so %23 stays %23 instead of becoming %2523.
        HttpUrl url = HttpUrl.parse(baseUrl + "sms/send").newBuilder()
                .addQueryParameter("mobile", phone)
                .addQueryParameter("tpl_id", AppConfig.Juhe_ID)
                .addEncodedQueryParameter("tpl_value", tplValue)
                .addQueryParameter("key", AppConfig.Juhe_Key)
                .build();
        enqueue(new Request.Builder().url(url).get().build(), callback, false);
    }

    /**
     * 上报用户当前选的位置（登录成功后也调用）：省、市、区和经纬度取自 location()；不等应答，未登录时不发。
     */
    public void changeLocate() {
        if (App.userid == null || App.userid.isEmpty()) {
            return;
        }
        String[] l = location();
        // enqueue calls its callback's methods unconditionally, so a non-null callback is needed
        // even though this one ignores all four outcomes.
        post("changeLocate", new MApiResultCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(String result) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onFinish(String result) {
            }
        }, "province", l[0], "city", l[1], "area", l[2], "lng", l[3], "lat", l[4]);
    }

    // ---- 账户、设置、地址

    public void getUserInfo(String uid, MApiResultCallback callback) {
        post("getUserInfo", callback, "uid", uid);
    }

    public void modifyNickname(String uid, String nickname, MApiResultCallback callback) {
        post("modifyNickname", callback, "uid", uid, "nickname", nickname);
    }

    /** icon: the image file as Base64 text. */
    public void modifyUserIcon(String uid, String icon, MApiResultCallback callback) {
        post("modifyUserIcon", callback, "uid", uid, "icon", icon);
    }

    /** Has the backend send a code to the phone by SMS. */
    public void getCode(String phone, MApiResultCallback callback) {
        // Unlike getJuheCode, this is an ordinary backend command, so success here means result
        // "0".
        post("getCode", callback, "phone", phone);
    }

    /** code: the one texted to the new phone (getCode). */
    public void updateUserPhone(String uid, String phone, String code, MApiResultCallback callback) {
        post("updateUserPhone", callback, "uid", uid, "phone", phone, "code", code);
    }

    public void editUserPassword(String uid, String oldPwd, String newPwd, MApiResultCallback callback) {
        post("editUserPassword", callback, "uid", uid, "oldPwd", oldPwd, "newPwd", newPwd);
    }

    /** The latest version: versionNumber (an integer, compared with versionCode), versionName, updataAddress. */
    public void getversion(MApiResultCallback callback) {
        post("getversion", callback);
    }

    public void addFeedback(String uid, String content, MApiResultCallback callback) {
        post("addFeedback", callback, "uid", uid, "content", content);
    }

    public void getCommonHelp(MApiResultCallback callback) {
        post("getCommonHelp", callback);
    }

    public void getAddressList(String uid, String page, String pageSize, MApiResultCallback callback) {
        post("getAddressList", callback, "uid", uid, "page", page, "pageSize", pageSize);
    }

    /** city: province and city together; isdefault "1" or "0". */
    public void addAddress(String uid, String username, String userPhone, String city, String address, String isdefault, MApiResultCallback callback) {
        post("addAddress", callback, "uid", uid, "username", username, "userPhone", userPhone, "city", city, "address", address, "isdefault", isdefault);
    }

    /** An empty city keeps the stored one. */
    public void modifyAddress(String uid, String addressId, String username, String userPhone, String city, String address, String isdefault, MApiResultCallback callback) {
        post("modifyAddress", callback, "uid", uid, "addressId", addressId, "username", username, "userPhone", userPhone, "city", city, "address", address, "isdefault", isdefault);
    }

    public void deleteAddress(String uid, String addressId, MApiResultCallback callback) {
        post("deleteAddress", callback, "uid", uid, "addressId", addressId);
    }

    // ---- 订单与支付

    /** 生成订单：每个店铺一张待付款订单，买下的商品从购物车里去掉；应答 oderNum（一个店铺时是订单号，几个店铺时是合并的支付单号） */
    public void generateOrder(String addressId, ArrayList<ShopListReqBean> shops, MApiResultCallback callback) {
        // The whole list goes as one JSON array string in the shops field, each bean's Java field
        // names becoming its keys.
        post("generateOrder", callback, "addressId", addressId, "shops", new Gson().toJson(shops));
    }

    /** 付款前换一个新的支付单号（订单号或支付单号都可以），应答 oderNum */
    public void upDataOrderNum(String orderNum, MApiResultCallback callback) {
        post("upDataOrderNum", callback, "orderNum", orderNum);
    }

    /** 我的订单，分页：type "0" 全部，"1" 待付款，"2" 待配送，"3" 配送中，"4" 待签收，"8" 待评价，"5" 退款/售后 */
    public void getOrderInfo(String uid, String type, String page, MApiResultCallback callback) {
        post("getOrderInfo", callback, "uid", uid, "type", type, "page", page);
    }

    public void orderDetailInfo(String uid, String orderNum, MApiResultCallback callback) {
        post("orderDetailInfo", callback, "uid", uid, "orderNum", orderNum);
    }

    /** 取消待付款的订单 */
    public void deleteOrder(String uid, String orderNum, String reason, MApiResultCallback callback) {
        post("deleteOrder", callback, "uid", uid, "orderNum", orderNum, "reason", reason);
    }

    /** 确认收货 */
    public void confirmOrder(String uid, String orderNum, MApiResultCallback callback) {
        post("confirmOrder", callback, "uid", uid, "orderNum", orderNum);
    }

    /** 评价订单里的商品：每件的 comment 和上传后的图片地址 imageFile */
    public void evaluateOrder(String uid, String orderNum, ArrayList<BaseRequestBean.ReqListBean> items, MApiResultCallback callback) {
        // Every row field, both photo lists included, goes into the items JSON under its Java
        // field name.
        post("evaluateOrder", callback, "uid", uid, "orderNum", orderNum, "items", new Gson().toJson(items));
    }

    /** 申请退款；imageUrls 是上传后的图片地址，没有图片时为 null */
    public void refundOrder(String uid, String orderNum, String reason, ArrayList<String> imageUrls, MApiResultCallback callback) {
        // A null list reaches post as null and so is sent as ""; a list, even an empty one, goes
        // as a JSON array such as [] or ["a","b"].
        post("refundOrder", callback, "uid", uid, "orderNum", orderNum, "reason", reason,
                "imageUrls", imageUrls == null ? null : new Gson().toJson(imageUrls));
    }

    /** 我的优惠券：type "0" 未使用，"1" 已过期，"2" 已使用；shopId 不空时只要该店的 */
    public void getCouponsList(String uid, String type, String shopId, String page, String pageSize, MApiResultCallback callback) {
        post("getCouponsList", callback, "uid", uid, "type", type, "shopId", shopId, "page", page, "pageSize", pageSize);
    }

    /**
     * 上传图片：multipart POST {base_url}app/api/addimgs，每个文件一个 "file" 部分；
     * 应答 dataList 是图片地址，和 paths 同序
     */
    public void uploadMutiFiles(List<String> paths, MApiResultCallback callback) {
        // Each file is read from disk only when OkHttp writes the body, so an unreadable path
        // surfaces later as onError rather than as an exception here.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String path : paths) {
            File file = new File(path);
            // Every part uses the name file and a generic binary type, with the file's own name
            // from disk.
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        Request request = new Request.Builder().url(baseUrl + "app/api/addimgs").post(body.build()).build();
        // No cmd or uid is sent with the upload, yet it is result-checked like a command, so it
        // succeeds only when the answer's result is "0".
        enqueue(request, callback, true);
    }

    // ---- 消息、店铺优惠券、评价、服务详情、资讯

    /** 未读消息数（object） */
    public void getUnReadMsgCount(MApiResultCallback callback) {
        post("getUnReadMsgCount", callback);
    }

    /** 我的消息，分页 */
    public void getMessageList(String page, String pageSize, boolean loading, MApiResultCallback callback) {
        post("getMessageList", loading, callback, "page", page, "pageSize", pageSize);
    }

    /** 清空我的消息 */
    public void clearMsg(MApiResultCallback callback) {
        post("clearMsg", callback);
    }

    /** 店铺的优惠券，带我的领取状态 */
    public void getShopCoupons(String shopId, MApiResultCallback callback) {
        post("getShopCoupons", callback, "shopId", shopId);
    }

    /** 领取一张店铺优惠券 */
    public void getShopCoupon(String couponId, MApiResultCallback callback) {
        post("getShopCoupon", callback, "couponId", couponId);
    }

    /** 商品的评价，分页 */
    public void getGoodsEvalList(String goodsId, String page, String pageSize, boolean loading, MApiResultCallback callback) {
        post("getGoodsEvalList", loading, callback, "goodsId", goodsId, "page", page, "pageSize", pageSize);
    }

    /** 服务信息详情 */
    public void mySendDetils(String id, MApiResultCallback callback) {
        post("mySendDetils", callback, "id", id);
    }

    /** 删除我发布的服务信息 */
    public void deleteMyPublish(String id, MApiResultCallback callback) {
        post("deleteMyPublish", callback, "id", id);
    }

    /** 资讯分类 */
    public void getNewsType(MApiResultCallback callback) {
        post("getNewsType", callback);
    }

    /** 一个分类的资讯，分页 */
    public void newsMsgList(String typeId, String page, MApiResultCallback callback) {
        post("newsMsgList", callback, "typeId", typeId, "page", page);
    }

    // ---- 首页、店铺、定位、分类、搜索

    /** 首页：轮播、一级分类、资讯、优质商家、附近商品（按页），按当前选的地区和定位 */
    public void getHomeMsg(int page, MApiResultCallback callback) {
        String[] l = location();
        post("getHomeMsg", callback, "page", String.valueOf(page),
                "province", l[0], "city", l[1], "area", l[2], "lng", l[3], "lat", l[4]);
    }

    /** 商家页：商家分类、轮播、附近商家（按页） */
    public void getTabShopData(int page, String city, String area, String lng, String lat, MApiResultCallback callback) {
        // Unlike getHomeMsg, place and coordinates come from the caller rather than from
        // MainActivity.
        post("getTabShopData", callback, "page", String.valueOf(page), "city", city, "area", area, "lng", lng, "lat", lat);
    }

    /** 按名字搜城市 */
    public void searchCity(String key, MApiResultCallback callback) {
        post("searchCity", callback, "key", key);
    }

    /** 按名字搜区县，city 不为空时只在该城市里搜 */
    public void searchDistrict(String city, String key, MApiResultCallback callback) {
        post("searchDistrict", callback, "city", city, "key", key);
    }

    /** 一级分类下的二级分类，各带三级分类；shopId 不为空时只要该店有商品的分类 */
    public void getGoodsClassify(String shopId, String firstGoodsId, MApiResultCallback callback) {
        post("getGoodsClassify", callback, "shopId", shopId, "firstGoodsId", firstGoodsId);
    }

    /** 店铺里有商品的一级分类 */
    public void shopClassification(String shopId, MApiResultCallback callback) {
        post("shopClassification", callback, "shopId", shopId);
    }

    /** 商品列表：type "0" 特价商品，"1" 三级分类 classifyId 的商品（shopId 不为空时只要该店的），排序后按页 */
    public void getSpecialAreaList(String type, String shopId, String classifyId, String city, String area, String lng,
                                   String lat, String orderType, String asc, String page, boolean loading,
                                   MApiResultCallback callback) {
        post("getSpecialAreaList", loading, callback, "type", type, "shopId", shopId, "classifyId", classifyId,
                "city", city, "area", area, "lng", lng, "lat", lat, "orderType", orderType, "asc", asc, "page", page);
    }

    /** 店铺的全部商品，排序后按页 */
    public void getShopGoodsList(String shopId, String classifyId, String page, String orderType, String asc, boolean loading,
                                 MApiResultCallback callback) {
        post("getShopGoodsList", loading, callback, "shopId", shopId, "classifyId", classifyId, "page", page,
                "orderType", orderType, "asc", asc);
    }

    /** 搜索：type "0" 商品（shopId 不为空时在该店里），"1" 店铺；记入用户的搜索历史 */
    public void getSearchShopResult(String city, String area, String shopId, String keyword, String type, String page,
                                    boolean loading, MApiResultCallback callback) {
        post("getSearchShopResult", loading, callback, "city", city, "area", area, "shopId", shopId,
                "keyword", keyword, "type", type, "page", page);
    }

    /** 用户的搜索历史 */
    public void getHistorySearch(MApiResultCallback callback) {
        post("getHistorySearch", callback);
    }

    /** 清空用户的搜索历史 */
    public void clearHistorySearch(MApiResultCallback callback) {
        post("clearHistorySearch", callback);
    }

    /** 店铺详情，带用户是否关注 */
    public void getShopDetail(String shopId, MApiResultCallback callback) {
        post("getShopDetail", callback, "shopId", shopId);
    }

    /** 关注店铺：type 是现在的状态，"0" 未关注（关注），"1" 已关注（取消） */
    public void updateStoreColState(String shopId, String type, MApiResultCallback callback) {
        post("updateStoreColState", callback, "shopId", shopId, "type", type);
    }

    /** 商家列表：intentType 1 分类 categoryId 的商家，其他为优质商家；排序后按页 */
    public void getClassifyShopList(int intentType, String type, String city, String area, String categoryId, String lng,
                                    String lat, String orderType, String asc, String page, boolean loading,
                                    MApiResultCallback callback) {
        // intentType goes as decimal text, e.g. 1 becomes "1".
        post("getClassifyShopList", loading, callback, "intentType", String.valueOf(intentType), "type", type,
                "city", city, "area", area, "categoryId", categoryId, "lng", lng, "lat", lat,
                "orderType", orderType, "asc", asc, "page", page);
    }

    /** 优质商家，排序后按页 */
    public void getNiceShopList(String cityId, String areaId, String categoryId, String keyword, String sortType,
                                String sortOrder, String page, boolean loading, MApiResultCallback callback) {
        post("getNiceShopList", loading, callback, "cityId", cityId, "areaId", areaId, "categoryId", categoryId,
                "keyword", keyword, "sortType", sortType, "sortOrder", sortOrder, "page", page);
    }

    /**
     * The place chosen on the main screen: MainActivity.instance's chooseProvince, chooseCity, chooseArea,
     * getLocateLng() and getLocateLat(), "" before a fix or choice.
     */
    private static String[] location() {
        String[] place = {"", "", "", "", ""};
        // Read at call time, so a request carries the choice current when it is built, not when
        // the answer arrives; while instance is null all five slots stay "".
        MainActivity main = MainActivity.instance;
        if (main != null) {
            String[] values = {main.chooseProvince, main.chooseCity, main.chooseArea, main.getLocateLng(),
                    main.getLocateLat()};
            for (int i = 0; i < values.length; i++) {
                // Null values become "" so the array always holds five non-null strings.
                place[i] = values[i] == null ? "" : values[i];
            }
        }
        return place;
    }

    // ---- 商品详情、购物车、收藏、我的优惠券、服务专区

    /** 商品详情：图片、规格、评价、运费，以及我是否收藏了商品、关注了店铺 */
    public void getGoodsDetail(String goodsId, MApiResultCallback callback) {
        post("getGoodsDetail", callback, "goodsId", goodsId);
    }

    /** 收藏或取消收藏商品；type 是当前状态："0" 未收藏（去收藏），"1" 已收藏（去取消） */
    public void updateGoodsColState(String goodsId, String type, MApiResultCallback callback) {
        post("updateGoodsColState", callback, "goodsId", goodsId, "type", type);
    }

    /** 加入购物车 */
    public void addShopCar(String goodsId, String specifId, String count, MApiResultCallback callback) {
        post("addShopCar", callback, "goodsId", goodsId, "specifId", specifId, "count", count);
    }

    /** 我的购物车，按店铺分组 */
    public void myShopCar(String uid, MApiResultCallback callback) {
        post("myShopCar", callback, "uid", uid);
    }

    /** 改购物车一行的数量 */
    public void editCart(String uid, String cartId, String count, MApiResultCallback callback) {
        post("editCart", callback, "uid", uid, "cartId", cartId, "count", count);
    }

    /** 删除购物车的行，cartIds 用逗号隔开 */
    public void delCart(String uid, String cartIds, MApiResultCallback callback) {
        post("delCart", callback, "uid", uid, "cartIds", cartIds);
    }

    /** 门店入驻的下载地址（object） */
    public void getCompanyEntry(MApiResultCallback callback) {
        post("getCompanyEntry", callback);
    }

    /** 我收藏的商品，分页 */
    public void getCollectGoods(String uid, String page, boolean loading, MApiResultCallback callback) {
        post("getCollectGoods", loading, callback, "uid", uid, "page", page);
    }

    /** 我关注的店铺，分页 */
    public void getCollectShopList(String page, String pageSize, boolean loading, MApiResultCallback callback) {
        post("getCollectShopList", loading, callback, "page", page, "pageSize", pageSize);
    }

    /** 服务信息列表：state "1" 按类型和地区的全部信息，"0" 我发布的 */
    public void mySendList(String address, String uid, String type, String state, String page, MApiResultCallback callback) {
        post("mySendList", callback, "address", address, "uid", uid, "type", type, "state", state, "page", page);
    }

    /** 发布（editId 为空）或修改服务信息；图片网址以 JSON 数组传 */
    public void publishService(String address, String editId, String type, String title, String content,
                               String contactName, String contactTel, java.util.ArrayList<String> imageUrls, MApiResultCallback callback) {
        post("publishService", callback, "address", address, "editId", editId, "type", type, "title", title,
                "content", content, "contactName", contactName, "contactTel", contactTel,
                "imageUrls", new com.google.gson.Gson().toJson(imageUrls));
    }

    private void post(String cmd, MApiResultCallback callback, String... nameValues) {
        // The plain form, with no loading dialog.
        post(cmd, false, callback, nameValues);
    }

    /** Sends cmd with uid and the name/value pairs; a null value goes as "". */
    private void post(String cmd, boolean loading, MApiResultCallback callback, String... nameValues) {
        // cmd and uid come first in every form; uid is "" while App.userid is null.
        FormBody.Builder form = new FormBody.Builder()
                .add("cmd", cmd)
                .add("uid", App.userid == null ? "" : App.userid);
        // Pairs are read two at a time, so an odd trailing name has no value and is dropped:
        // ("page", "1", "key") adds only page=1.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            form.add(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
        }
        Request request = new Request.Builder().url(baseUrl + "app/api/service").post(form.build()).build();
        // Every backend command is result-checked; only getJuheCode reaches enqueue with checking
        // off.
        enqueue(request, loading ? withLoading(callback) : callback, true);
    }

    /** Shows a loading dialog on this screen until the answer comes. */
    private MApiResultCallback withLoading(final MApiResultCallback callback) {
        // A dialog needs an Activity window; with any other context, such as the application, the
        // request runs without one.
        if (!(context instanceof Activity)) {
            return callback;
        }
        // A one-element array lets the anonymous classes share a dialog reference that the
        // main-thread runnable fills in after this method has returned.
        final LoadingDialog[] dialog = new LoadingDialog[1];
        // The dialog is built on the main thread, since post may be called from any thread; a
        // screen already finishing gets none.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!((Activity) context).isFinishing()) {
                    dialog[0] = new LoadingDialog(context);
                    dialog[0].show();
                }
            }
        });
        return new MApiResultCallback() {
            private void dismiss() {
                // The dialog may be missing (screen finishing) or already closed, hence both
                // checks. The show runnable was posted to the same main-thread queue before the
                // request started, so it has run by the time any callback does.
                if (dialog[0] != null && dialog[0].isShowing()) {
                    dialog[0].dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                dismiss();
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String result) {
                dismiss();
                callback.onFail(result);
            }

            @Override
            public void onError(Call call, Exception e) {
                dismiss();
                callback.onError(call, e);
            }

            @Override
            public void onFinish(String result) {
                // No dismiss here: onFinish always follows one of the three calls above, which has
                // already closed the dialog.
                callback.onFinish(result);
            }
        };
    }

    /** checkResult false: any answer with status 200 is a success (the SMS gateway has its own envelope). */
    private void enqueue(Request request, final MApiResultCallback callback, final boolean checkResult) {
        // Every outcome below is posted to mainHandler, so callers never run on OkHttp's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // A non-2xx status is treated as a network error: a 500 reaches onError as
                    // "HTTP 500", and its body never reaches onFail.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // A body can be read only once, so it is turned into a String here and that
                    // String goes to every callback.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverError(call, e, callback);
                    return;
                } finally {
                    // Closed on every path to free the connection, including after string() has
                    // already consumed it.
                    response.close();
                }
                final boolean success;
                try {
                    // Parsing can throw a runtime exception, e.g. for an HTML page or an empty
                    // body, and that goes to onError instead of escaping on OkHttp's thread.
                    success = !checkResult || isSuccess(body);
                } catch (RuntimeException e) {
                    deliverError(call, e, callback);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onFinish runs last, after onSuccess or onFail, with the same body.
                        if (success) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFail(body);
                        }
                        callback.onFinish(body);
                    }
                });
            }
        });
    }

    private static boolean isSuccess(String body) {
        // {"result":"0"} and {"result":0} both succeed, since getAsString turns the number 0 into
        // "0"; "1", a missing result or null fail, and a body that is not a JSON object throws,
        // which enqueue turns into onError.
        JsonObject object = new JsonParser().parse(body).getAsJsonObject();
        JsonElement result = object.get("result");
        return result != null && !result.isJsonNull() && "0".equals(result.getAsString());
    }

    private static void deliverError(final Call call, final Exception e, final MApiResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                // On errors onFinish receives "", never null.
                callback.onFinish("");
            }
        });
    }
}
