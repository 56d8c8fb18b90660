/*
 * A plain WebView and a system horizontal ProgressBar stand in for the library's own web and
 * indicator views, and only the builder steps shown here exist.
 */
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for AgentWeb 4 (com.just.agentweb, not served), with the members the app calls. The builder
 * chain puts a WebView, with a thin progress line on top, into the given parent and go(url) loads the url
 * there; links open in the same WebView. getWebLifeCycle() passes pause, resume and destroy on to it.
 */
public class AgentWeb {

    private final WebView webView;
    private final WebLifeCycle lifeCycle;

    private AgentWeb(WebView webView, WebLifeCycle lifeCycle) {
        this.webView = webView;
        this.lifeCycle = lifeCycle;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebLifeCycle getWebLifeCycle() {
        return lifeCycle;
    }

    public static class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return new IndicatorBuilder(activity, parent, layoutParams);
        }
    }

    public static class IndicatorBuilder {
        private final Activity activity;
        private final ViewGroup parent;
        private final ViewGroup.LayoutParams layoutParams;

        IndicatorBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            this.parent = parent;
            this.layoutParams = layoutParams;
        }

        /** The progress line in the library's default colour. */
        public CommonBuilder useDefaultIndicator() {
            // With no colour given, the line keeps the platform theme's progress colour rather
            // than any colour of the library's own.
            return new CommonBuilder(this, null);
        }

        /** The progress line in the given colour. */
        public CommonBuilder useDefaultIndicator(int color) {
            return new CommonBuilder(this, color);
        }
    }

    public static class CommonBuilder {
        private final IndicatorBuilder target;
        private final Integer indicatorColor;

        CommonBuilder(IndicatorBuilder target, Integer indicatorColor) {
            this.target = target;
            this.indicatorColor = indicatorColor;
        }

        /** Makes the WebView and its progress line and puts them into the parent. */
        public PreAgentWeb createAgentWeb() {
            Activity activity = target.activity;
            FrameLayout frame = new FrameLayout(activity);
            WebView webView = new WebView(activity);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            final ProgressBar indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            // The colour argument is ignored before Lollipop in this stub, so older systems show
            // the theme colour.
            if (indicatorColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                indicator.setProgressTintList(ColorStateList.valueOf(indicatorColor));
            }
            int height = (int) (2 * activity.getResources().getDisplayMetrics().density);
            frame.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.max(height, 1)));

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    indicator.setProgress(newProgress);
                    indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            });
            target.parent.addView(frame, target.layoutParams);
            return new PreAgentWeb(webView, frame);
        }
    }

    public static class PreAgentWeb {
        private final WebView webView;
        private final ViewGroup frame;

        PreAgentWeb(WebView webView, ViewGroup frame) {
            this.webView = webView;
            this.frame = frame;
        }

        /**
         * Does nothing in this stub, so calling it or not makes no difference. go() alone loads
         * the url and builds the AgentWeb.
         */
        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            webView.loadUrl(url);
            return new AgentWeb(webView, new WebLifeCycle(webView, frame));
        }
    }

    /** Passes the screen's pause, resume and destroy on to the WebView. */
    public static class WebLifeCycle {
        private final WebView webView;
        private final ViewGroup frame;

        WebLifeCycle(WebView webView, ViewGroup frame) {
            this.webView = webView;
            this.frame = frame;
        }

        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            if (frame.getParent() instanceof ViewGroup) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
            webView.stopLoading();
            webView.destroy();
        }
    }
}
