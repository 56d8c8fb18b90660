/*
 * Loads the user's coupons of one type page by page into a pull-to-refresh list, and opens a
 * shop's detail screen when a coupon is tapped. initViews builds the views, the adapter and the
 * listeners. When the fragment is first shown, lazyLoad starts a refresh, which calls
 * getList(true); pulling up calls getList(false). getList runs the request on the network thread
 * pool, and its callback grows the shared list, hands it to the adapter and moves the page counter
 * that the next request reads.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.activity.ShopDetailActivity;
import com.dorrivik.zhuangjialian_yh.adapter.BaseRecycleAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.CouponAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 优惠券
 */
public class CouponFragment extends BaseLazyFragment {
    private NiceRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CouponAdapter adapter;
    /**
     * Set only by getInstance and not kept in the arguments, so an instance the system makes anew
     * has 0 here.
     */
    private int type;
    private HttpInterface httpInterface;
    /**
     * Next page to request, starting at 1; a refresh resets it before the request is queued.
     */
    private int page = 1;
    /**
     * Rows gathered so far; null until the first successful answer.
     */
    private ArrayList<BaseListBean> list;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        httpInterface = new HttpInterface(getContext());
        // initView must run before initEvent, which attaches the adapter and listeners to the
        // views it finds.
        initView(rootView);
        initEvent();
        initData();
    }

    @Override
    protected void lazyLoad() {
        // autoRefresh fires the onRefresh listener set in initEvent, so the first page loads
        // without a pull.
        refreshLayout.autoRefresh();
    }

    public static CouponFragment getInstance(int type) {
        CouponFragment fragment = new CouponFragment();
        fragment.type = type;
        return fragment;
    }

    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
    }

    public void initEvent() {
        adapter = new CouponAdapter(getActivity(), type);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrol(false);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getList(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getList(true);
            }
        });

        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<BaseListBean>() {
            @Override
            public void onItemClick(View view, int position, BaseListBean bean) {
                Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                intent.putExtra("oid", bean.getShopId());
                startActivity(intent);
            }
        });
    }

    public void initData() {
        adapter.notifyDataSetChanged();
    }

    public void getList(boolean isRefresh) {
        if (isRefresh) page = 1;
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Asks for 10 rows of the current page for App.userid and this type; page is read
                // when the task runs on the pool, not when it is queued.
                httpInterface.getCouponsList(App.userid, type+"", "", page + "", "10", new MApiResultCallback() {
                    @Override
                    public void onSuccess(String str) {
                        BaseBeanResult bean = new Gson().fromJson(str, new TypeToken<BaseBeanResult>() {
                        }.getType());
                        // A refresh starts a new list and drops the old rows; a load-more appends,
                        // so 10 rows and then 10 more give 20.
                        if (isRefresh || list == null) list = new ArrayList<>();
                        if (bean.getDataList() != null && bean.getDataList().size() != 0) list.addAll(bean.getDataList());
                        adapter.refresh(list);
                        // page advances only when more pages remain.
                        if (page >= bean.getTotalPage())
                            refreshLayout.setEnableLoadmore(false);
                        else {
                            // With totalPage 3, after page 1 load-more stays on and page becomes
                            // 2; after page 3, 3 >= 3 turns load-more off and page stays 3.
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
                    public void onFinish(String msg) {
                        // Stops the indicator that matches the kind of request; onFail and onError
                        // leave list and page as they were.
                        if (isRefresh)
                            refreshLayout.finishRefresh();
                        else
                            refreshLayout.finishLoadmore();
                    }
                });
            }
        });
    }
}
