/*
 * Shows a url in an AgentWeb view inside the parent layout, titled with the title extra, and can
 * offer sharing of the page. Callers start it through either goWeb method, which put the title,
 * the url and, in the four-argument form, the share flag into the intent. initView reads those
 * extras, initData builds the web view, and the lifecycle overrides forward pause, resume and
 * destroy to it. Share results come back through onActivityResult, which hands them to the share
 * SDK.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.LoggerUtil;
import com.dorrivik.zhuangjialian_yh.Util.ShareUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private String title;
    private String url;
    /**
     * Stays null when the url is empty, so every later use of it is wrapped in a try.
     */
    private AgentWeb agentWeb;
    private LinearLayout parent;
    private boolean isShare;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_web);

        getIntentData(getIntent());

        setTopPrimaryColor(103);
        parent = findViewById(R.id.parent);

    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(this.url)) {
            LoggerUtil.e("webview", this.url + "---");
            // The web view fills parent and shows the default progress indicator in the accent
            // color.
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(parent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator(R.color.colorAccent)
                    .createAgentWeb()
                    .ready()
                    .go(url);
        }

        // The share icon appears only when the caller passed is_share as true. The three-argument
        // goWeb never sets it, so it defaults to false.
        if (isShare) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(R.mipmap.iv_share);
            rightIcon.setOnClickListener(this);
        }

    }

    private void getIntentData(Intent intent) {
        if (intent != null) {
            this.title = intent.getStringExtra("title");
            this.url = intent.getStringExtra("url");
            // A missing is_share extra reads as false.
            this.isShare = intent.getBooleanExtra("is_share", false);
        }

        // With no title extra, the top bar keeps its default title.
        if (!TextUtils.isEmpty(this.title)) {
            setTopTitle(this.title);
        }
    }

    public static void goWeb(Activity context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void goWeb(Activity context, String title, String url, boolean isShare) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("is_share", isShare);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rightIcon) {
            // The shared link is a wrapper page that receives the current page url, encoded, as its
            // cont parameter. The page title is used as the share title.
            String shareUrl = getString(R.string.base_url) + "home/Assembly/Information.html?cont=" + Uri.encode(url);

            ShareUtil.getInstance().share(this, shareUrl, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {

                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {


                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {

                }
            }, title);


        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the share SDK finish share flows that return through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        try {
            // This throws when agentWeb was never created; the empty catch lets the activity still
            // pause.
            agentWeb.getWebLifeCycle().onPause();
        }catch (Exception e){

        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // Same guard as onPause, for a page that was never loaded.
            agentWeb.getWebLifeCycle().onResume();
        }catch (Exception e){

        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        try {
            // Same guard as onPause, so that super.onDestroy still runs.
            agentWeb.getWebLifeCycle().onDestroy();
        }catch (Exception e){

        }
        super.onDestroy();
    }
}
