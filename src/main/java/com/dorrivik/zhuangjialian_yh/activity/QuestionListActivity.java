/*
 * Lists help questions fetched from the server with pull-to-refresh, and opens a tapped one in
 * WebActivity. Both the first load in initData and every pull go through getQuestion, which skips
 * the request when offline, runs getCommonHelp on the network pool and replaces the adapter's list
 * with the parsed dataList. The refresh indicator is stopped in onFinish, or at once when offline.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.adapter.QuestionListAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能:  问题列表
 * ===============================================
 */

public class QuestionListActivity extends BaseActivity {
    private SmartRefreshLayout smart;
    private NiceRecyclerView recyclerView;
    private List<BaseListBean> data=new ArrayList<>();
    private QuestionListAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_base_refresh);
        setTopTitle("问题列表");
        initRecyclerView();
    }


    private void initRecyclerView(){
        smart = findViewById(R.id.smart);
        // Only pull-down refresh is enabled; getCommonHelp is sent no page argument, so nothing
        // could be loaded page by page.
        smart.setEnableLoadmore(false);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The adapter starts with the empty data field; results arrive later through setData
        // rather than through this list.
        adapter = new QuestionListAdapter(data);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrol(false);
        smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                getQuestion();

            }
        });

    }

    @Override
    protected void initEvent() {
        adapter.setListener(new QuestionListAdapter.OnMyItemClickListener() {
            @Override
            public void onClick(int i) {
                // Reads the tapped row from the adapter's current list, which getQuestion
                // replaces; appending "" makes the title and content Strings, and a null becomes
                // the text "null".
                WebActivity.goWeb(QuestionListActivity.this,adapter.getData().get(i).getTitle()+"",adapter.getData().get(i).getContent()+"",false);

            }
        });
    }


    @Override
    protected void initData() {
        getQuestion();
    }

    private void getQuestion(){


                // Offline, the refresh indicator still has to be stopped, or a pull would leave it
                // running.
                if (!NetUtil.isNetWorking(getApplicationContext())) {
                    smart.finishRefresh();
                    return;
                }


        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                httpInterface.getCommonHelp(new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
        try {
            // A parse failure is only logged, and the previous list stays on screen.
            BaseBeanResult re = JSON.parseObject(result,BaseBeanResult.class);
           adapter.setData(re.getDataList());
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
                    }

                    @Override
                    public void onFail(String result) {
                        Log.i("base",result);

                    }

                    @Override
                    public void onFinish(String result) {
                        Log.i("base",result);
                        // onFail only logs and onError does nothing, so this is the only place the
                        // refresh indicator is reset after a request.
                        smart.finishRefresh();
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
            }
        });



    }
}
