/*
 * Shows search results for the keyword from the "str" extra as two lists: goods in a two-column
 * grid and shops in a second list, each inside its own refresh layout, with a radio group choosing
 * which layout is visible. initData starts both requests at once, with type "0" for goods and "1"
 * for shops. loadNetData picks the page string, and getData runs the request on the network thread
 * pool. On success, getData clears or appends the matching list, moves that type's page counter or
 * marks load-more finished, and notifies the adapter. goodsPage and shopPage are shared state: the
 * refresh listeners reset them and getData advances them.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.adapter.ProductAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.ShopAdapter;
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

/**
 * 功能 : 首页搜索结果页面
 */
public class HomeSearchResultActivity extends BaseActivity {

    /**
     * Replaced in initView by the "str" extra.
     */
    private String searchKey = "";
    private View search, searchView;
    private RadioGroup radioGroup;
    private RadioButton radioGoods, radioShop;
    private SmartRefreshLayout smart1;
    private NiceRecyclerView recyclerView1;
    private SmartRefreshLayout smart2;
    private NiceRecyclerView recyclerView2;

    private ProductAdapter productAdapter;
    private List<Define.Goods> productData = new ArrayList<>();
    private ShopAdapter shopAdapter;
    private List<Define.Shop> shopData = new ArrayList<>();

