/*
 * Lists the user's collected goods in a two-column grid, with pull-to-refresh and load-more
 * paging. onResume and pull-to-refresh request page 1 and replace the contents of the shared data
 * list; load-more requests the stored page and appends. After each response the page field moves
 * forward only while pages remain, and the load-more footer is marked finished at the last page.
 * Tapping a cell opens ProductDetailActivity with that item's goods id under "oid".
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.adapter.GoodsCollectAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.listener.OnItemClickListener;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 商品收藏
 */
public class GoodsCollectActivity extends BaseActivity {

    private NiceRecyclerView recyclerView;
    private GoodsCollectAdapter adapter;
    private SmartRefreshLayout smart;

    /**
     * The next page to request on load-more. It is reset to 1 on every request that is not
     * load-more, and advanced after each successful response that still has pages left.
     */
    private int page = 1;
    /**
     * The adapter holds this same list, which is changed in place, so notifyDataSetChanged
     * reflects every update.
     */
    private List<BaseListBean> data = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_shop_collect);
        setTopTitle("商品收藏");

        initRecyclerView();
    }

    private void initRecyclerView() {
        smart = findViewById(R.id.smart);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new GoodsCollectAdapter(data);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrol(false);

        adapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // The position indexes straight into data, the same list the adapter draws its
                // rows from.
                intent.putExtra("oid", data.get(position).getGoodsId());
                startActivity(intent);
            }
        });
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

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads page 1 with the waiting dialog, so items removed elsewhere
        // disappear when the user returns.
        loadNetData(true, false);
    }

    /**
     * 加载网络数据
     * @param showLoading 是否显示等待框
     * @param isLoadMore 是否加载更多
     */
    private void loadNetData(boolean showLoading, boolean isLoadMore) {
        // Refresh ignores the page field and asks for page 1. Load-more asks for the page stored
        // after the last response.
        if (isLoadMore) {
            getGoodsList(page, showLoading, true);
        } else {
            getGoodsList(1, showLoading, false);
        }
    }

    private void getGoodsList(final int nowPage, final boolean showLoading, final boolean isLoadMore) {
        if (!isLoadMore) {
            // The reset happens before the request, so after a refresh the success handler
            // compares totalPage against 1.
            page = 1;
        }
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getCollectGoods(App.userid, nowPage + "", showLoading, new MApiResultCallback() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                BaseBeanResult bbr = JSON.parseObject(result, BaseBeanResult.class);
                                int totalPage = bbr.getTotalPage();
                                List<BaseListBean> goods = bbr.getDataList();
                                // A refresh replaces the rows, while load-more appends to them.
                                if (!isLoadMore) {
                                    data.clear();
                                }
                                if (goods != null && goods.size() > 0) {
                                    data.addAll(goods);
                                }
                                // Trace with totalPage 3: the page 1 response moves page to 2,
                                // load-more fetches page 2 and moves it to 3, and fetching page 3
                                // marks load-more finished with page left at 3. A totalPage of 0
                                // or 1 finishes at once.
                                if (page >= totalPage) {
                                    smart.setLoadmoreFinished(true);
                                } else {
                                    smart.setLoadmoreFinished(false);
                                    page++;
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFinish(String result) {
                            // Both indicators are stopped, whichever gesture started the request.
                            smart.finishRefresh();
                            smart.finishLoadmore();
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
        } else {
            // With no network, the indicators are stopped at once because no callback will arrive.
            smart.finishRefresh();
            smart.finishLoadmore();
        }
    }
}
