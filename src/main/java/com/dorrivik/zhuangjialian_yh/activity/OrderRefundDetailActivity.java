/*
 * Shows one refund or after-sale order whose id arrives as the "id" intent extra. BaseActivity's
 * hooks drive it: initView binds the views and reads the id, initEvent attaches a GoodsItemAdapter
 * to the list, and initData starts the fetch. getOrderDetail asks httpInterface.orderDetailInfo
 * for the order on a pooled network thread and parses the reply into orderDetail with Gson.
 * setOrderDetail then paints it: the three step markers and times by order state, then price,
 * payment type, goods, a joined block of dates, the reason and the refund pictures. A failed or
 * erroring request changes nothing on screen.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.GlideUtils;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.adapter.GoodsItemAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.type.OrderType;
import com.dorrivik.zhuangjialian_yh.type.TypeUtil;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 退款/售后订单详情界面
 */
public class OrderRefundDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView tv_order_state;//订单状态
    /**
     * Step markers paired with the three times below; setOrderDetail sets each one to either the
     * check image or the grey dot.
     */
    private ImageView iv_1,iv_2,iv_3;
    private TextView tv_time_sq,tv_time_sh,tv_time_wc;//申请退款时间，审核时间，完成时间
    private TextView tv_total_price, tv_pay_style;
    private TextView tv_date, tv_reason;
    private FlexboxLayout fl_layout;
    /**
     * Row for the refusal text, shown only in the TKJJ state.
     */
    private LinearLayout ll_refuse;
    private TextView tv_refuse;
    private GoodsItemAdapter adapter;
    private String orderId;
    /**
     * Parsed reply, written by the fetch callback and read only by setOrderDetail.
     */
    private BaseBeanResult orderDetail;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_order_refund_detail);
        setTopTitle("订单详情");
        // Reads orderId, which getOrderDetail needs; without it the fetch stops with a toast.
        getIntentData(getIntent());
        recyclerView = findViewById(R.id.recyclerView);
        tv_order_state = findViewById(R.id.tv_order_state);
        iv_1 = findViewById(R.id.iv_1);
        iv_2 = findViewById(R.id.iv_2);
        iv_3 = findViewById(R.id.iv_3);
        tv_time_sq = findViewById(R.id.tv_time_sq);
        tv_time_sh = findViewById(R.id.tv_time_sh);
        tv_time_wc = findViewById(R.id.tv_time_wc);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_pay_style = findViewById(R.id.tv_pay_style);
        tv_date = findViewById(R.id.tv_date);
        tv_reason = findViewById(R.id.tv_reason);
        fl_layout = findViewById(R.id.fl_layout);

        ll_refuse = findViewById(R.id.ll_refuse);
        tv_refuse = findViewById(R.id.tv_refuse);
    }

    @Override
    protected void initEvent() {
        adapter = new GoodsItemAdapter(this);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        getOrderDetail();
    }

    /**
     * orderId stays null when there is no intent or no "id" extra, and getOrderDetail then rejects
     * it.
     */
    private void getIntentData(Intent intent){
        if (intent == null){
            return;
        }
        orderId = intent.getStringExtra("id");
    }

    private void getOrderDetail(){
        // A null or empty id ends here with a toast, so no request is sent.
        if (TextUtils.isEmpty(orderId)){
            showToast("无效订单号");
            return;
        }
        // The request runs on the shared network pool instead of the calling thread.
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.orderDetailInfo(App.userid, orderId, new MApiResultCallback() {
                    @Override
                    public void onFinish(String result) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        // The whole reply maps onto one BaseBeanResult, which is kept in
                        // orderDetail before the page is painted.
                        orderDetail = new Gson().fromJson(result, new TypeToken<BaseBeanResult>() {
                        }.getType());
                        setOrderDetail();
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFail(String failMessage) {

                    }
                });
            }
        });

    }


    private void setOrderDetail(){
        if(orderDetail == null){
            return;
        }
        // A state that TypeUtil cannot map gives null, which leaves the page untouched, skipping
        // even price and goods.
        OrderType orderType = TypeUtil.getOrderTypeEnum(orderDetail.getOrderState());
        if(orderType == null){
            return;
        }
        // Hidden first so that only the TKJJ branch shows the refusal row.
        ll_refuse.setVisibility(View.GONE);
        // TKZ checks only the first step and fills only the apply time; tv_order_state keeps its
        // layout text. Any other known state skips this block and goes on to the common fields.
        if(orderType == OrderType.TKZ){
            iv_1.setImageResource(R.mipmap.iv_select_2);
            iv_2.setImageResource(R.drawable.shape_round_grey);
            iv_3.setImageResource(R.drawable.shape_round_grey);
            tv_time_sq.setText(orderDetail.getRefundTime());
        }else if(orderType == OrderType.YTK){
            tv_order_state.setText("退款完成");
            iv_1.setImageResource(R.mipmap.iv_select_2);
            iv_2.setImageResource(R.mipmap.iv_select_2);
            iv_3.setImageResource(R.mipmap.iv_select_2);
            tv_time_sq.setText(orderDetail.getRefundTime());
            tv_time_sh.setText(orderDetail.getRefundShenTime());
            tv_time_wc.setText(orderDetail.getRefundShenTime());
        }else if(orderType == OrderType.TKJJ){
            tv_order_state.setText("退款拒绝");
            ll_refuse.setVisibility(View.VISIBLE);
            tv_refuse.setText("缺少拒绝退款原因");
            iv_1.setImageResource(R.mipmap.iv_select_2);
            iv_2.setImageResource(R.mipmap.iv_select_2);
            iv_3.setImageResource(R.drawable.shape_round_grey);
            tv_time_sq.setText(orderDetail.getRefundTime());
            tv_time_sh.setText(orderDetail.getRefundShenTime());
            tv_time_wc.setText(orderDetail.getRefundShenTime());
        }

        // The price goes through StringUtil.sortPrice and gets the "¥ " prefix.
        tv_total_price.setText("¥ "+StringUtil.sortPrice(orderDetail.getOderPrice()));
        tv_pay_style.setText(TypeUtil.getPayStyle(orderDetail.getPayType()));
        // Hands the order's goods to the list adapter.
        adapter.refresh(orderDetail.getCommoditys());
        // A line is added only for a non-empty value, and each line ends in "\n".
        StringBuilder stringBuilder = new StringBuilder();
        if(!TextUtils.isEmpty(orderDetail.getOrderNum())){
            stringBuilder.append("订单号:\t")
                    .append(orderDetail.getOrderNum())
                    .append("\n");
        }
        if(!TextUtils.isEmpty(orderDetail.getRefundTime())){
            stringBuilder.append("退款时间:\t")
                    .append(orderDetail.getRefundTime())
                    .append("\n");
        }
        if(!TextUtils.isEmpty(orderDetail.getRefundShenTime())){
            stringBuilder.append("审核时间:\t")
                    .append(orderDetail.getRefundShenTime())
                    .append("\n");
        }
        // 去掉末尾的换行符
        if(stringBuilder.length()!=0){
            // Example: with only order number N the builder holds "订单号:\tN\n", which this trims to
            // "订单号:\tN". With no values it stays empty and nothing is trimmed.
            stringBuilder.setLength(stringBuilder.length() - 1);
        }
        tv_date.setText(stringBuilder.toString());
        tv_reason.setText(orderDetail.getReason());
        ArrayList<String> refundPics = orderDetail.getRefundPics();
        // With no pictures the method ends here and fl_layout keeps its layout content.
        if(refundPics == null || refundPics.size()==0){
            return;
        }
        for (String url : refundPics) {
            // Each url becomes one inflated layout_img_65 cell, loaded through GlideUtils and
            // appended to fl_layout in list order.
            View v = LayoutInflater.from(this).inflate(R.layout.layout_img_65,null);
            ImageView imageView = v.findViewById(R.id.iv_img);
            GlideUtils.load(this,imageView,url);
            fl_layout.addView(v);
        }

    }


}