    /**
     * The next page to request for goods and for shops. Each starts at 1 and is advanced only in
     * getData after a successful page, never past totalPage.
     */
    private int goodsPage = 1, shopPage = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_search_result);
        setTopPrimaryColor(103);

        // The childStatus view is shown only above KitKat (API level greater than 19) and is
        // hidden on KitKat and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.childStatus).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.childStatus).setVisibility(View.GONE);
        }
        // When the extra is absent, getStringExtra returns null, and that null is the search
        // string passed to every request made from this page.
        searchKey = getIntent().getStringExtra("str");
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        search = findViewById(R.id.search);
        searchView = findViewById(R.id.searchView);
        radioGroup = findViewById(R.id.radioGroup);
        radioGoods = findViewById(R.id.radioGoods);
        radioShop = findViewById(R.id.radioShop);

        smart1 = findViewById(R.id.smart1);
        recyclerView1 = findViewById(R.id.recyclerView1);
        smart2=findViewById(R.id.smart2);
        recyclerView2 = findViewById(R.id.recyclerView2);

        // getData only clears and adds to productData and never reassigns it, then notifies this
        // adapter, so the list passed here is the one that changes.
        productAdapter = new ProductAdapter(productData, true);
        recyclerView1.setAdapter(productAdapter);
        GridLayoutManager layoutManager1 = new GridLayoutManager(this, 2);
        layoutManager1.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(layoutManager1);

        shopAdapter = new ShopAdapter(shopData);
        recyclerView2.setAdapter(shopAdapter);

        recyclerView1.setNestedScrol(false);
        recyclerView2.setNestedScrol(false);

        // Switching tabs only swaps visibility. Both lists keep what they have loaded, and no
        // request is made.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioGoods:
                        smart1.setVisibility(View.VISIBLE);
                        smart2.setVisibility(View.GONE);
                        break;
                    case R.id.radioShop:
                        smart2.setVisibility(View.VISIBLE);
                        smart1.setVisibility(View.GONE);
                        break;
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Both calls pass isLoadMore false, so each sends page "1" and replaces its list on
        // success. The two requests run independently, and each response touches only its own list
        // and counter.
        loadNetData("0", goodsPage, true, false);
        loadNetData("1",shopPage,true,false);
    }

    @Override
    protected void initEvent() {
        productAdapter.setOnMyItemClickListener(new ProductAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(HomeSearchResultActivity.this, ProductDetailActivity.class);
                // The clicked position indexes productData directly, so adapter positions must
                // match this list's order.
                intent.putExtra("oid", productData.get(position).goodsId);
                startActivity(intent);
            }
        });

        shopAdapter.setOnMyItemClickListener(new ShopAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(HomeSearchResultActivity.this, ShopDetailActivity.class);
                intent.putExtra("oid", shopData.get(position).shopId);
                startActivity(intent);
            }
        });

        smart1.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // goodsPage already holds the next page here, because getData advanced it after
                // the last successful page.
                loadNetData("0", goodsPage, false, true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before the request because getData compares and advances goodsPage itself
                // after the response. A stale value would end paging early or skip pages.
                goodsPage = 1;
                loadNetData("0", goodsPage, false, false);
            }
        });
        smart2.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadNetData("1", shopPage, false, true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Same reset as for goods, applied to the shop counter.
                shopPage = 1;
                loadNetData("1", shopPage, false, false);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both search views open SearchActivity with intentType 2 and finish this page, so
                // a new search replaces this page instead of stacking on top of it.
                Intent intent = new Intent(HomeSearchResultActivity.this, SearchActivity.class);
                intent.putExtra("intentType", 2);
                startActivity(intent);
                finish();
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeSearchResultActivity.this, SearchActivity.class);
                intent.putExtra("intentType", 2);
                startActivity(intent);
                finish();
            }
        });
    }

    //加载网络数据，商品和商家
    private void loadNetData(String type, int page, boolean isLoading, boolean isLoadMore) {
        // For load-more the counter is sent as text, so page 3 becomes "3". Otherwise "1" is sent
        // whatever page holds, which is why the refresh listeners reset the counter to 1
        // themselves. City and area are always empty from here.
        if (isLoadMore) {
            getData(type, "", "", searchKey, page + "", isLoading, true);
        } else {
            getData(type, "", "", searchKey, "1", isLoading, false);
        }
    }

    /**
     * Any type other than "0" is handled as shops. Without a network, nothing is requested and the
     * lists stay as they are; only the spinners are stopped.
     */
    private void getData(String type, String city, String area, String searchStr, String nowPage, boolean showLoading, boolean isLoadMore) {
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getSearchShopResult(city, area, "", searchStr, type, nowPage, showLoading, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // If parsing fails or yields null, the exception is thrown before
                                // any list or page counter changes, and the catch below shows a
                                // toast.
                                Define.SearchList searchList=JSON.parseObject(response, Define.SearchList.class);
                                // totalPage comes from the server for whichever type was requested
                                // and is compared against that type's counter below.
                                int totalPage=searchList.totalPage;
                                if("0".equals(type)){
                                    List<Define.Goods> goods=searchList.goodsList;
                                    // A refresh or first load replaces the list, and a load-more
                                    // appends to it.
                                    if (!isLoadMore) {
                                        productData.clear();
                                    }
                                    // The counter is compared before it is incremented, so it
                                    // stands for the page just received. With totalPage 3, the
                                    // first page moves goodsPage 1 to 2, the second moves it 2 to
                                    // 3, and the third finds 3 >= 3 and stops load-more.
                                    if (goodsPage >= totalPage) {
                                        smart1.setLoadmoreFinished(true);
                                    } else {
                                        smart1.setLoadmoreFinished(false);
                                        goodsPage++;
                                    }
                                    // A null goods list leaves the items unchanged, but the
                                    // counter above has already moved.
                                    if(goods!=null){
                                        productData.addAll(goods);
                                    }
                                    // The adapter is notified even when nothing was added, so a
                                    // refresh that returns no goods still empties the grid on
                                    // screen.
                                    productAdapter.notifyDataSetChanged();
                                }else{
                                    // Same steps as for goods, using shopPage, shopData and
                                    // smart2.
                                    List<Define.Shop> shops=searchList.shopList;
                                    if (!isLoadMore) {
                                        shopData.clear();
                                    }
                                    if (shopPage >= totalPage) {
                                        smart2.setLoadmoreFinished(true);
                                    } else {
                                        smart2.setLoadmoreFinished(false);
                                        shopPage++;
                                    }
                                    if(shops!=null){
                                        shopData.addAll(shops);
                                    }
                                    shopAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // Any exception from parsing or a null result shows the same retry
                                // toast. Neither list nor any counter has changed by then.
                                showToast("加载失败，请重试");
                            }
                        }

                        @Override
                        public void onFinish(String response) {
                            // All four indicators are stopped on both layouts, not only the one
                            // for the requested type, so the first response to finish also stops
                            // the other layout's refresh.
                            smart1.finishLoadmore();
                            smart1.finishRefresh();
                            smart2.finishLoadmore();
                            smart2.finishRefresh();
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
        }else{
            // Offline, the spinners are stopped without a message and the lists keep their current
            // items.
            smart1.finishLoadmore();
            smart1.finishRefresh();
            smart2.finishLoadmore();
            smart2.finishRefresh();
        }
    }


}
