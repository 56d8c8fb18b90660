/*
 * Seeds ten extra news items, then opens the news tab. The test checks that the news types become
 * tabs and that the first type pages its list, with ten items first and twelve after loading more.
 * A tap on an item opens WebActivity with its title and the displayContent3 URL for its id.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.activity.WebActivity;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NewsFragmentTest extends BackendTest {

    @Test
    public void theNewsTypesAreTabsEachListsItsNewsPagedAndATapOpensTheNewsPage() {
        for (int i = 1; i <= 10; i++) {
            JsonObject n = new JsonObject();
            // The ids run from "101" to "1010"; i=10 gives "1010" because of string concatenation.
            n.addProperty("id", "10" + i);
            n.addProperty("typeId", "1");
            n.addProperty("title", "往期资讯" + i);
            // %02d pads the day, so i=3 gives "2023-02-03 08:00".
            n.addProperty("sendtime", String.format("2023-02-%02d 08:00", i));
            n.addProperty("looknum", "1");
            server.store().list("news").add(n);
        }
        MainActivity main = startMain();
        View host = tab(main, R.id.tab_news);
        TabLayout tabs = host.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("行业动态", tabs.getTabAt(0).getText().toString());
        assertEquals("装修知识", tabs.getTabAt(1).getText().toString());

        // NiceRecyclerView exposes its inner RecyclerView through the rv field.
        RecyclerView rv = ((NiceRecyclerView) host.findViewById(R.id.recyclerView)).rv;
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && rv.findViewHolderForAdapterPosition(0) != null);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("建材市场五月行情", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("发布时间：2024-05-03 08:00", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("浏览人数：12", ((TextView) first.findViewById(R.id.tv_other)).getText().toString());
        // Dragging up by 300 on the refresh layout asks for the next page.
        drag(host.findViewById(R.id.refreshLayout), -300);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);

        // first still refers to the view of item 0, whose id is 1.
        first.performClick();
        Intent web = opened(main, WebActivity.class).getIntent();
        assertEquals("建材市场五月行情", web.getStringExtra("title"));
        assertEquals("http://127.0.0.1:8080/app/api/newsmsg/displayContent3?id=1", web.getStringExtra("url"));
    }
}
