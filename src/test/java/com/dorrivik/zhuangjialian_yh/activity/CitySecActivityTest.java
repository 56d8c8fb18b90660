/*
 * Robolectric tests for choosing a place from the home screen, each driving a real MainActivity
 * against the test backend from BackendTest. The first test walks from MainActivity through
 * CitySecActivity's lettered city list and its letter bar into CountrySecActivity, then checks
 * that MainActivity holds the chosen province, city and area, that both pickers are finishing, and
 * that the home feed and the stored location are refreshed. The second test uses the search box
 * and its result popup, first by city name and then by district. The helpers search, popup, row
 * and text share the latest popup window and laid-out view holders, so each waits before reading
 * rows.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.BackendTest;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.city.LetterBarView;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CitySecActivityTest extends BackendTest {

    @Test
    @Config(qualifiers = "w320dp-h400dp")
    public void aCityFoundByItsLetterThenACountyChoosesThePlaceAndReloadsTheHomeFeed() {
        asUser("1");
        MainActivity main = startMain();
        main.findViewById(R.id.locateCity).performClick();
        CitySecActivity cities = opened(main, CitySecActivity.class);
        // The locate label shows the location-failed text, so the place below can only come from a
        // manual pick.
        assertEquals("定位失败", cities.locateTv.getText().toString());
        RecyclerView list = cities.recyclerView;
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("B", text(row(list, 0), R.id.letter));
        assertEquals("北京市", text(row(list, 0), R.id.name));
        // Confirms the last row is off screen before the letter bar is touched, so the later
        // lookup of row 9 proves that the touch scrolled the list.
        assertNull(list.findViewHolderForAdapterPosition(9));

        LetterBarView bar = cities.findViewById(R.id.letter_bar);
        // Aims at the vertical centre of the Z band, found as (index of Z + 0.5) × bar height /
        // number of letters; for instance, with Z at index 25 and 20 pixels per letter, y = 25.5 ×
        // 20 = 510.
        float y = (Arrays.asList(LetterBarView.LETTERS).indexOf("Z") + 0.5f) * bar.getHeight() / LetterBarView.LETTERS.length;
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x = 5, just inside the bar's left edge, is enough to make the
        // list jump to the Z section.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        waitFor(() -> list.findViewHolderForAdapterPosition(9) != null);
        assertEquals("郑州市", text(row(list, 9), R.id.name));

        row(list, 9).findViewById(R.id.name).performClick();
        CountrySecActivity counties = opened(cities, CountrySecActivity.class);
        assertEquals("郑州市", ((TextView) counties.findViewById(R.id.baseTitle)).getText().toString());
        RecyclerView countyList = counties.findViewById(R.id.recyclerView);
        assertEquals("二七区", text(row(countyList, 0), R.id.name));
        assertEquals("金水区", text(row(countyList, 1), R.id.name));
        row(countyList, 1).findViewById(R.id.name).performClick();

        // The three fields are concatenated so that one assertion checks province, city and area
        // together.
        assertEquals("河南省郑州市金水区", main.chooseProvince + main.chooseCity + main.chooseArea);
        assertEquals("金水区", ((TextView) main.findViewById(R.id.locateCity)).getText().toString());
        // Picking a county closes the county screen and the city screen, returning straight to
        // MainActivity.
        assertTrue(counties.isFinishing() && cities.isFinishing());
        RecyclerView goods = main.findViewById(R.id.recommendRecyler);
        // Waits for two effects of the pick: the recommended goods list reloads with three items,
        // and the backend stores a location record for user 1.
        waitFor(() -> goods.getAdapter().getItemCount() == 3 && server.store().find("locations", "uid", "1") != null);
        assertEquals("金水区", server.store().find("locations", "uid", "1").get("area").getAsString());
    }

    @Test
    public void theCityAndDistrictSearchesChooseThePlaceAndANameNotFoundShowsTheEmptyView() {
        MainActivity main = startMain();
        main.findViewById(R.id.locateCity).performClick();
        CitySecActivity cities = opened(main, CitySecActivity.class);
        RecyclerView found = search(cities, "杭");
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("浙江省 杭州市", ((TextView) row(found, 0)).getText().toString());
        row(found, 0).performClick();
        CountrySearchResultActivity districts = opened(cities, CountrySearchResultActivity.class);
        RecyclerView districtList = ((NiceRecyclerView) districts.findViewById(R.id.recyclerView)).rv;
        waitFor(() -> districtList.getAdapter().getItemCount() == 4 && districtList.findViewHolderForAdapterPosition(1) != null);
        assertEquals("浙江省 杭州市 西湖区", ((TextView) row(districtList, 1)).getText().toString());
        row(districtList, 1).performClick();
        assertEquals("杭州市西湖区", main.chooseCity + main.chooseArea);
        assertEquals("西湖区", ((TextView) main.findViewById(R.id.locateCity)).getText().toString());
        assertTrue(districts.isFinishing());

        // Switches the search type through its popup to district search, then checks the label
        // that shows the current mode.
        cities.findViewById(R.id.searchType).performClick();
        popup().getContentView().findViewById(R.id.type_district).performClick();
        assertEquals("区/县", ((TextView) cities.findViewById(R.id.searchType)).getText().toString());
        search(cities, "火星");
        // A name with no match shows the popup's empty view instead of rows.
        View empty = popup().getContentView().findViewById(R.id.emptyView);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        found = search(cities, "金水");
        assertEquals("河南省 郑州市 金水区", ((TextView) row(found, 0)).getText().toString());
        row(found, 0).performClick();
        assertEquals("郑州市金水区", main.chooseCity + main.chooseArea);
        assertTrue(cities.isFinishing());
    }

    /** Types the name, taps search and waits for the popup list of what was found. */
    private static RecyclerView search(CitySecActivity cities, String name) {
        // getLatestPopupWindow keeps returning the previous popup, so dismissing it makes the
        // isShowing wait below hold only once the new search opens its popup.
        if (popup() != null) {
            popup().dismiss();
        }
        ((EditText) cities.findViewById(R.id.editText)).setText(name);
        cities.findViewById(R.id.doSearch).performClick();
        waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.citySearchRecycler) != null);
        RecyclerView found = popup().getContentView().findViewById(R.id.citySearchRecycler);
        // Returns once the result list is either empty or has its first row bound, so callers can
        // check emptiness or read row 0 without a null view holder.
        waitFor(() -> found.getAdapter().getItemCount() == 0 || found.findViewHolderForAdapterPosition(0) != null);
        return found;
    }

    private static PopupWindow popup() {
        // Null until some popup window has been shown in this application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View row(RecyclerView list, int position) {
        // Throws if the position has no view holder, so callers wait for the row to be laid out
        // first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
