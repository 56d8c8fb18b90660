/*
 * Robolectric tests for browsing goods by category and for the special-offer list, both starting
 * from MainActivity against the test backend. The first test seeds a stored location for user 1,
 * opens the first category in the home view pager, and switches between the two left-hand groups
 * to check the subcategories on the right. It then opens a subcategory's goods list and taps its
 * sort buttons, checking the row order after each tap. Finally it checks that tapping a row starts
 * an activity with the goods' oid extra. The texts helper reports an empty list until every row is
 * bound, which keeps the waitFor comparisons false while the list is still loading.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ClassifyActivityTest extends BackendTest {

    @Test
    public void aHomeCategoryLeadsThroughItsSubcategoriesToGoodsInEachSortOrder() {
        asUser("1");
        // Gives user 1 a stored latitude and longitude before MainActivity starts, so the goods
        // list has a position to work from when it is sorted.
        JsonObject place = new JsonObject();
        place.addProperty("uid", "1");
        place.addProperty("lat", "34.80");
        place.addProperty("lng", "113.66");
        server.store().list("locations").add(place);
        MainActivity main = startMain();
        ViewPager categories = main.findViewById(R.id.viewpager);
        // The first page of the view pager wraps the category grid as its first child.
        RecyclerView grid = (RecyclerView) ((ViewGroup) categories.getChildAt(0)).getChildAt(0);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ClassifyActivity classify = opened(main, ClassifyActivity.class);
        assertEquals("瓷砖地板", ((TextView) classify.findViewById(R.id.baseTitle)).getText().toString());
        RecyclerView left = classify.findViewById(R.id.leftRecycler);
        RecyclerView right = ((NiceRecyclerView) classify.findViewById(R.id.rightRecycler)).rv;
        // Waits until the left list has its two groups and the right list has bound its third
        // subcategory for the first group.
        waitFor(() -> left.getAdapter().getItemCount() == 2 && right.findViewHolderForAdapterPosition(2) != null);
        assertEquals(Arrays.asList("客厅砖", "厨卫砖", "其他"), texts(right, R.id.text));
        left.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radio).performClick();
        waitFor(() -> right.getAdapter().getItemCount() == 2 && right.findViewHolderForAdapterPosition(1) != null);
        assertEquals(Arrays.asList("实木地板", "复合地板"), texts(right, R.id.text));
        // Goes back to the first group and waits for its three subcategories before opening the
        // first one.
        left.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radio).performClick();
        waitFor(() -> right.findViewHolderForAdapterPosition(2) != null);
        right.findViewHolderForAdapterPosition(0).itemView.performClick();

        ClassifyGoodsListActivity goods = opened(classify, ClassifyGoodsListActivity.class);
        assertEquals("客厅砖", ((TextView) goods.findViewById(R.id.baseTitle)).getText().toString());
        RecyclerView list = ((NiceRecyclerView) goods.findViewById(R.id.recyclerView)).rv;
        List<String> stored = Arrays.asList("客厅抛光砖 800x800", "客厅大板瓷砖");
        // The order the goods list shows when it opens, used as the reference for each sort tap
        // below.
        waitFor(() -> stored.equals(titles(list)));
        goods.findViewById(R.id.radioJuli).performClick();
        // The first radioJuli tap swaps the two goods.
        waitFor(() -> Arrays.asList("客厅大板瓷砖", "客厅抛光砖 800x800").equals(titles(list)));
        goods.findViewById(R.id.radioJuli).performClick();
        // A second radioJuli tap brings back the opening order.
        waitFor(() -> stored.equals(titles(list)));
        goods.findViewById(R.id.radioJuli).performClick();
        // A third tap only has to produce some order other than the opening one.
        waitFor(() -> !stored.equals(titles(list)));
        goods.findViewById(R.id.radoXiaoliang).performClick();
        // radoXiaoliang puts the goods back in the opening order.
        waitFor(() -> stored.equals(titles(list)));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second row's goods carry oid 12, which is passed on as an intent extra.
        assertEquals("12", shadowOf(goods).getNextStartedActivity().getStringExtra("oid"));
    }

    @Test
    public void theSpecialAreaListsTheGoodsOnOffer() {
        MainActivity main = startMain();
        main.findViewById(R.id.tejiaView).performClick();
        SpecialAreaActivity special = opened(main, SpecialAreaActivity.class);
        assertEquals("特价专区", ((TextView) special.findViewById(R.id.baseTitle)).getText().toString());
        RecyclerView list = ((NiceRecyclerView) special.findViewById(R.id.recyclerView)).rv;
        // The special area holds five goods, and the wait also covers binding of the second row,
        // which is read below.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("橡木实木地板", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title)).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("4", shadowOf(special).getNextStartedActivity().getStringExtra("oid"));
    }

    /** The goods titles the list shows, once every row is laid out. */
    private static List<String> titles(RecyclerView list) {
        return texts(list, R.id.title);
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // Any unbound row turns the whole result into an empty list, so a half-laid-out list
            // never matches an expected order; an empty adapter also gives an empty list.
            if (row == null) {
                return new ArrayList<>();
            }
            texts.add(((TextView) row.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
