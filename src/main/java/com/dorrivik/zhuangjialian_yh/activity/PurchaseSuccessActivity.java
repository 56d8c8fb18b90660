/*
 * Confirms a payment and sends the user on to the order list, passing along the order number from
 * the "id" extra when there is one. Both the button and Back start MyOrderListActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and then call App.finishAllActivity.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;

/**
 * Describe:支付成功界面
 */

public class PurchaseSuccessActivity extends BaseActivity {

    private String orderNum;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_purchase_success);
        setTopTitle("支付");
        getIntentData();
        setTopPrimaryColor(103);
    }


    private void getIntentData() {
        Intent intent = getIntent();
        if (intent!=null) {
            orderNum = intent.getStringExtra("id");

        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.toDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an order number the button does the same as Back; with one it also
                // passes the number as "id" and adds FLAG_ACTIVITY_SINGLE_TOP, so an order list
                // already in the stack gets the intent through onNewIntent rather than being
                // recreated.
                if (TextUtils.isEmpty(orderNum)){
                    onBack();
                }else{
                    Intent intent = new Intent(PurchaseSuccessActivity.this, MyOrderListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("id",orderNum);
                    startActivity(intent);
                    App.finishAllActivity();
                }

            }
        });
    }


    @Override
    public void onBackPressed() {
        // super closes this screen first; onBack then opens the order list anyway.
        super.onBackPressed();
        onBack();
    }

    private void onBack(){
        Intent intent = new Intent(this, MyOrderListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        App.finishAllActivity();
    }

}
