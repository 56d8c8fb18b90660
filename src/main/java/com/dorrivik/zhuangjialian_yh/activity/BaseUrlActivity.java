/*
 * Shows a web page in an embedded WebView, taking the address from the launching intent's "url"
 * extra and an optional screen title from "title". initView sets up the WebView, ties a progress
 * bar to page loading, keeps followed links inside the same view and then loads the address.
 * onDestroy stops the page, detaches the view and destroys it.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorrivik.zhuangjialian_yh.R;

public class BaseUrlActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private String url;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_base_url);

        // A missing or empty title leaves whatever top title the base activity already shows.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title))
            setTopTitle(title);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.pb);
        url = getIntent().getStringExtra("url");

        // JavaScript is on, and the page is fitted to the screen width with pinch zoom but no
        // on-screen zoom buttons.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //可以缩放
        webSettings.setSupportZoom(true);
        //让网页适合屏幕，但是比较慢（fit content）
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        //可以缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        //不显示webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //设置大小
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);

        // Progress 0 shows the bar and 100 hides it; values in between only move it, so the bar
        // stays in whatever state the last 0 or 100 set.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    if (newProgress == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }

                }
            }
        });
        // Loading the link here and returning true keeps every navigation inside this WebView
        // rather than handing the link to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("webView url", url);
                view.loadUrl(url);
                return true;
            }
        });

        try {
            //设置要打开的链接
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onDestroy() {
        // Loading an empty address stops the current page before the view is removed from its
        // parent and destroyed; any failure here is ignored so super.onDestroy still runs.
        try {
            webView.loadUrl("");
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
