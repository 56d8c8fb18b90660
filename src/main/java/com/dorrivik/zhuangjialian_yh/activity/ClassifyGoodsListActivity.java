/*
 * Shows a paged two-column grid of goods for a category or a shop, with sort controls for
 * comprehensive, sales volume and distance. Each sort change and the first load call loadNetData,
 * which turns the control state into orderType and asc codes and picks getData when intentType is
 * 1 or getShopAllData otherwise. Both loaders share the page counter and the data list shown by
 * the adapter. A fresh load resets page to 1 and replaces data, and load more appends the page
 * stored from the previous response.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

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

/**
 * Description:根据产品分类显示该分类下的产品
 */
public class ClassifyGoodsListActivity extends BaseActivity {
    /**
     * The two checkboxes act as radio buttons: checking one unchecks the other and turns distance
     * sorting off.
     */
    private CheckBox radioZonghe, radioXiaoliang;
    private TextView radioJuli;
    private SmartRefreshLayout smart;
    private NiceRecyclerView recyclerView;
    private ProductAdapter adapter;
    /**
     * 1 loads category goods through getData; any other value loads through getShopAllData, which
     * passes oid to getShopGoodsList.
     */
    private int intentType = 1;
    private String intentTitle = "", oid = "", shopId = "";
    /**
     * 0 means distance sort is off, and 1 and 2 are the two directions, shown with the juli_up and
     * juli_down icons; loadNetData sends asc "0" for 1 and "1" otherwise.
     */
    private int juliStatus = 0;//距离排序

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_classify_goods_list);
        intentTitle = getIntent().getStringExtra("text");
        oid = getIntent().getStringExtra("oid");
        shopId = getIntent().getStringExtra("shopId");
        setTopTitle(intentTitle);

        intentType = getIntent().getIntExtra("intentType", 1);
        radioZonghe = findViewById(R.id.radioZonghe);
        radioXiaoliang = findViewById(R.id.radoXiaoliang);
        radioJuli = findViewById(R.id.radioJuli);
        smart = findViewById(R.id.smart);
        recyclerView = findViewById(R.id.recyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ProductAdapter(data);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrol(false);

        // Only the checked change reloads; the uncheck fired when the other box or the distance
        // control clears this box does nothing.
        radioZonghe.setOnCheckedChangeListener((compoundButton, isCheck) -> {
            if (isCheck) {
                juliStatus = 0;
                radioXiaoliang.setChecked(false);
                radioJuli.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.juli, 0, 0, 0);
                loadNetData(true, false);
            }
        });
        radioXiaoliang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    juliStatus = 0;
                    radioZonghe.setChecked(false);
                    radioJuli.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.juli, 0, 0, 0);
                    loadNetData(true, false);
                }
            }
        });
        radioJuli.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View view) {
                // The first click from state 0 goes to 1; later clicks alternate between 1 and 2.
                // Both boxes are unchecked before loading so that loadNetData takes its distance
                // branch.
                switch (juliStatus) {
                    case 0:
                        //                    　　若选择综合和销量后，距离变为升序
                        radioZonghe.setChecked(false);
                        radioXiaoliang.setChecked(false);
                        radioJuli.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.juli_up, 0, 0, 0);
                        juliStatus = 1;
                        loadNetData(true, false);
                        break;
                    case 1:
                        radioZonghe.setChecked(false);
                        radioXiaoliang.setChecked(false);
                        radioJuli.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.juli_down, 0, 0, 0);
                        juliStatus = 2;
                        loadNetData(true, false);
                        break;
                    case 2:
                        radioZonghe.setChecked(false);
                        radioXiaoliang.setChecked(false);
                        radioJuli.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.juli_up, 0, 0, 0);
                        juliStatus = 1;
                        loadNetData(true, false);
                        break;
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        // Refresh reloads page 1 without the dialog; load more asks for the page number stored
        // after the last response.
        smart.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadNetData(false, false);
            }

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadNetData(false, true);
            }
        });
        adapter.setOnMyItemClickListener(new ProductAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ClassifyGoodsListActivity.this, ProductDetailActivity.class);
                // The position indexes data, the list the adapter shows, and the item's goodsId is
                // passed on as "oid".
                intent.putExtra("oid", data.get(position).goodsId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // First load of page 1 with the loading dialog; its sort follows whatever checkbox states
        // the layout starts with.
        loadNetData(true, false);
    }

    private void loadNetData(boolean isShowDlg, boolean isLoadMore) {
        // Example: sales checked gives orderType "1", asc "0"; neither box checked with juliStatus
        // 2 (or 0) gives orderType "2", asc "1".
        String orderType, asc;
        if (radioZonghe.isChecked()) {
            orderType = "0";
            asc = "0";
        } else if (radioXiaoliang.isChecked()) {
            orderType = "1";
            asc = "0";
        } else {
            orderType = "2";
            if (juliStatus == 1) {
                asc = "0";
            } else {
                asc = "1";
            }
        }
        // Load more sends the field page, which the last successful response already moved to the
        // next page; any other load asks for "1".
        if (isLoadMore) {
            if (intentType == 1) {
                getData("", "", page + "", orderType, asc, isShowDlg, true);
            } else {
                getShopAllData(page + "", orderType, asc, isShowDlg, true);
            }
        } else {
            if (intentType == 1) {
                getData("", "", "1", orderType, asc, isShowDlg, false);
            } else {
                getShopAllData("1", orderType, asc, isShowDlg, false);
            }
        }
    }

    private List<Define.Goods> data = new ArrayList<>();
    /**
     * Next page to request: reset to 1 before each fresh load and incremented after a response
     * that reports more pages. Each loader's page parameter shadows this field, so they reach the
     * field through ClassifyGoodsListActivity.this.
     */
    private int page = 1;

    /**
     * loadNetData always passes "" for city and area.
     */
    private void getData(String city, String area, String page, String orderType, String oderAsc, boolean isShowDlg, boolean isLoadMore) {
        // The reset comes before the network check, so even an offline refresh makes the next load
        // more start again from page 1.
        if (!isLoadMore) {
            this.page = 1;
        }
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The category id and shop id come from the intent extras; page, orderType and
                    // oderAsc are the strings built by loadNetData.
                    httpInterface.getSpecialAreaList("1", shopId, ClassifyGoodsListActivity.this.oid, city, area,
                            "", "",
                            orderType, oderAsc, page, isShowDlg, new MApiResultCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        Define.GoodsList goodsList = JSON.parseObject(result, Define.GoodsList.class);
                                        int totalPage = goodsList.totalPage;
                                        List<Define.Goods> list = goodsList.dataList;
                                        // A fresh load replaces the list and load more appends to
                                        // it; a null or empty dataList adds nothing.
                                        if (!isLoadMore) {
                                            data.clear();
                                        }
                                        if (list != null && list.size() > 0) {
                                            data.addAll(list);
                                        }
                                        // The field, not the requested page, is compared with
                                        // totalPage. Example: with the field at 1 and totalPage 3
                                        // it becomes 2 and load more stays on; at 3 of 3 load more
                                        // is closed and the field stays 3.
                                        if (ClassifyGoodsListActivity.this.page >= totalPage) {
                                            smart.setLoadmoreFinished(true);
                                        } else {
                                            smart.setLoadmoreFinished(false);
                                            ClassifyGoodsListActivity.this.page++;
                                        }
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        // An exception during parsing or updating is printed and
                                        // shown as a toast.
                                        e.printStackTrace();
                                        showToast("加载失败，请重试");
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e) {

                                }

                                @Override
                                public void onFail(String errMsg) {

                                }

                                @Override
                                public void onFinish(String result) {
                                    // Both indicators are stopped whichever gesture started the
                                    // request.
                                    smart.finishLoadmore();
                                    smart.finishRefresh();
                                }
                            });
                }
            });
        } else {
            // Offline, both indicators are stopped right away so a pull does not keep spinning.
            smart.finishLoadmore();
            smart.finishRefresh();
        }
    }

    /**
     * Uses the same paging and list handling as getData, but calls getShopGoodsList with oid, an
     * empty string, and the page and sort codes from loadNetData.
     */
    private void getShopAllData(String page, String type, String asc, boolean isShowDlg, boolean isLoadMore) {
        if (!isLoadMore) {
            this.page = 1;
        }
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getShopGoodsList(ClassifyGoodsListActivity.this.oid, "", page, type, asc, isShowDlg, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                Define.GoodsList goodsList = JSON.parseObject(result, Define.GoodsList.class);
                                int totalPage = goodsList.totalPage;
                                List<Define.Goods> list = goodsList.dataList;
                                if (!isLoadMore) {
                                    data.clear();
                                }
                                if (list != null && list.size() > 0) {
                                    data.addAll(list);
                                }
                                // Same paging rule as getData: the field goes up only while pages
                                // remain.
                                if (ClassifyGoodsListActivity.this.page >= totalPage) {
                                    smart.setLoadmoreFinished(true);
                                } else {
                                    smart.setLoadmoreFinished(false);
                                    ClassifyGoodsListActivity.this.page++;
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                // Unlike getData, the exception is not printed; only the toast is
                                // shown.
                                showToast("加载失败，请重试");
                            }
                        }

                        // Errors and failures do nothing here; only onFinish stops the indicators.
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onFail(String errMsg) {

                        }

                        @Override
                        public void onFinish(String result) {
                            smart.finishLoadmore();
                            smart.finishRefresh();
                        }
                    });
                }
            });
        } else {
            smart.finishLoadmore();
            smart.finishRefresh();
        }
    }

}
