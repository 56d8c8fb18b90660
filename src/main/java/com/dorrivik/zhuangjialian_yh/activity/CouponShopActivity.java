/*
 * Shows the coupons a shop offers and lets a logged-in user claim one. Each onResume calls
 * getData, which runs getShopCoupons on the network pool, replaces the contents of the shared data
 * list with the parsed dataList, and refreshes the adapter that was built on that same list.
 * Tapping a row sends a user with no id to LoginActivity. Otherwise getCoupon claims the coupon by
 * its securitiesid, and on success calls getData again so the row's state is reloaded from the
 * server.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.ActionPopoverUtils;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.adapter.CouponShopAdapter;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 商家优惠券领取列表
 */
public class CouponShopActivity extends BaseActivity {

    /**
     * Tip dialog texts: the first is shown after a successful claim, the second when a tapped
     * coupon's state is not "0".
     */
    private static final String TIP_SUCCESS = "领取成功";
    private static final String TIP_REPEAT = "您已经领取过了,不要太贪心哦~";

    private String shopOid = "";
    /**
     * The adapter holds this same list, which is cleared and refilled in place and never
     * reassigned, so adapter.notifyDataSetChanged sees the new rows.
     */
    private List<Define.ShopCoupon> data = new ArrayList<>();
    private CouponShopAdapter adapter;
    private NiceRecyclerView recyclerView;
    private ActionPopoverUtils utils;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_coupon_shop);
        setTopPrimaryColor(103);
        setTopTitle("领取优惠券");
        // Shop id passed by the caller under the "oid" extra; it is sent as-is to getShopCoupons.
        shopOid = getIntent().getStringExtra("oid");
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CouponShopAdapter(data);
        recyclerView.setAdapter(adapter);

        utils = new ActionPopoverUtils(this);
    }

    @Override
    protected void initEvent() {
        adapter.setOnMyItemClickListener(new CouponShopAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View rootView, int position) {
                // An empty or null user id counts as logged out. Coming back from LoginActivity
                // triggers onResume, which reloads the list.
                if (TextUtils.isEmpty(App.userid)) {
                    Intent intent = new Intent(CouponShopActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Only a state equal to the string "0" starts a claim. Any other value, null
                    // included, shows the repeat tip without sending a request.
                    if ("0".equals(data.get(position).state)) {
                        getCoupon(data.get(position).securitiesid);
                    } else {
                        utils.showTipDialog(TIP_REPEAT);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the claimed states current after returning from login or
        // from another screen.
        getData();
    }

    private void getData() {
        // Without a network the method does nothing: the list keeps its previous rows and no
        // message appears.
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getShopCoupons(shopOid, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                Define.ShopCoupons shopCoupons = JSON.parseObject(result, Define.ShopCoupons.class);
                                List<Define.ShopCoupon> coupons = shopCoupons.dataList;
                                // The list is emptied before adding, so an empty or missing
                                // dataList leaves an empty list rather than stale coupons.
                                data.clear();
                                if (coupons != null && coupons.size() > 0) {
                                    data.addAll(coupons);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                showToast("加载失败，请重试");
                            }
                        }

                        @Override
                        public void onFinish(String result) {
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        @Override
                        public void onFail(String result) {
                        }
                    });
                }
            });
        }
    }

    private void getCoupon(final String couponId) {
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getShopCoupon(couponId, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // The local row still holds the old state at this point, so the list
                            // is fetched again to show the claimed coupon's new state.
                            utils.showTipDialog(TIP_SUCCESS);
                            getData();
                        }

                        @Override
                        public void onFinish(String result) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            showToast("优惠券领取失败，请稍后再试");
                        }

                        @Override
                        public void onFail(String info) {
                            try {
                                // The failure body is read as JSON to get a resultNote message. An
                                // empty note or an unparseable body falls back to the generic
                                // failure text.
                                String resultNote = JSON.parseObject(info).getString("resultNote");
                                if (TextUtils.isEmpty(resultNote)) {
                                    utils.showTipDialog("领取失败");
                                } else {
                                    utils.showTipDialog(resultNote);
                                }
                            } catch (Exception e) {
                                utils.showTipDialog("领取失败");
                            }
                        }
                    });
                }
            });
        }
    }
}
