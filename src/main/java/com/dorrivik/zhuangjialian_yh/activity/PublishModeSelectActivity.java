/*
 * Lets the user pick one of two publish types. Each button opens PublishServiceActivity with an
 * "intentType" extra of 1 or 2.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorrivik.zhuangjialian_yh.R;

public class PublishModeSelectActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_publish_mode_select);
        setTopTitle("选择发布类型");
        findViewById(R.id.pTw).setOnClickListener(v -> {
            Intent intent = new Intent(PublishModeSelectActivity.this, PublishServiceActivity.class);
            intent.putExtra("intentType", 1);
            startActivity(intent);
            // Finishing here means that pressing back from the publish form skips this chooser.
            finish();
        });
        findViewById(R.id.wTp).setOnClickListener(v -> {
            Intent intent = new Intent(PublishModeSelectActivity.this, PublishServiceActivity.class);
            intent.putExtra("intentType", 2);
            startActivity(intent);
            finish();
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }
}
