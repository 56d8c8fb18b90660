/*
 * Shows one order, loaded by the "id" intent extra, and offers the action that fits its state.
 * getOrderDetail first hides the pay button and the right-hand text, then fetches the order on the
 * network pool into orderDetail. setOrderDetail then fills the address, shop, price, payment row,
 * timeline and goods list, and shows the controls for the order state. orderDetail is shared by
 * the click handlers, which return while it is null. onRightTextClick branches on the same states
 * as setOrderDetail to pick the screen it opens. Result code 168 from those screens makes this
 * screen pass 168 to its own caller. After request 100 it reloads; after request 189 it finishes.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.GlideUtils;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.adapter.GoodsItemAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.bean.BaseRequestBean;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.type.OrderType;
import com.dorrivik.zhuangjialian_yh.type.TypeUtil;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 订单详情
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView tv_user_info, tv_shop_name, tv_total_price, tv_pay_style, tv_contact, tv_date, tv_pay;
    private ImageView iv_shop_img;
    private LinearLayout ll_pay_style;
    private GoodsItemAdapter adapter;
    /**
     * Created in initView, so it exists before initData runs the first getOrderDetail.
     */
    private HttpInterface httpInterface;
    private String orderId;

    /**
     * Null until the first successful load, and replaced on every later successful load.
     */
    private BaseBeanResult orderDetail;//订单详情

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_order_detail);
        setTopPrimaryColor(103);
        setTopTitle("订单详情");
        httpInterface = new HttpInterface(this);
        // orderId must be read here, because initData calls getOrderDetail after initView.
        getIntentData(getIntent());
        // The label set here is hidden by initDefaultView. setOrderDetail makes it visible again
        // and sets its text for the order state.
        setRightText("取消订单", this);
        recyclerView = findViewById(R.id.recyclerView);
        tv_user_info = findViewById(R.id.tv_user_info);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_pay_style = findViewById(R.id.tv_pay_style);
        tv_contact = findViewById(R.id.tv_contact);
        tv_date = findViewById(R.id.tv_date);
        tv_pay = findViewById(R.id.tv_pay);
        iv_shop_img = findViewById(R.id.iv_shop_img);
        ll_pay_style = findViewById(R.id.ll_pay_style);
    }

    @Override
    protected void initEvent() {
        adapter = new GoodsItemAdapter(this);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        // Nested scrolling is turned off on the goods list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        tv_contact.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        // All three clickable views go through onClick, which branches on the view id.
        rightText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getOrderDetail();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rightText) {
            onRightTextClick();
        } else if (id == R.id.tv_contact) {//联系商家
            // Both actions use fields of the loaded order, so taps before the first load does
            // nothing.
            if (orderDetail == null) return;
            StringUtil.doCallTo(this, orderDetail.getShopPhone());
        } else if (id == R.id.tv_pay) {//支付
            if (orderDetail == null) return;
            // Pay passes the order price and the order number to PayModeSelectActivity.
            PayModeSelectActivity.goPayOrder(this, orderDetail.getOderPrice(), orderDetail.getOrderNum(), true);
        }
    }

    private void getIntentData(Intent intent) {
        // A null intent leaves orderId null, and getOrderDetail then shows the invalid order
        // toast.
        if (intent == null) return;
        orderId = intent.getStringExtra("id");
    }

    private void getOrderDetail() {
        // The two state-dependent controls are hidden before each load. A reload after a state
        // change then shows only the controls that setOrderDetail turns back on.
        initDefaultView();
        // Only a toast is shown here; the request is still sent with the empty id.
        if (TextUtils.isEmpty(orderId)) {
            showToast("无效订单号");
        }

        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.orderDetailInfo(App.userid, orderId, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // orderDetail is replaced only on success. If a reload fails, the earlier
                        // order and its controls stay as they were.
                        orderDetail = new Gson().fromJson(json, new TypeToken<BaseBeanResult>() {
                        }.getType());
                        setOrderDetail();
                    }

                    @Override
                    public void onFail(String json) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onFinish(String json) {
                    }
                });
            }
        });
    }

    private void initDefaultView() {
        tv_pay.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
    }

    private void setOrderDetail() {
        if (orderDetail == null) return;
        //地址
        tv_user_info.setText(orderDetail.getUsername() + "\t\t\t" + orderDetail.getUserPhone() + "\n" + orderDetail.getCity() + orderDetail.getAddress());

        //图片
        GlideUtils.load(this, iv_shop_img, orderDetail.getShopImg());
        //店铺名
        tv_shop_name.setText(orderDetail.getShopName());
        //总价
        tv_total_price.setText("¥ " + StringUtil.sortPrice(orderDetail.getOderPrice()));
        //支付方式
        if (TextUtils.isEmpty(orderDetail.getPayType())) {
            ll_pay_style.setVisibility(View.GONE);
        } else {
            ll_pay_style.setVisibility(View.VISIBLE);
            tv_pay_style.setText(TypeUtil.getPayStyle(orderDetail.getPayType()));
        }

        // Each timeline line is added only when its value is non-empty, and each line ends in
        // "\n". For example, an order with only a number and a creation time gives two lines
        // followed by a trailing newline.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(orderDetail.getOrderNum())) {
            builder.append("订单号:\t");
            builder.append(orderDetail.getOrderNum());
            builder.append("\n");
        }
        if (!TextUtils.isEmpty(orderDetail.getAdtime())) {
            builder.append("创建时间:\t");
            builder.append(orderDetail.getAdtime());
            builder.append("\n");
        }
        if (!TextUtils.isEmpty(orderDetail.getPayTime())) {
            builder.append("付款时间:\t");
            builder.append(orderDetail.getPayTime());
            builder.append("\n");
        }
        if (!TextUtils.isEmpty(orderDetail.getSendTime())) {
            builder.append("发货时间:\t");
            builder.append(orderDetail.getSendTime());
            builder.append("\n");
        }
        if (!TextUtils.isEmpty(orderDetail.getCctime())) {
            builder.append("配送完成:\t");
            builder.append(orderDetail.getCctime());
            builder.append("\n");
        }
        if (!TextUtils.isEmpty(orderDetail.getEndTime())) {
            builder.append("成交时间:\t");
            builder.append(orderDetail.getEndTime());
            builder.append("\n");
        }
        tv_date.setText(builder.toString());
        OrderType orderType = TypeUtil.getOrderTypeEnum(orderDetail.getOrderState());
        // The method returns here when the state maps to no OrderType. In that case the goods list
        // refresh at the end is not reached.
        if (orderType == null) return;
        // Only DFK shows the pay button.
        if (orderType == OrderType.DFK) {//待付款
            tv_pay.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("取消订单");
        } else if (orderType == OrderType.DPS || orderType == OrderType.PSZ || orderType == OrderType.DQH) {//待配送/配送中/待签货
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("申请退款");
        } else if (orderType == OrderType.DPJ) {//待评价
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("去评价");
        } else if (orderType == OrderType.YWC) {//已完成
        }
        adapter.refresh(orderDetail.getCommoditys());
    }

    /**
     * These branches must match those in setOrderDetail, so the action taken agrees with the label
     * shown.
     */
    private void onRightTextClick() {
        if (orderDetail == null) return;
        OrderType orderType = TypeUtil.getOrderTypeEnum(orderDetail.getOrderState());
        if (orderType == null) return;

        if (orderType == OrderType.DFK) {//待付款-->取消订单
            Intent intent = new Intent(this, OrderCancelActivity.class);
            intent.putExtra("id", orderId);
            // Request code 189 marks cancellation, and onActivityResult closes this screen after
            // it.
            startActivityForResult(intent, 189);
        } else if (orderType == OrderType.DPS || orderType == OrderType.PSZ || orderType == OrderType.DQH) {//待配送/配送中/待签货--> 申请退款
            Intent intent = new Intent(this, OrderApplyRefundActivity.class);
            intent.putExtra("id", orderId);
            // The whole order is passed as an extra, so BaseBeanResult must be Serializable or
            // Parcelable for putExtra to accept it.
            intent.putExtra("bean", orderDetail);
            startActivityForResult(intent, 100);
        } else if (orderType == OrderType.DPJ) {//待评价->跳转评价界面
            goComment();
        } else if (orderType == OrderType.YWC) {//已完成
        }
    }

    /**
     * Copies six fields of each commodity into a ReqListBean, the type OrderCommentActivity reads
     * from its "bean" extra. With no commodities, the comment screen is not opened.
     */
    private void goComment() {
        if (orderDetail == null) return;
        ArrayList<BaseListBean> commoditys = orderDetail.getCommoditys();
        if (commoditys == null || commoditys.size() == 0) return;
        ArrayList<BaseRequestBean.ReqListBean> reqList = new ArrayList<>();
        for (BaseListBean bean : commoditys) {
            BaseRequestBean.ReqListBean req = new BaseRequestBean.ReqListBean();
            req.setCommodityid(bean.getCommodityid());
            req.setCommodityPic(bean.getCommodityPic());
            req.setCommodityTitle(bean.getCommodityTitle());
            req.setCommodityPrice(bean.getCommodityPrice());
            req.setCommodityParam(bean.getCommodityParam());
            req.setCommodityBuyNum(bean.getCommodityBuyNum());
            reqList.add(req);
        }
        Intent intent = new Intent(this, OrderCommentActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("bean", reqList);
        // Uses the same request code 100 as the refund screen, so a 168 from either one reloads
        // the order.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 168 is passed on to this screen's caller in both branches. After a refund or comment the
        // order is reloaded; after a cancel this screen closes.
        if (requestCode == 100 && resultCode == 168) {
            setResult(168);
            getOrderDetail();
        } else if (requestCode == 189 && resultCode == 168) {//取消订单
            setResult(168);
            finish();
        }
    }
}
