/*
 * Shows one user's orders of a single type in a paged pull-to-refresh list and sends each order
 * action to another screen. newInstance puts the type in the arguments, and initViews reads it
 * back before it binds the views and wires the adapter and refresh listeners. Every reload goes
 * through autoRefresh, whose refresh listener calls getList(true), and load-more calls
 * getList(false). Both share the page counter and the gathered list field. Detail, cancel, pay and
 * comment screens are started with request code 100, and a result of 168 from them, or a confirmed
 * receipt, scrolls to the top and reloads.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.activity.OrderCancelActivity;
import com.dorrivik.zhuangjialian_yh.activity.OrderCommentActivity;
import com.dorrivik.zhuangjialian_yh.activity.OrderDetailActivity;
import com.dorrivik.zhuangjialian_yh.activity.PayModeSelectActivity;
import com.dorrivik.zhuangjialian_yh.adapter.OrderListAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.bean.BaseRequestBean;
import com.dorrivik.zhuangjialian_yh.bean.CommodityBean;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.ActionDialog;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import okhttp3.Call;

public class OrderListFragment extends BaseLazyFragment {


    private SmartRefreshLayout refreshLayout;

    private NiceRecyclerView recyclerView;

    private HttpInterface httpInterface;

    private OrderListAdapter adapter;

    /**
     * Orders gathered from every page loaded since the last refresh. A refresh replaces it, and
     * after each page the whole list is handed to the adapter.
     */
    private ArrayList<BaseListBean> list;

    /**
     * Next page to request, starting at 1. A refresh resets it, and it only moves forward after a
     * successful page that is not the last.
     */
    private int page = 1;
    /**
     * Order type from the arguments, sent as-is to getOrderInfo. It stays null if the fragment was
     * made without arguments.
     */
    private String type;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        httpInterface = new HttpInterface(getActivity());
        // Read before the listeners are wired, so type is set by the time any getList request
        // runs.
        getArgumentsData(getArguments());
        // initEvent uses refreshLayout and recyclerView, so the views must be bound first.
        initView(rootView);
        initEvent();
        initData();
    }

    @Override
    protected void lazyLoad() {
        // autoRefresh fires the refresh listener set in initEvent, which loads page 1.
        refreshLayout.autoRefresh();
    }

    public void getArgumentsData(Bundle agrs) {

        if (agrs == null)
            return;
        type = agrs.getString("type");
    }


    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
    }


    private void initEvent() {

        adapter = new OrderListAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The tapped order's number goes to the detail screen as "id", and the result comes back
        // to onActivityResult under request code 100.
        adapter.setOnItemClickListener((view, position, bean) -> {
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            intent.putExtra("id", bean.getOrderNum());
            startActivityForResult(intent, 100);
        });

        adapter.setListener(new OrderListAdapter.OrderListListener() {
            @Override
            public void onCancel(BaseListBean bean) {
                Intent intent = new Intent(getActivity(), OrderCancelActivity.class);
                intent.putExtra("id", bean.getOrderNum());
                startActivityForResult(intent, 100);
            }

            @Override
            public void onPay(BaseListBean bean) {
                Intent intent = new Intent(getActivity(), PayModeSelectActivity.class);
                // The pay screen gets the order total, the order number and is_detail set to true.
                intent.putExtra("price", bean.getOderTotalPrice());
                intent.putExtra("id", bean.getOrderNum());
                intent.putExtra("is_detail",true);
                startActivityForResult(intent, 100);
            }

            @Override
            public void onConfirm(BaseListBean bean) {
                // Receipt is not confirmed straight away. The dialog's right button calls confirm.
                showConfirmDialog(bean);
            }

            @Override
            public void onComment(BaseListBean bean) {
                goComment(bean);
            }
        });
        // Pull-down restarts from page 1, and pull-up appends the next page.
        refreshLayout.setOnRefreshListener(refreshLayout -> getList(true));
        refreshLayout.setOnLoadmoreListener(refreshLayout -> getList(false));
    }


    public static OrderListFragment newInstance(String type) {

        Bundle args = new Bundle();
        args.putString("type", type);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;

    }

    public void getList(boolean isRefresh) {
        // Only a refresh resets the page. Load-more reuses the page value that the last successful
        // response advanced.
        if (isRefresh) {
            page = 1;
        }
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.getOrderInfo(App.userid, type, page + "", new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("订单列表", result);
                        BaseBeanResult listResult = new Gson().fromJson(result, new TypeToken<BaseBeanResult>() {
                        }.getType());
                        // A refresh starts a new list. Load-more appends to the existing one, or
                        // creates it if no page has arrived yet.
                        if (isRefresh || list == null) {
                            list = new ArrayList<>();
                        }
                        // A missing or empty dataList adds nothing, but the adapter and the
                        // load-more state are still updated.
                        if (listResult.getDataList() != null && listResult.getDataList().size() != 0) {
                            list.addAll(listResult.getDataList());
                        }
                        adapter.refresh(list);
                        // With totalPage 3, page 1 enables load-more and moves to 2, and page 3
                        // disables it. An empty result with totalPage 0 disables it at once,
                        // because 1 >= 0.
                        if (page >= listResult.getTotalPage()) {
                            refreshLayout.setEnableLoadmore(false);
                        } else {
                            refreshLayout.setEnableLoadmore(true);
                            page++;
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFinish(String string) {
                        // Stops the animation that matches this request, refresh or load-more.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }
                });
            }
        });

    }

    private void goComment(BaseListBean orderBean) {
        // Returns without opening anything if the order is null or lists no commodities.
        if (orderBean == null)
            return;
        ArrayList<CommodityBean> orderCommodity = orderBean.getOrderCommodity();
        if (orderCommodity == null || orderCommodity.size() == 0)
            return;
        // Local list that hides the field. Each commodity's id, picture, title, price, param and
        // buy count are copied into a request bean for the comment screen.
        ArrayList<BaseRequestBean.ReqListBean> list = new ArrayList<>();
        for (CommodityBean commodityBean : orderCommodity) {
            BaseRequestBean.ReqListBean bean = new BaseRequestBean.ReqListBean();
            bean.setCommodityid(commodityBean.getCommodityid());
            bean.setCommodityPic(commodityBean.getCommodityPic());
            bean.setCommodityTitle(commodityBean.getCommodityTitle());
            bean.setCommodityPrice(commodityBean.getCommodityPrice());
            bean.setCommodityParam(commodityBean.getCommodityParam());
            bean.setCommodityBuyNum(commodityBean.getCommodityBuyNum());
            list.add(bean);
        }
        Intent intent = new Intent(getActivity(), OrderCommentActivity.class);
        intent.putExtra("id", orderBean.getOrderNum());
        // The order number and the copied commodity list go to the comment screen, which reports
        // back under request code 100.
        intent.putExtra("bean", list);
        startActivityForResult(intent, 100);
    }

    /**
     * 显示确认收货弹出框
     */
    private void showConfirmDialog(BaseListBean bean) {
        // The left button is "取消" and does nothing. The right button "确认" sends the confirmation.
        ActionDialog actionDialog = new ActionDialog(getActivity(), "确认收货？", "取消", "确认");
        actionDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
            @Override
            public void onRightClick() {
                confirm(bean);
            }

            @Override
            public void onLeftClick() {

            }
        });
        actionDialog.show();
    }

    private void confirm(BaseListBean bean) {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(()->{
            httpInterface.confirmOrder(App.userid, bean.getOrderNum(), new MApiResultCallback() {
                @Override
                public void onSuccess(String result) {
                    BaseBeanResult resultBean =
                            new Gson().fromJson(result, new TypeToken<BaseBeanResult>() {
                            }.getType());
                    toast(resultBean.getResultNote());
                    // Reloads so the list shows the order's new state once the server's note is
                    // shown.
                    refreshOrderList();
                }

                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onFail(String msg) {

                }

                @Override
                public void onFinish(String string) {

                }
            });
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 168 on request code 100 reloads. Any other result leaves the list as it
        // is.
        if (requestCode == 100 && resultCode == 168) {
            refreshOrderList();
        }
    }

    //开始刷新
    private void refreshOrderList() {
        // Scrolls to the top only when there are items, then reloads through the refresh listener.
        if (adapter != null && adapter.getItemCount() != 0)
            recyclerView.rv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }
    
    private void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }
}
