/*
 * Loads the help questions from the backend into the list and checks a row against the store's
 * help entries. It then checks that tapping that row opens WebActivity with the entry's title and
 * content.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class QuestionListActivityTest extends BackendTest {

    @Test
    public void listsTheBackendsQuestionsAndATapOpensTheAnswerPage() {
        QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
        RecyclerView rv = ((NiceRecyclerView) activity.findViewById(R.id.recyclerView)).rv;
        // Waits until every stored help entry is in the adapter, so position 1 matches entry 1.
        waitFor(() -> rv.getAdapter().getItemCount() == server.store().list("help").size());
        // Lays out the list, so the view holder for row 1 exists.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        JsonObject second = server.store().list("help").get(1).getAsJsonObject();
        // Each row's item view is itself the TextView showing the title.
        TextView row = (TextView) rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(second.get("title").getAsString(), row.getText().toString());

        row.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(second.get("title").getAsString(), web.getStringExtra("title"));
        // The entry's content is passed as the "url" extra of the web page.
        assertEquals(second.get("content").getAsString(), web.getStringExtra("url"));
    }
}
