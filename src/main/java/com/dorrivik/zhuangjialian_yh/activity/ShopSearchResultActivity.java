/*
 * Shows a two-column grid of goods found by a search inside one shop, with pull-to-refresh and
 * load-more paging. initView reads the shop id and search text from the launching intent and binds
 * data to a ProductAdapter. initEvent connects the refresh gestures and item taps, and initData
 * starts the first load. Every load goes through loadNetData, which picks the page, then getData,
 * which sends the request on the network thread pool and, on success, replaces or extends data and
 * advances page. Tapping an item opens ProductDetailActivity for that goods id.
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

public class ShopSearchResultActivity extends BaseActivity {

    private SmartRefreshLayout smart;
    private NiceRecyclerView recyclerView;
    private ProductAdapter adapter;
    /**
     * Both defaults are replaced in initView by the "shopId" and "str" intent extras, and
     * getStringExtra returns null when an extra is absent.
     */
    private String shopId = "";
    private String searchKey = "";
    private List<Define.Goods> data;
    /**
     * Next page for load-more to request. It starts at 1, is reset by refresh and is increased
     * only after a successful response that reports more pages.
     */
    private int page;

    public ShopSearchResultActivity () {
        this.data = new ArrayList<>();
        this.page = 1;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        this.setContainer(R.layout.activity_shop_search_result);
        this.setTopTitle("搜索结果");
        this.shopId = this.getIntent().getStringExtra("shopId");
        this.searchKey = this.getIntent().getStringExtra("str");
        this.smart = this.findViewById(R.id.smart);
        this.recyclerView = this.findViewById(R.id.recyclerView);
        // Two columns, scrolling vertically.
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
                ShopSearchResultActivity.this.loadNetData(false, true);
            }

            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                ShopSearchResultActivity.this.loadNetData(false, false);
            }
        });
        this.adapter.setOnMyItemClickListener(new ProductAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                final Intent intent = new Intent(ShopSearchResultActivity.this, ProductDetailActivity.class);
                // The position is looked up in data, the list the adapter was built with, and its
                // goodsId is sent as the "oid" extra.
                intent.putExtra("oid", ShopSearchResultActivity.this.data.get(position).goodsId);
                ShopSearchResultActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Only this first load passes true as the progress flag; refresh and load-more pass false.
        this.loadNetData(true, false);
    }

    private void loadNetData(final boolean bProgress, final boolean bUp) {
        // Example with totalPage 3: the first load requests page 1 and page becomes 2. Load-more
        // then requests 2 and page becomes 3. The next load-more requests 3, and since 3 >= 3,
        // load-more is turned off and page stays 3.
        if (bUp) {
            this.getData("", "", this.searchKey, this.page + "", bProgress, true);
        } else {
            // Refresh resets page before the request so the success handler compares totalPage
            // against 1.
            this.page = 1;
            this.getData("", "", this.searchKey, "1", bProgress, false);
        }
    }

    private void getData(final String city, final String area, final String searchStr, final String nowPage, final boolean bProgress, final boolean bUp) {
        // With no network no request is made, but both indicators are still stopped so the gesture
        // does not keep spinning.
        if (NetUtil.isNetWorking(this.getApplicationContext())) {
            // city and area are empty from both loadNetData branches, and searchStr is the text
            // from the intent.
            ThreadPoolManager.getInstance().getNetThreadPool().execute(() -> this.httpInterface.getSearchShopResult(city, area, this.shopId, searchStr, "0", nowPage, bProgress, new MApiResultCallback() {
                @Override
                public void onSuccess(final String sucessContent) {
                    try {
                        // Parsing runs before data is cleared, so a response that fails to parse
                        // leaves the shown list as it was.
                        final Define.SearchList searchList = JSON.parseObject(sucessContent, Define.SearchList.class);
                        final int totalPage = searchList.totalPage;
                        final List<Define.Goods> dataList = searchList.goodsList;
                        // A refresh (bUp false) replaces the list, while load-more appends to it.
                        if (!bUp) {
                            ShopSearchResultActivity.this.data.clear();
                        }
                        if (dataList != null && dataList.size() > 0) {
                            ShopSearchResultActivity.this.data.addAll(dataList);
                        }
                        // page is advanced only here, so a failed load-more leaves it unchanged
                        // and the next attempt asks for the same page again.
                        if (ShopSearchResultActivity.this.page >= totalPage) {
                            ShopSearchResultActivity.this.smart.setLoadmoreFinished(true);
                        } else {
                            ShopSearchResultActivity.this.smart.setLoadmoreFinished(false);
                            ShopSearchResultActivity.this.page++;
                        }
                        ShopSearchResultActivity.this.adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                    }
                }

                public void onError(final Call call, final Exception e) {
                }

                public void onFail(final String failCode) {
                }

                // Stops both the refresh and the load-more indicator, since either gesture may
                // have started the request.
                public void onFinish(final String finishContent) {
                    ShopSearchResultActivity.this.smart.finishLoadmore();
                    ShopSearchResultActivity.this.smart.finishRefresh();
                }
            }));
        } else {
            this.smart.finishLoadmore();
            this.smart.finishRefresh();
        }
    }

}
