/*
 * Robolectric tests that build WebActivity, AgentWebActivity and BaseUrlActivity from the intents
 * that real screens start. Each test reads the loaded URL from the Robolectric WebView shadow. For
 * the agreement and news pages it also fetches that URL from the backend that BackendTest serves,
 * so the test shows the link reaches real content. webViewIn locates the WebView under R.id.parent
 * by searching the view tree, and served returns a response body as one string.
 */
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

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends BackendTest {

    /** The WebView that AgentWeb put into the page's parent. */
    static WebView webViewIn(View view) {
        // Depth-first search: the view itself if it is a WebView, otherwise the first WebView
        // among its children in index order.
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
        // Null lets the caller's loop move on to the next sibling.
        return null;
    }

    @Test
    public void goWebShowsTheTitleLoadsTheUrlAndSharesTheLinkOnTheBaseUrl() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:8080/app/api/about/displayContent?id=3";
        // Passing true here is what the test pairs with a visible share icon; the RegisterActivity
        // path below gets GONE.
        WebActivity.goWeb(from, "用户协议", url, true);
        // getNextStartedActivity pops the intent that goWeb started from the plain Activity, so
        // WebActivity is built from exactly that intent.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();

        assertEquals("用户协议", ((TextView) web.findViewById(R.id.baseTitle)).getText().toString());
        assertEquals(url, shadowOf(webViewIn(web.findViewById(R.id.parent))).getLastLoadedUrl());

        View share = web.findViewById(R.id.rightIcon);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent chooser = shadowOf(web).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a newline, then the Information.html page on the base URL
        // with the loaded URL form-encoded in cont (":" becomes %3A, "/" becomes %2F, "?" becomes
        // %3F, "=" becomes %3D).
        assertEquals("用户协议\nhttp://127.0.0.1:8080/home/Assembly/Information.html?cont=http%3A%2F%2F127.0.0.1%3A8080%2Fapp%2Fapi%2Fabout%2FdisplayContent%3Fid%3D3",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static String served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void pageLinksAndTheFixedPageGoToTheBaseUrlWhereTheBackendServesThem() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.agreement).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.baseTitle)).getText().toString());
        // Coming from the register screen, the agreement page offers no share icon.
        assertEquals(View.GONE, web.findViewById(R.id.rightIcon).getVisibility());
        String agreement = shadowOf(webViewIn(web.findViewById(R.id.parent))).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8080/app/api/about/displayContent?id=3", agreement);
        assertTrue(served(agreement).contains("注册即表示您同意"));

        // Built with no intent, this screen still loads a news page; only the prefix is checked
        // because the id is not pinned here.
        AgentWebActivity agentWeb = Robolectric.buildActivity(AgentWebActivity.class).setup().get();
        String news = shadowOf(webViewIn(agentWeb.findViewById(R.id.parent))).getLastLoadedUrl();
        assertTrue(news.startsWith("http://127.0.0.1:8080/app/api/newsmsg/displayContent3?id="));
        assertTrue(served(news).contains("瓷砖怎么选"));

        Intent intent = new Intent(register, BaseUrlActivity.class)
                .putExtra("title", "服务条文").putExtra("url", "http://127.0.0.1:8080/app/api/about/displayContent?id=1");
        BaseUrlActivity baseUrl = Robolectric.buildActivity(BaseUrlActivity.class, intent).setup().get();
        assertEquals("服务条文", ((TextView) baseUrl.findViewById(R.id.baseTitle)).getText().toString());
        // BaseUrlActivity holds its WebView directly under R.id.webView, so no tree search is
        // needed.
        assertEquals(intent.getStringExtra("url"), shadowOf((WebView) baseUrl.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
