/*
 * Shows the user's messages with pull-to-refresh and load-more, 20 per page. The "清空" title
 * action, after confirmation in an ActionDialog, asks the server to clear all messages and empties
 * the local list on success. loadNetData resets page to 1 for a refresh. getMessageList then
 * fetches on the network thread pool, replaces or appends items, advances page or marks load-more
 * finished, and notifies the adapter. page is shared between these two methods.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.adapter.MsgAdapter;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.ActionDialog;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能 : 消息列表页面
 */
public class MessageActivity extends BaseActivity {

    private List<Define.Message> data = new ArrayList<>();
    private MsgAdapter adapter;
    private int page = 1;

    private SmartRefreshLayout smart;
    private NiceRecyclerView recyclerView;
    private ActionDialog clearDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_message);
        setTopTitle("消息");
        rightText.setText("清空");
        // The lambda reads clearDialog when clicked, and the dialog is created further down in
        // this method, so it exists before any click can happen.
        rightText.setOnClickListener(view -> clearDialog.show());
        rightText.setVisibility(View.VISIBLE);
        smart = findViewById(R.id.smart);
        // Load-more can trigger even when the first page does not fill the screen.
        smart.setEnableLoadmoreWhenContentNotFull(true);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrol(false);
        adapter = new MsgAdapter(data);
        recyclerView.setAdapter(adapter);
        clearDialog = new ActionDialog(this, "确认清空", "取消", "清空");
        clearDialog.getLeftText().setTextColor(Color.parseColor("#333333"));
        // Only the right "清空" button triggers a request; the left button's handler does nothing.
        clearDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
            @Override
            public void onRightClick() {
                clearMessages();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    @Override
    protected void initData() {
        loadNetData(true, false);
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
        // Item clicks are accepted but do nothing.
        adapter.setOnMyItemClickListener((view, position) -> {
        });
    }

    private void loadNetData(boolean showLoading, boolean isLoadMore) {
        if (isLoadMore) {
            getMessageList(page, showLoading, true);
        } else {
            // Reset before the request because getMessageList compares and advances page itself
            // after the response.
            page = 1;
            getMessageList(page, showLoading, false);
        }
    }

    /**
     * Each request asks for 20 items.
     */
    private void getMessageList(int requestPage, boolean showLoading, boolean isLoadMore) {
        if (NetUtil.isNetWorking(getApplicationContext())) {
            // requestPage is sent as text, for example 2 becomes "2".
            ThreadPoolManager.getInstance().getNetThreadPool().execute(() -> httpInterface.getMessageList(requestPage + "", "20", showLoading, new MApiResultCallback() {
                @Override
                public void onSuccess(String response) {
                    // The full response is logged at error level under the tag "消息列表".
                    Log.e("消息列表", response);
                    try {
                        // A parse failure or null result throws before data is touched, and the
                        // empty catch below hides it, so the list stays as it was.
                        Define.Messages messages = JSON.parseObject(response, Define.Messages.class);
                        int totalPage = messages.totalPage;
                        List<Define.Message> dataList = messages.dataList;
                        if (!isLoadMore) {
                            data.clear();
                        }
                        if (dataList != null && dataList.size() > 0) {
                            data.addAll(dataList);
                        }
                        // This compares the page field, not requestPage. With totalPage 2, a
                        // refresh moves page from 1 to 2, and the load-more that sends "2" finds 2
                        // >= 2 and stops load-more.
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
                public void onFinish(String response) {
                    // Both indicators are stopped whether this call was a refresh or a load-more.
                    smart.finishLoadmore();
                    smart.finishRefresh();
                }

                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onFail(String result) {

                }
            }));

        } else {
            // Offline, the spinners are stopped and nothing is shown.
            smart.finishLoadmore();
            smart.finishRefresh();
        }
    }

    private void clearMessages() {
        // Without a network, nothing is sent. On success only the local list is emptied; page is
        // left as it is until the next refresh resets it.
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.clearMsg(new MApiResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                showToast("清除成功");
                                data.clear();
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onFail(String result) {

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
