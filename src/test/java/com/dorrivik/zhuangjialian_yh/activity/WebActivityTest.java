package com.dorrivik.zhuangjialian_yh.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends BackendTest {

    /** The WebView that AgentWeb put into the page's parent. */
    static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void goWebShowsTheTitleLoadsTheUrlAndSharesTheLinkOnTheBaseUrl() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:8080/app/api/about/displayContent?id=3";
        WebActivity.goWeb(from, "用户协议", url, true);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();

        assertEquals("用户协议", ((TextView) web.findViewById(R.id.baseTitle)).getText().toString());
        assertEquals(url, shadowOf(webViewIn(web.findViewById(R.id.parent))).getLastLoadedUrl());

        View share = web.findViewById(R.id.rightIcon);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent chooser = shadowOf(web).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("用户协议\nhttp://127.0.0.1:8080/home/Assembly/Information.html?cont=" + url,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
