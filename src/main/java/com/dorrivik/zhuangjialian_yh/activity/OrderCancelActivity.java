/*
 * Lets the user cancel an order by choosing one reason from a fixed list and submitting it. The
 * order id comes from the "id" extra. initEvent builds the adapter and listeners, and initData
 * fills the adapter with the reasons from the cancel_order_reason string array. A tap marks one
 * row as checked in the adapter. Submit reads that row's text and sends it, with the user id and
 * order id, through HttpInterface.deleteOrder on the network thread pool.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.adapter.BaseRecycleAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.OrderCancelAdapter;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;

public class OrderCancelActivity extends BaseActivity implements View.OnClickListener {

    private String orderId;
    private OrderCancelAdapter adapter;
    private RecyclerView recyclerView;

    private HttpInterface httpInterface;
    private TextView tv_submit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_order_cancel);
        setTopTitle("取消订单申请");

        getIntentData(getIntent());
        httpInterface = new HttpInterface(this);

        recyclerView = findViewById(R.id.recyclerView);
        tv_submit = findViewById(R.id.tv_submit);
    }


    @Override
    protected void initData() {
        // The reasons come from a string-array resource, so the list is edited in resources, not
        // here.
        String[] reasons = getResources().getStringArray(R.array.cancel_order_reason);
        ArrayList<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(reasons));
        // The reasons are copied into a growable ArrayList instead of passing the fixed-size list
        // that Arrays.asList returns, and handed to the adapter created in initEvent.
        adapter.refresh(list);
    }

    @Override
    protected void initEvent() {

        adapter = new OrderCancelAdapter(this);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View v, int position, String bean) {
                // A tap only records the choice; nothing is sent until the submit button is
                // pressed.
                adapter.setCheckPosition(position);
            }
        });

        tv_submit.setOnClickListener(this);
    }

    private void getIntentData(Intent intent) {
        if (intent == null) return;
        orderId = intent.getStringExtra("id");
    }


    private void cancelOrder() {

        // Read on the UI thread before the task is queued, so the background runnable uses the
        // reason that was checked when submit was tapped.
        final String reason = adapter.getCheckPositionStr();
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.deleteOrder(App.userid, orderId, reason, new MApiResultCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        // On success a fixed message is shown, result code 168 is handed back to
                        // the caller, and the screen closes; the response body isn't parsed.
                        showToast("取消成功");
                        setResult(168);
                        finish();
                    }

                    @Override
                    public void onFinish(String response) {

                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Submit is the only view routed here; any other id falls through with no action.
            case R.id.tv_submit:
                cancelOrder();
                break;
        }
    }
}
