/*
 * Shows a two-column grid of goods fetched with getSpecialAreaList, with pull-to-refresh and
 * load-more paging. initView binds data to a ProductAdapter, initEvent connects the refresh
 * gestures and item taps, and initData triggers the first load. loadNetData chooses between
 * restarting at page 1 and fetching the page held in page. getData runs the request on the network
 * thread pool. Its success handler rebuilds or extends data, records whether more pages exist and
 * refreshes the adapter.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.adapter.ProductAdapter;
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

public class SpecialAreaActivity extends BaseActivity {

    private SmartRefreshLayout smart;
    private NiceRecyclerView recyclerView;
    private ProductAdapter adapter;
    private List<Define.Goods> data;
    /**
     * Holds the next page for load-more. It starts at 1, is reset by refresh and is increased only
     * when a successful response reports more pages.
     */
    private int page;

    public SpecialAreaActivity() {
        this.data = new ArrayList<>();
        this.page = 1;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        this.setContainer(R.layout.activity_special_sale);
        this.setTopTitle("特价专区");
        this.smart = this.findViewById(R.id.smart);
        this.recyclerView = this.findViewById(R.id.recyclerView);
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(manager);
        this.adapter = new ProductAdapter(this.data);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setNestedScrol(false);
    }

    @Override
    protected void initEvent() {
        this.smart.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshLayout) {
                SpecialAreaActivity.this.loadNetData(false, true);
            }

            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                SpecialAreaActivity.this.loadNetData(false, false);
            }
        });
        // The tapped position indexes data, the list the adapter was built with, and that item's
        // goodsId is passed as the "oid" extra.
        this.adapter.setOnMyItemClickListener((final View view, final int position) -> {
                final Intent intent = new Intent(SpecialAreaActivity.this, ProductDetailActivity.class);
                intent.putExtra("oid", SpecialAreaActivity.this.data.get(position).goodsId);
                SpecialAreaActivity.this.startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        // The initial load is the only call that passes true as the progress flag.
        this.loadNetData(true, false);
    }

    private void loadNetData(final boolean bProgress, final boolean bUp) {
        // Load-more sends the stored page as nowPage. Refresh first resets page to 1 so the
        // success check compares against 1.
        if (bUp) {
            this.getData("", "", this.page + "", "0", bProgress, true);
        } else {
            this.page = 1;
            this.getData("", "", "1", "0", bProgress, false);
        }
    }

    private void getData(final String city, final String area, final String nowPage, final String sort, final boolean bProgress, final boolean bUp) {
        if (NetUtil.isNetWorking(this.getApplicationContext())) {
            // Only nowPage, city and area vary here; loadNetData always passes empty city and
            // area, and every other argument is a fixed string.
            ThreadPoolManager.getInstance().getNetThreadPool().execute(() -> this.httpInterface.getSpecialAreaList("0", "", "", city, area, "", "", "0", "0", nowPage, bProgress, new MApiResultCallback() {
                @Override
                public void onSuccess(final String sucessContent) {
                    try {
                        // Parsing happens before clearing, which keeps the current list when the
                        // response cannot be parsed.
                        final Define.GoodsList goodsList = JSON.parseObject(sucessContent, Define.GoodsList.class);
                        final int totalPage = goodsList.totalPage;
                        final List<Define.Goods> dataList = goodsList.dataList;
                        // Refresh replaces the items and load-more appends them; an empty or
                        // missing dataList adds nothing, but a refresh has still cleared the list.
                        if (!bUp) {
                            SpecialAreaActivity.this.data.clear();
                        }
                        if (dataList != null && dataList.size() > 0) {
                            SpecialAreaActivity.this.data.addAll(dataList);
                        }
                        // Only a later load with pages remaining enables load-more again.
                        if (SpecialAreaActivity.this.page >= totalPage) {
                            SpecialAreaActivity.this.smart.setLoadmoreFinished(true);
                        } else {
                            SpecialAreaActivity.this.smart.setLoadmoreFinished(false);
                            // With totalPage 2: the first load leaves page at 2. The load-more for
                            // page 2 then meets 2 >= 2 and turns load-more off without advancing.
                            SpecialAreaActivity.this.page++;
                        }
                        SpecialAreaActivity.this.adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                    }
                }

                // Errors and failures change nothing, so data and page stay as they were.
                public void onError(final Call call, final Exception e) {
                }

                public void onFail(final String failCode) {
                }

                // Ends both the refresh and load-more animations whichever gesture began the
                // request.
                public void onFinish(final String finishContent) {
                    SpecialAreaActivity.this.smart.finishLoadmore();
                    SpecialAreaActivity.this.smart.finishRefresh();
                }
            }));
        } else {
            // With no network no request is sent, so the indicators are stopped here instead.
            this.smart.finishLoadmore();
            this.smart.finishRefresh();
        }
    }

}
