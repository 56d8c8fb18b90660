/*
 * Shows the county list for one city, which arrives as a serialized list in the Intent. The list
 * is sorted by pinyin first letter, and a letter bar jumps to each letter's group. Choosing a
 * county sets the chosen province, city and area on MainActivity.instance, updates the home screen
 * and the shop list, calls changeLocate and finishes. Nothing is loaded in initData, since all
 * data comes with the Intent.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.city.CountryAdapter;
import com.dorrivik.zhuangjialian_yh.city.County;
import com.dorrivik.zhuangjialian_yh.city.LetterBarView;
import com.dorrivik.zhuangjialian_yh.city.PinyinUtil;
import com.dorrivik.zhuangjialian_yh.fragment.HomeFragment;
import com.dorrivik.zhuangjialian_yh.fragment.ShopFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能：区县列表页
 */

public class CountrySecActivity extends BaseActivity {

    private LetterBarView letterBar;
    public RecyclerView recyclerView;
    public CountryAdapter adapter;
    /**
     * Province and city are taken from the Intent unchanged and written back as the chosen
     * location on a tap; only the area name comes from the tapped row.
     */
    public String intentProvince = "";
    public String intentCity = "";

    public List<County> data = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_country_sec);

        intentProvince = getIntent().getStringExtra("province");
        intentCity = getIntent().getStringExtra("city");
        setTopTitle(intentCity);
        ArrayList<County> counties = (ArrayList<County>) getIntent().getSerializableExtra("counties");
        // Sorting by pinyin first letter keeps rows grouped so the letter bar's positions line up.
        Collections.sort(counties, new CountyComparator());
        data.addAll(counties);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CountryAdapter(data);
        recyclerView.setAdapter(adapter);

        letterBar = findViewById(R.id.letter_bar);
    }

    @Override
    protected void initEvent() {
        letterBar.setOnLetterSelectListener(new LetterBarView.OnLetterSelectListener() {
            @Override
            public void onLetterSelect(String letter) {
                // Scrolls to the row position the adapter reports for the selected letter.
                recyclerView.scrollToPosition(adapter.getLetterPosition(letter));
            }
        });

        adapter.setOnMyItemClickListener(new CountryAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                MainActivity.instance.chooseProvince = intentProvince;
                MainActivity.instance.chooseCity = intentCity;
                // pos indexes the sorted data list, which is the same list the adapter was built
                // on, so it matches the row shown.
                MainActivity.instance.chooseArea = data.get(pos).getAreaName();
                if (CitySecActivity.instance != null) {
                    CitySecActivity.instance.finish();
                }
                HomeFragment.instance.locateCity.setText(data.get(pos).getAreaName());

                HomeFragment.instance.getHomeMsg();
                if (ShopFragment.instance != null) {
                    ShopFragment.instance.initData();
                }

                httpInterface.changeLocate();
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Compares only the first letter, so two counties that share a letter compare equal.
     * Collections.sort is stable, so such counties keep their order from the Intent. For example,
     * first letters "B" and "D" give a negative result, which places the "B" county first.
     */
    private class CountyComparator implements Comparator<County> {
        @Override
        public int compare(County lhs, County rhs) {
            String firstLetter1 = PinyinUtil.getFirstLetter(lhs.getAreaName());
            String firstLetter2 = PinyinUtil.getFirstLetter(rhs.getAreaName());
            return firstLetter1.compareTo(firstLetter2);
        }
    }
}
