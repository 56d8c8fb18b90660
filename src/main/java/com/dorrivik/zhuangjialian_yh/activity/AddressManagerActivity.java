/*
 * Shows the user's saved addresses in a paged list with pull-to-refresh and load-more. The user
 * can add, edit or delete an address, or, when the screen is opened with the pick extra, choose
 * one. Pages of 10 come from getAddressList on the network pool: page 1 replaces the rows and
 * later pages append them, and loadedPage together with the response's totalPage decides whether
 * load-more stays on. Add and edit open AddAddressActivity, and onResume reloads page 1 so changes
 * appear on return. A delete asks the server to remove the address and then reloads page 1.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.PreferencesUtils;
import com.dorrivik.zhuangjialian_yh.adapter.AddressManagerAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.listener.OnDeleteListener;
import com.dorrivik.zhuangjialian_yh.listener.OnEditListener;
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

public class AddressManagerActivity extends BaseActivity {

    private NiceRecyclerView recyclerView;
    private AddressManagerAdapter adapter;
    private TextView tvAdd;
    private SmartRefreshLayout smart;
    /**
     * True when the screen is started with the boolean "pick" extra. A row tap then returns that
     * address to the caller.
     */
    private boolean isPickIntent = false;
    /**
     * Rows read by the edit and pick handlers by position. getAddressList clears it for page 1 and
     * appends each loaded page.
     */
    private List<BaseListBean> data = new ArrayList<>();
    /**
     * 1-based number of the last page loaded. Load-more asks for the next page, every other load for
     * page 1; it is set when the page's answer comes.
     */
    private int loadedPage = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_address_manager);
        setTopPrimaryColor(103);
        setTopTitle("地址管理");
        isPickIntent = getIntent().getBooleanExtra("pick", false);
        tvAdd = findViewById(R.id.tvAdd);
        initRecyclerView();
    }

    @Override
    protected void initData() {

    }

    private void initRecyclerView() {
        smart = findViewById(R.id.smart);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AddressManagerAdapter(data);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrol(false);

        adapter.setOnEditListener(new OnEditListener() {
            @Override
            public void onEditListener(int position) {
                Intent intent = new Intent(AddressManagerActivity.this, AddAddressActivity.class);
                // Passes the row's fields as extras. AddAddressActivity treats a non-empty
                // addressId as edit mode.
                intent.putExtra("addressId", data.get(position).getAddressId());
                intent.putExtra("username", data.get(position).getUsername());
                intent.putExtra("userPhone", data.get(position).getUserPhone());
                intent.putExtra("city", data.get(position).getCity());
                intent.putExtra("address", data.get(position).getAddress());
                intent.putExtra("isdefault", data.get(position).getIsdefault());
                startActivity(intent);
            }
        });

        adapter.setOnDeleteListener(new OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Looks the row up through adapter.getData() and sends the user id stored under
                // USER_ID in preferences.
                delAddressList(PreferencesUtils.getString(mContext, "USER_ID"), adapter.getData().get(position).getAddressId());
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {//pick
                if (isPickIntent) {
                    Intent intent = new Intent();
                    intent.putExtra("addressId", data.get(position).getAddressId());
                    intent.putExtra("username", data.get(position).getUsername());
                    intent.putExtra("userPhone", data.get(position).getUserPhone());
                    intent.putExtra("city", data.get(position).getCity());
                    intent.putExtra("address", data.get(position).getAddress());
                    // Returns the chosen address to the caller with RESULT_OK. Unlike edit, the
                    // isdefault flag is not included.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        smart.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Requests the page after the last one loaded, so loadedPage 2 requests page 3.
                getAddressList(App.userid, loadedPage + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always starts again from page 1.
                getAddressList(App.userid, 1);
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, AddAddressActivity.class));
            }
        });
    }

    /**
     * Reloads from page 1 on every resume, so changes made in AddAddressActivity appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAddressList(App.userid, 1);
    }

    private void getAddressList(final String uid, final int page) {
        if (NetUtil.isNetWorking(mContext)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The page number is sent as a string, with a fixed page size of "10".
                    httpInterface.getAddressList(uid, "" + page, "10", new MApiResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                BaseBeanResult result = JSON.parseObject(response, BaseBeanResult.class);
                                // loadedPage changes only when an answer parses, so a failed
                                // load-more retries the same next page.
                                loadedPage = page;

                                // Load-more is turned off once loadedPage reaches totalPage.
                                if (loadedPage >= result.getTotalPage()) {
                                    // For example, with totalPage 3 the answers for pages 1 and 2
                                    // keep load-more on and page 3 turns it off. A totalPage of 0
                                    // or 1 turns it off after page 1.
                                    smart.setLoadmoreFinished(true);
                                } else {
                                    // Turned back on here, so a refresh after reaching the end
                                    // allows load-more again.
                                    smart.setLoadmoreFinished(false);
                                }


                                // Page 1 comes from a refresh, a resume or a delete and replaces
                                // the rows. Later pages append.
                                if (loadedPage == 1) {
                                    data.clear();
                                    adapter.setData(result.getDataList());
                                } else {
                                    adapter.addData(result.getDataList());
                                }
                                data.addAll(result.getDataList());
                                adapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String response) {

                        }

                        @Override
                        public void onError(Call call, Exception exception) {

                        }

                        @Override
                        public void onFinish(String response) {
                            // Both indicators are stopped whichever gesture started the load. The
                            // offline branch below does the same.
                            smart.finishRefresh();
                            smart.finishLoadmore();
                        }
                    });
                }
            });
        } else {
            smart.finishRefresh();
            smart.finishLoadmore();
        }
    }

    /**
     * Sends the delete and reloads page 1 on success. Offline, nothing is sent and no message is
     * shown.
     */
    private void delAddressList(final String uid, final String addressId) {
        if (NetUtil.isNetWorking(mContext)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.deleteAddress(uid, addressId, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // Reloads from page 1.
                                getAddressList(App.userid, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String response) {

                        }

                        @Override
                        public void onError(Call call, Exception exception) {

                        }

                        @Override
                        public void onFinish(String response) {

                        }
                    });
                }
            });
        }
    }
}
