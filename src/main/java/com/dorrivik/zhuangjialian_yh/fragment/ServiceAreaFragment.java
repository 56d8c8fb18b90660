/*
 * Shows the current user's published entries of one type and state in a paged pull-to-refresh
 * list, and opens a detail screen when an entry is tapped. getInstance stores type, state and
 * canEdit in the arguments, and initViews reads them back, registers with EventBus, binds the
 * views and wires the listeners. Refresh and load-more both go through getList, which shares the
 * page counter and the gathered list. For some state and type values it also sends a region string
 * built from MainActivity's chosen province, city and area. A ServiceAreaRefresh event scrolls to
 * the top and reloads, and the subscription is dropped in onDestroy.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.activity.PublishDetailActivity;
import com.dorrivik.zhuangjialian_yh.adapter.ServiceAreaAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.ServiceAreaRefresh;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布列表
 */
public class ServiceAreaFragment extends BaseLazyFragment {

    private NiceRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private HttpInterface httpInterface;

    private ServiceAreaAdapter adapter;

    /**
     * type, state and canEdit are put in the arguments by getInstance and read back in initViews,
     * so a fragment that the system makes again keeps them.
     */
    private int type;
    /**
     * Entries gathered since the last refresh. A refresh replaces it, and each later page is
     * appended.
     */
    private ArrayList<BaseListBean> list;
    private int state;
    /**
     * Next page to request. A refresh resets it to 1, and it moves forward after each page that is
     * not the last.
     */
    private int page = 1;

    /**
     * Passed to the detail screen as "canEdit". It comes from the arguments, which are false
     * unless the three-argument getInstance was used.
     */
    private boolean canEdit = false;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy, so RefreshList only receives events while the
        // fragment exists.
        EventBus.getDefault().register(this);
        // getArguments is used without a null check, so the fragment must be created through
        // getInstance.
        type = getArguments().getInt("type");
        state = getArguments().getInt("state");
        canEdit = getArguments().getBoolean("canEdit");
        httpInterface = new HttpInterface(getContext());
        initView(rootView);
        initEvent();
    }

    @Override
    protected void lazyLoad() {
        // autoRefresh triggers the onRefresh listener set in initEvent, which loads page 1.
        refreshLayout.autoRefresh();
    }

    public static ServiceAreaFragment getInstance(int type, int state) {
        ServiceAreaFragment fragment = new ServiceAreaFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("state", state);
        // The two-argument form always turns editing off in the detail screen.
        args.putBoolean("canEdit", false);
        fragment.setArguments(args);
        return fragment;
    }

    public static ServiceAreaFragment getInstance(int type, int state, boolean canEdit) {
        ServiceAreaFragment fragment = new ServiceAreaFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("state", state);
        args.putBoolean("canEdit", canEdit);
        fragment.setArguments(args);
        return fragment;
    }

    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
    }

    public void initEvent() {
        adapter = new ServiceAreaAdapter(getActivity());
        adapter.setOnItemClickListener((view, position, bean) -> {
            Intent intent = new Intent(getContext(), PublishDetailActivity.class);
            // The detail screen gets the entry id together with this list's canEdit and type.
            intent.putExtra("id", bean.getId());
            intent.putExtra("canEdit", canEdit);
            intent.putExtra("type", type);
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);
        // One listener handles both gestures: load-more appends the next page and refresh starts
        // again from page 1.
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
    }

    public void getList(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String address = null;
                // State 0 or type 3 sends an empty address. Any other pair, for example state 1
                // and type 2, sends chooseProvince + chooseCity + chooseArea joined with no
                // separator.
                if (state == 0) {
                    address = "";
                } else {
                    if (type == 3) {
                        address = "";
                    } else {  // 其他的才传省市区信息
                        // This reads MainActivity's static instance at request time, so the region
                        // is whatever is chosen when the request runs.
                        address = MainActivity.instance.chooseProvince
                                + MainActivity.instance.chooseCity
                                + MainActivity.instance.chooseArea;
                    }
                }
                // Address, user id, type, state and page are sent, with the numbers turned into
                // strings.
                httpInterface.mySendList(address, App.userid, type
                        + "", state + "", page + "", new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {

                        BaseBeanResult listResult = new Gson().fromJson(result, new TypeToken<BaseBeanResult>() {
                        }.getType());

                        // A refresh starts a new list. Load-more appends to it, or creates it if
                        // no page has arrived yet.
                        if (isRefresh || list == null) {
                            list = new ArrayList<>();
                        }
                        if (listResult.getDataList() != null && listResult.getDataList().size() != 0) {
                            list.addAll(listResult.getDataList());
                        }
                        adapter.refresh(list);

                        // The last page turns load-more off. For example, page 2 of totalPage 2
                        // disables it, while page 1 of 2 enables it and moves page to 2.
                        if (page >= listResult.getTotalPage()) {
                            refreshLayout.setEnableLoadmore(false);
                        } else {
                            refreshLayout.setEnableLoadmore(true);
                            page++;
                        }
                    }

                    @Override
                    public void onFinish(String msg) {
                        // Stops the animation that matches this request, refresh or load-more.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service_area;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps unregister from running if registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread for each posted ServiceAreaRefresh. It scrolls to the top only when
     * there are items, then reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshList(ServiceAreaRefresh serviceAreaRefresh) {
        if (adapter.getItemCount() != 0) {
            recyclerView.rv.scrollToPosition(0);
        }
        refreshLayout.autoRefresh();
    }
}
