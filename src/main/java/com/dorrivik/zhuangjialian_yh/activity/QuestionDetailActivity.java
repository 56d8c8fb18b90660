/*
 * Shows one help question and its answer, making no network call: the text comes straight from the
 * "que" and "ans" intent extras and fills the title and body views.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;

/**
 * 功能:  问题详情
 * ===============================================
 */

public class QuestionDetailActivity extends BaseActivity {
    private String intentOid="";
    private TextView ptitle;
    private TextView text;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_ques_detail);
        setTopTitle("问题详情");
        intentOid=getIntent().getStringExtra("oid");
        ptitle=  findViewById(R.id.ptitle) ;
        text=  findViewById(R.id.text) ;
        ptitle.setText(getIntent().getStringExtra("que"));
        text.setText(getIntent().getStringExtra("ans"));
    }



    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }
}
