/*
 * Shows the paged news list for one category, whose id arrives through the arguments set by
 * newInstance. SmartRefreshLayout drives loading: a refresh resets page to 1 and starts a new
 * list, while load-more appends the next page to the accumulated list. lazyLoad starts an
 * automatic refresh. After each success, page is advanced or load-more is disabled, depending on
 * the server's total page count. Tapping an item opens its detail page in WebActivity.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.activity.WebActivity;
import com.dorrivik.zhuangjialian_yh.adapter.BaseRecycleAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.NewsListAdapter;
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

public class NewsListFragment extends BaseLazyFragment {
    private HttpInterface httpInterface;
    private NiceRecyclerView recyclerView;
    private NewsListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Accumulates every loaded page. It is replaced on refresh and handed whole to the adapter
     * each time.
     */
    private ArrayList<BaseListBean> list;

    /**
     * The next page to request. It starts at 1 and is incremented only after a successful response
     * with more pages remaining.
     */
    private int page = 1;
    /**
     * The category id from the arguments. It stays null if the fragment was created without
     * arguments.
     */
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        httpInterface = new HttpInterface(getActivity());
        getIntentData(getArguments());

        // Looked up before the listeners below are set; lazyLoad also depends on this field.
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new NewsListAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<BaseListBean>() {
            @Override
            public void onItemClick(View view, int position, BaseListBean newsListBean) {
                // The detail page URL is built from the item id alone, on the base-URL setting.
                WebActivity.goWeb(getActivity(), newsListBean.getTitle(),getString(R.string.base_url) + "app/api/newsmsg/displayContent3?id=" + newsListBean.getId(), true);
            }
        });


        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getList(true);
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getList(false);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // autoRefresh triggers the onRefresh listener, which calls getList(true) for the first
        // page.
        refreshLayout.autoRefresh();
    }

    private void getIntentData(Bundle bundle) {
        if (bundle != null) {
            id = bundle.getString("id");
        }
    }

    /**
     * Stores the id under "id", the same key getIntentData reads back in initViews.
     */
    public static NewsListFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);

        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public void getList(final boolean isRefresh) {
        // A refresh always restarts from page 1. Load-more keeps the page that the last success
        // left.
        if (isRefresh) {
            page = 1;
        }

        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The page number is sent as a string and read when the task runs, not when
                // getList was called.
                httpInterface.newsMsgList(id, "" + page, new MApiResultCallback() {


                    @Override
                    public void onSuccess(String response) {

                        Gson gson = new Gson();
                        BaseBeanResult result = gson.fromJson(response, new TypeToken<BaseBeanResult>() {
                        }.getType());

                        // The list is also created on a first load-more, when no refresh has built
                        // it yet.
                        if (isRefresh || list == null) {
                            list = new ArrayList<>();
                        }

                        if (result.getDataList() != null && result.getDataList().size() != 0) {
                            list.addAll(result.getDataList());
                        }

                        // The adapter always receives the full accumulated list, not just the new
                        // page.
                        adapter.refresh(list);

                        // For example, with totalPage 3: page 1 loads and page becomes 2; page 2
                        // loads and page becomes 3; after page 3, since 3 >= 3, load-more is
                        // disabled and page stays 3. With totalPage 0, the first response disables
                        // load-more.
                        if (page >= result.getTotalPage()) {
                            refreshLayout.setEnableLoadmore(false);
                        } else {
                            refreshLayout.setEnableLoadmore(true);
                            page++;
                        }
                    }

                    @Override
                    public void onFinish(String response) {
                        // Ends whichever indicator this call started: refresh for getList(true),
                        // load-more otherwise.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onFail(String response) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
            }
        });
    }
}
