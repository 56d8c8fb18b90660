/*
 * Shows a paged list of orders of type "5", the refund and after-sale orders, with pull-to-refresh
 * and load-more. page holds the next page to request. getList(true) resets page to 1 and replaces
 * list, while getList(false) appends the next page. A refresh runs when the screen opens and when
 * OrderRefundDetailActivity returns 168. Tapping a row opens that detail screen with the row's
 * order number.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.adapter.BaseRecycleAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.OrderListAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.Call;

public class OrderRefundActivity extends BaseActivity {

    private NiceRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * The next page to fetch. It goes back to 1 on refresh and is raised only after a success that
     * reports more pages.
     */
    private int page = 1;
    private OrderListAdapter adapter;
    /**
     * Rows collected across pages. It stays null until the first successful response.
     */
    private ArrayList<BaseListBean> list;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_order_refund);
        setTopTitle("退款/售后");
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEvent() {
        adapter = new OrderListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<BaseListBean>() {
            @Override
            public void onItemClick(View view, int position, BaseListBean item) {
                Intent intent = new Intent(OrderRefundActivity.this, OrderRefundDetailActivity.class);
                // The order number, not an order id, is sent under the "id" key.
                intent.putExtra("id", item.getOrderNum());
                startActivityForResult(intent, 100);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getList(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getList(false);
            }
        });
    }

    @Override
    protected void initData() {
        // autoRefresh fires the refresh listener, which calls getList(true).
        refreshLayout.autoRefresh();
    }

    public void getList(final boolean isRefresh) {
        // Resetting page here makes the request below ask for the first page.
        if (isRefresh)
            page = 1;
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // 5 退款/售后
                httpInterface.getOrderInfo(App.userid, "5", page + "", new MApiResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        BaseBeanResult jsonbean = new Gson().fromJson(json, new TypeToken<BaseBeanResult>() {
                        }.getType());
                        // A refresh, or the first response, starts a fresh list. A load-more
                        // appends to the rows already held.
                        if (isRefresh || list == null)
                            list = new ArrayList<>();
                        if (jsonbean.getDataList() != null && jsonbean.getDataList().size() != 0)
                            list.addAll(jsonbean.getDataList());
                        adapter.refresh(list);

                        // Example with totalPage 3: after page 1 arrives, load-more stays on and
                        // page becomes 2. After page 3 arrives, 3 >= 3 turns load-more off and
                        // page stays 3. A totalPage of 0 turns load-more off after the first page.
                        if (page >= jsonbean.getTotalPage()) {
                            refreshLayout.setEnableLoadmore(false);
                        } else {
                            refreshLayout.setEnableLoadmore(true);
                            page++;
                        }
                    }

                    @Override
                    public void onFinish(String json) {
                        // Closes the indicator matching how the request started: the refresh
                        // indicator or the load-more indicator.
                        if (isRefresh)
                            refreshLayout.finishRefresh();
                        else
                            refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onFail(String json) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 168 from the detail screen reloads the list from page 1.
        if (requestCode == 100 && resultCode == 168) {
            refreshOrderList();
        }
    }

    private void refreshOrderList() {
        // Scrolls to the top only when rows exist, then starts the refresh through the same
        // listener as a pull.
        if (adapter != null && adapter.getItemCount() != 0) {
            recyclerView.rv.scrollToPosition(0);
        }
        refreshLayout.autoRefresh();
    }

}
