/*
 * Shows a paged list of shops for one category, sorted by one of three choices: two check boxes,
 * or a distance label that toggles between ascending and descending. Every sort change,
 * pull-to-refresh or load-more goes through loadNetData, which turns the current UI state into
 * order codes and calls getData. getData fetches on the network thread pool and, on success,
 * replaces or extends the shared data list that the adapter displays. The page field is shared
 * between these calls: refresh resets it to 1, and each successful response advances it while more
 * pages remain.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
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
 * 功能：分类商家列表页
 */

public class ClassifyShopListActivity extends BaseActivity {

    private CheckBox radioZonghe, radioXiaoliang;
    private TextView radioJuli;
    private SmartRefreshLayout smart;
    private NiceRecyclerView recyclerView;
    /**
     * intentType picks the response format in getData: 1 parses a plain shop list, and any other
     * value parses a second list type whose entries are converted.
     */
    private int intentType = 1;
    private String intentOid = "";
    private String intentTitle = "商家";
    private int juliStatus = 0;//0不按排列 1正序 2倒序

    private ShopAdapter adapter;
    private List<Define.Shop> data = new ArrayList<>();

    /**
     * Next page number to request; it is reset to 1 by any call that is not a load-more.
     */
    private int page = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_classify_shop_list);

        // Reads the category id, title and list type from the launching Intent; intentType falls
        // back to 1 when the extra is absent.
        intentOid = getIntent().getStringExtra("oid");
        intentTitle = getIntent().getStringExtra("intentTitle");
        intentType = getIntent().getIntExtra("intentType", 1);

        setTopTitle(intentTitle);

        radioZonghe = findViewById(R.id.radioZonghe);
        radioXiaoliang = findViewById(R.id.radoXiaoliang);
        radioJuli = findViewById(R.id.radioJuli);
        smart = findViewById(R.id.smart);
        recyclerView = findViewById(R.id.recyclerView);

        adapter = new ShopAdapter(data);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrol(false);


        // Checking one box unchecks the other. The unchecked box's listener receives false and
        // returns without loading, so each choice triggers one reload. Resetting juliStatus and
        // the icon makes the next distance tap start again at ascending.
        radioZonghe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    juliStatus = 0;
                    radioXiaoliang.setChecked(false);
                    radioJuli.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.juli, 0, 0, 0);
                    loadNetData(true, false);
                }
            }
        });

        radioXiaoliang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    juliStatus = 0;
                    radioZonghe.setChecked(false);
                    radioJuli.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.juli, 0, 0, 0);
                    loadNetData(true, false);
                }
            }
        });

        // Each tap cycles the distance order: none to ascending, ascending to descending,
        // descending back to ascending. Unchecking both boxes is what makes loadNetData fall
        // through to its distance branch.
        radioJuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (juliStatus) {
                    case 0:
                        radioZonghe.setChecked(false);
                        radioXiaoliang.setChecked(false);
                        radioJuli.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.juli_up, 0, 0, 0);
                        juliStatus = 1;//正序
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

        smart.setEnableLoadmore(true);
        // Load-more keeps the current page and appends to the list; refresh restarts at page 1 and
        // replaces it. Neither of them shows the dialog.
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

        // Opens the tapped shop's detail page, passing its shopId as the "oid" extra.
        adapter.setOnMyItemClickListener(new ShopAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ClassifyShopListActivity.this, ShopDetailActivity.class);
                intent.putExtra("oid", data.get(position).shopId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        loadNetData(true, false);
    }

    /**
     * Derives the server sort codes from the UI. Combined gives order "0" and sales gives "1".
     * When neither box is checked, order is "2" and orAsc is "0" only for juliStatus 1, so both 0
     * and 2 send "1". For example, after two distance taps juliStatus is 2, giving order "2" and
     * orAsc "1".
     */
    private void loadNetData(boolean showDialog, boolean isLoadMore) {
        String order = "0";
        String orAsc = "0";
        if (radioZonghe.isChecked()) {
            order = "0";
            orAsc = "0";
        } else if (radioXiaoliang.isChecked()) {
            order = "1";
            orAsc = "0";
        } else {
            order = "2";
            orAsc = juliStatus == 1 ? "0" : "1";
        }
        // Any call that is not a load-more starts from the first page, so a sort change never
        // continues an earlier paging sequence.
        if (!isLoadMore) {
            page = 1;
        }
        // isLoadMore is passed on so the success handler knows whether to clear the list before
        // adding the new rows.
        if (isLoadMore) {
            getData("", "", intentOid, "", "", page + "", order, orAsc, showDialog, true);
        } else {
            getData("", "", intentOid, "", "", page + "", order, orAsc, showDialog, false);
        }
    }

    /**
     * city, area, longitude and latitude arrive as empty strings from loadNetData; nowPage is the
     * page counter as text.
     */
    private void getData(String city, String area, String typeOid,
                         String longitude, String latitude, String nowPage, String order, String orAsc,
                         boolean showDialog, boolean isLoadMore) {
        // Without a connection nothing is requested, but the else branch still closes both
        // indicators so they do not keep spinning.
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getClassifyShopList(intentType, "0", city, area, typeOid, longitude, latitude, order, orAsc, nowPage, showDialog, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                if (intentType == 1) {
                                    Define.ShopList shopList = JSON.parseObject(s, Define.ShopList.class);
                                    int totalPage = shopList.totalPage;
                                    List<Define.Shop> infos = shopList.dataList;
                                    // A first-page load replaces the list and a load-more appends
                                    // to it. A null or empty dataList adds nothing beyond this
                                    // clear.
                                    if (!isLoadMore) {
                                        data.clear();
                                    }
                                    if (infos != null && infos.size() > 0) {
                                        data.addAll(infos);
                                    }
                                    // page advances only when more pages remain.
                                    if (page >= totalPage) {
                                        //已无更多数据
                                        smart.setLoadmoreFinished(true);
                                    } else {
                                        // Worked example with totalPage 3: the page 1 response
                                        // sets page to 2 and keeps load-more on, and page 2 sets
                                        // it to 3. The page 3 response then meets page >=
                                        // totalPage, turns load-more off and leaves page at 3. A
                                        // totalPage of 0 turns it off at once.
                                        smart.setLoadmoreFinished(false);
                                        page++;
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Other list types use a different response class. Each entry
                                    // is copied field by field into a Define.Shop so that one
                                    // adapter and one data list can show both types.
                                    Define.NiceShopList shopList = JSON.parseObject(s, Define.NiceShopList.class);
                                    int totalPage = shopList.totalPage;
                                    List<Define.NiceShop> infos = shopList.dataList;
                                    if (!isLoadMore) {
                                        data.clear();
                                    }
                                    if (infos != null && infos.size() > 0) {
                                        for (Define.NiceShop info : infos) {
                                            Define.Shop shop = new Define.Shop();
                                            shop.shopId = info.shopId;
                                            shop.shopImg = info.shopImg;
                                            shop.distance = info.distance;
                                            shop.shopDesc = info.shopdesc;
                                            shop.shopName = info.shopname;
                                            data.add(shop);
                                        }
                                    }
                                    // Same paging rule as the first branch: stop at the last page,
                                    // otherwise advance.
                                    if (page >= totalPage) {
                                        //已无更多数据
                                        smart.setLoadmoreFinished(true);
                                    } else {
                                        smart.setLoadmoreFinished(false);
                                        page++;
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFinish(String s) {
                            // Runs after the request ends. Both indicators are closed because the
                            // callback does not record whether the call was a refresh or a
                            // load-more.
                            smart.finishLoadmore(); // 加载完成
                            smart.finishRefresh();//刷新完成
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        @Override
                        public void onFail(String resultInfo) {
                        }
                    });
                }
            });
        } else {
            smart.finishLoadmore(); // 加载完成
            smart.finishRefresh();//刷新完成
        }
    }
}
