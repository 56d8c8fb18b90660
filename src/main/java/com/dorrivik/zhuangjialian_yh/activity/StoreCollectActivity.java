/*
 * Lists shops fetched with getCollectShopList, ten per request, in a vertical list with
 * pull-to-refresh, load-more and a cancel action on each row. Loading is driven from onResume
 * rather than initData, so the list is fetched again from page 1 each time the screen returns to
 * the foreground. getCollectList runs the request on the network thread pool, merges the result
 * into data and tracks the next page. cancelCol sends updateStoreColState for one shop and, on
 * success, reloads from page 1 so the row disappears. Row taps open ShopDetailActivity with the
 * shop id.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.adapter.StoreCollectAdapter;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.listener.OnCancelListener;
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

public class StoreCollectActivity extends BaseActivity {

    private SmartRefreshLayout smart;
    private NiceRecyclerView recyclerView;
    private StoreCollectAdapter adapter;
    /**
     * Shared by the adapter, by the click and cancel listeners that index it by position, and by
     * the success handler that clears or appends to it.
     */
    private List<Define.Shop> data;
    /**
     * Next page for load-more. It is reset to 1 on each refresh or resume and increased only when
     * a successful response reports more pages.
     */
    private int page;

    public StoreCollectActivity () {
        this.data = new ArrayList<>();
        this.page = 1;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        this.setContainer(R.layout.activity_base_refresh);
        this.setTopTitle("店铺收藏");
        // Assigns smart and adapter, which initEvent and every load rely on.
        this.initRecyclerView();
    }

    /**
     * Pulling down reloads from page 1; pulling up loads the next page.
     */
    @Override
    protected void initEvent() {
        this.smart.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                StoreCollectActivity.this.loadNetData(false, true);
            }

            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                StoreCollectActivity.this.loadNetData(false, false);
            }
        });
    }

    private void initRecyclerView() {
        this.smart = this.findViewById(R.id.smart);
        this.recyclerView = this.findViewById(R.id.recyclerView);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(manager);
        this.adapter = new StoreCollectAdapter(this.data);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setNestedScrol(false);
        // Cancel looks up the row's shopId by position. The row is not removed locally; it goes
        // away once the reload after a successful cancel replaces the list.
        this.adapter.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(final int position) {
                StoreCollectActivity.this.cancelCol(StoreCollectActivity.this.data.get(position).shopId, position);
            }
        });
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // mContext comes from BaseActivity, and the shop id travels as the "oid" extra.
                final Intent intent = new Intent(StoreCollectActivity.this.mContext, ShopDetailActivity.class);
                intent.putExtra("oid", StoreCollectActivity.this.data.get(position).shopId);
                StoreCollectActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here means every resume resets page to 1 and, with the progress flag true,
        // replaces the whole list with the server's current one.
        this.loadNetData(true, false);
    }

    private void loadNetData(final boolean bProgress, final boolean bUp) {
        if (bUp) {
            // Load-more passes the stored page, while refresh passes 1 after resetting page.
            this.getCollectList(this.page, bProgress, true);
        } else {
            this.page = 1;
            this.getCollectList(1, bProgress, false);
        }
    }

    private void getCollectList(final int nowPage, final boolean bProgress, final boolean bUp) {
        if (NetUtil.isNetWorking(this.getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The page size is fixed at 10 and is sent as a string along with the page
                    // number.
                    StoreCollectActivity.this.httpInterface.getCollectShopList(nowPage + "", "10", bProgress, new MApiResultCallback() {
                        @Override
                        public void onSuccess(final String sucessContent) {
                            try {
                                // Parsing happens before the list is cleared, so an unparseable
                                // response keeps the current rows.
                                final Define.ShopList shopList = JSON.parseObject(sucessContent, Define.ShopList.class);
                                final int totalPage = shopList.totalPage;
                                final List<Define.Shop> dataList = shopList.dataList;
                                // A refresh or resume clears before adding, so a response with no
                                // shops empties the list.
                                if (!bUp) {
                                    StoreCollectActivity.this.data.clear();
                                }
                                if (dataList != null && dataList.size() > 0) {
                                    StoreCollectActivity.this.data.addAll(dataList);
                                }
                                // With totalPage 3: page 1 loads and page becomes 2. Page 2 loads
                                // and page becomes 3. Then page 3 loads, and since 3 >= 3,
                                // load-more is disabled.
                                if (StoreCollectActivity.this.page >= totalPage) {
                                    StoreCollectActivity.this.smart.setLoadmoreFinished(true);
                                } else {
                                    StoreCollectActivity.this.smart.setLoadmoreFinished(false);
                                    StoreCollectActivity.this.page++;
                                }
                                StoreCollectActivity.this.adapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                            }
                        }

                        // Errors and failure codes are ignored, leaving data and page unchanged,
                        // so a repeated load-more asks for the same page.
                        public void onError(final Call call, final Exception e) {
                        }

                        public void onFail(final String failCode) {
                        }

                        // Releases whichever indicator the gesture started.
                        public void onFinish(final String finishContent) {
                            StoreCollectActivity.this.smart.finishLoadmore();
                            StoreCollectActivity.this.smart.finishRefresh();
                        }
                    });
                }
            });
        } else {
            // Offline, no request is sent and the indicators are released at once.
            this.smart.finishLoadmore();
            this.smart.finishRefresh();
        }
    }

    /**
     * Sends updateStoreColState with the shop id and "1". On success the list is reloaded from
     * page 1 rather than edited in place.
     */
    private void cancelCol(final String oid, final int position) {
        // Offline, the tap does nothing: no request is sent and no message is shown.
        if (NetUtil.isNetWorking(this.getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    StoreCollectActivity.this.httpInterface.updateStoreColState(oid, "1", new MApiResultCallback() {
                        @Override
                        public void onSuccess(final String sucessContent) {
                            StoreCollectActivity.this.showToast("取消关注成功");
                            // The reload passes true as the progress flag and resets page to 1, so
                            // data is rebuilt from the server's current list.
                            StoreCollectActivity.this.loadNetData(true, false);
                        }

                        public void onError(final Call call, final Exception e) {
                        }

                        public void onFail(final String failCode) {
                        }

                        public void onFinish(final String finishContent) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Left empty because onResume performs every load, including the first.
     */
    @Override
    protected void initData() {
    }
}
