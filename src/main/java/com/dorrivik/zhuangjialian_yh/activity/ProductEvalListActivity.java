/*
 * Shows a paged list of evaluations for the item whose id arrives as the "oid" intent extra, ten
 * entries per request. The first page loads with a loading indicator once the activity starts.
 * After that, pull-to-refresh reloads page 1 and load-more fetches the next page, both without the
 * indicator. Each request runs on the shared network thread pool, and its result is parsed into
 * the list that the adapter displays. The page field carries the paging position from one response
 * to the next request, so the two methods must be used in that order.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.adapter.EvalAdapter;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ProductEvalListActivity extends BaseActivity {

    /**
     * Sent unchanged as the item id of every evaluation request; it is null if the intent has no
     * "oid" extra.
     */
    private String oid="";
    private SmartRefreshLayout smart;
    private NiceRecyclerView recyclerView;
    private EvalAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and then
     * announced with notifyDataSetChanged rather than replaced.
     */
    private List<Define.EvalItem> data = new ArrayList<>();
    /**
     * Holds the next page to request; the success handler advances it and getEvalList resets it to
     * 1 on any non-load-more call.
     */
    private int page = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_product_eval_list);
        setTopTitle("评论列表");
        setTopPrimaryColor(0x67);
        oid=getIntent().getStringExtra("oid");
        smart = findViewById(R.id.smart);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrol(false);
        adapter = new EvalAdapter(this, data);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void initEvent() {
        smart.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadNetData(false, true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadNetData(false, false);
            }
        });
    }

    @Override
    protected void initData() {
        loadNetData(true, false);
    }

    /**
     * A refresh always asks for page 1, while load-more reuses the page reached by the last
     * successful response.
     */
    private void loadNetData(boolean needLoading, boolean isLoadMore) {

        if (isLoadMore) {
            getEvalList(page, needLoading, true);
        } else {
            getEvalList(1, needLoading, false);
        }

    }
    private void getEvalList(final int nowPage,final boolean needLoading,final boolean isLoadMore) {
        // Resetting before the request means a refresh that arrives after several load-mores
        // starts paging again from the beginning.
        if (!isLoadMore){
            page = 1;
        }

        // Offline, no request is made, but the refresh and load-more animations are still stopped
        // so the layout does not stay stuck spinning.
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The page number and the fixed page size "10" are passed as strings.
                    httpInterface.getGoodsEvalList(oid, nowPage + "", "10", needLoading, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String body) {
                            try {
                                Define.EvalList evalList = JSON.parseObject(body, Define.EvalList.class);
                                int totalPage = evalList.totalPage;
                                List<Define.EvalItem> dataList = evalList.dataList;
                                // A refresh empties the list before appending, so old entries
                                // never mix with page 1; load-more keeps them and appends.
                                if (!isLoadMore) {
                                    data.clear();
                                }
                                // An empty or missing dataList still reaches the paging check
                                // below, so it can disable load-more.
                                if (dataList != null && dataList.size() > 0)
                                    data.addAll(dataList);

                                // 判断是否是等同于最后一页的页码数
                                if (page >= totalPage) {
                                    smart.setLoadmoreFinished(true);
                                } else {
                                    // page holds the page just loaded and is advanced only while
                                    // more remain.
                                    smart.setLoadmoreFinished(false);
                                    page++;
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                showToast("加载失败，请重试");
                            }

                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onFinish(String body) {
                            // Both indicators are stopped whichever gesture started the request.
                            smart.finishLoadmore();
                            smart.finishRefresh();
                        }

                        @Override
                        public void onFail(String body) {

                        }
                    });
                }
            });
        }else {
            smart.finishLoadmore();
            smart.finishRefresh();
        }

    }
}
