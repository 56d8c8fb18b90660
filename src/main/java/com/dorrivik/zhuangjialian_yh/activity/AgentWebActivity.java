/*
 * Shows one fixed news-content page, built from the app's base URL, in an AgentWeb view that fills
 * the parent layout.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.dorrivik.zhuangjialian_yh.R;

public class AgentWebActivity extends AppCompatActivity {
    private LinearLayout parent;

    private AgentWeb agentWeb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_web);
        parent = findViewById(R.id.parent);
        // The address is R.string.base_url followed by a fixed path and id. The view is attached
        // to parent at full size and uses the library's default loading indicator.
        agentWeb=AgentWeb.with(this)
                .setAgentWebParent(parent,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(getString(R.string.base_url) + "app/api/newsmsg/displayContent3?id=349d2a093d2649a8b46c1021fa2c0432");
    }
}
