/*
 * Lists the user's coupons for one shop, page by page, and returns the one the user picks.
 * initView reads the caller's "pos", "oid" and "orderPrice" extras and builds a CouponAdapter with
 * the order price. initData triggers an auto-refresh, and the SmartRefreshLayout's refresh and
 * load-more callbacks both go through getList. getList fetches one page on the network pool and
 * either restarts or extends the shared list and page counter. A pick ends the page with
 * RESULT_OK, the coupon id, its discount and the echoed tag.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.adapter.CouponAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

import okhttp3.Call;

public class PickCouponActivity extends BaseActivity {

    private SmartRefreshLayout smart;
    private NiceRecyclerView recyclerView;
    private CouponAdapter adapter;

    private String shopId = "";

    private int intentTag;// 调用方传入的标记，选取后原样回传

    private double orderPrice;// 订单金额

    /**
     * Next page to request: reset to 1 on refresh and advanced only after a page that is not the
     * last.
     */
    private int page = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContainer(R.layout.activity_pick_coupon);
        setTopTitle("选取优惠券");
        setTopPrimaryColor(103);

        intentTag = getIntent().getIntExtra("pos", 0);
        shopId = getIntent().getStringExtra("oid");// 商家Id号

        // Without the extra the order price is Double.MAX_VALUE, and that value goes to the
        // adapter.
        orderPrice = getIntent().getDoubleExtra("orderPrice", Double.MAX_VALUE);// 订单价格

        smart = findViewById(R.id.smart);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrol(false);
        adapter = new CouponAdapter(this, 0, orderPrice);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initEvent() {
        smart.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                PickCouponActivity.this.getList(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                PickCouponActivity.this.getList(true);
            }
        });
        adapter.setListener(new CouponAdapter.onPickListener() {
            @Override
            public void onPick(int pos) {
                Intent oIntent = new Intent();
                // The result keys mirror the request: "oid" now carries the coupon id and "tag"
                // echoes the "pos" extra.
                oIntent.putExtra("oid", adapter.getDatas().get(pos).getSecuritiesid());// 优惠券id
                oIntent.putExtra("discount", adapter.getDatas().get(pos).getSecuritiesPrice());// 优惠金额
                oIntent.putExtra("tag", intentTag);// 回传调用方的标记
                setResult(RESULT_OK, oIntent);
                PickCouponActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        smart.autoRefresh();
    }

    /**
     * Coupons gathered across pages: replaced on refresh, added to on load-more, and handed whole
     * to the adapter each time.
     */
    private ArrayList<BaseListBean> list;

    public void getList(final boolean isRefresh) {
        // Refresh restarts from page 1; load-more uses the page left by the last success.
        if (isRefresh) {
            page = 1;
        }
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.getCouponsList(App.userid, "0", shopId, page + "", "10", new MApiResultCallback() {
                    @Override
                    public void onFinish(String result) {
                        // Stops whichever indicator this call started.
                        if (isRefresh) {
                            smart.finishRefresh();
                        } else {
                            smart.finishLoadmore();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        BaseBeanResult resultBean = new Gson().fromJson(result, new TypeToken<BaseBeanResult>() {
                        }.getType());

                        // A null list on load-more also starts a fresh list.
                        if (isRefresh || list == null) {
                            list = new ArrayList<>();
                        }

                        // An empty or missing page adds nothing but still refreshes the adapter
                        // and updates paging.
                        if (resultBean.getDataList() != null && resultBean.getDataList().size() != 0) {
                            list.addAll(resultBean.getDataList());
                        }

                        adapter.refresh(list);

                        // Load-more is turned off once the last page is reached, including when
                        // totalPage is 0.
                        if (page >= resultBean.getTotalPage()) {
                            smart.setLoadmoreFinished(true);
                        } else {
                            smart.setLoadmoreFinished(false);
                            // Example with totalPage 3: page 1 advances page to 2, page 2 advances
                            // it to 3, and page 3 turns load-more off.
                            page++;
                        }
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
}
