/*
 * Lists the districts that searchDistrict returns for the city passed in the "city" extra, and
 * applies the tapped one as the app-wide location. Selecting a row writes province, city and
 * district into MainActivity.instance and closes CitySecActivity if it is open. It then updates
 * and reloads the home screen, re-runs the shop fragment's setup when one exists, calls
 * changeLocate and closes itself.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.adapter.CitySearchAdapter;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.fragment.HomeFragment;
import com.dorrivik.zhuangjialian_yh.fragment.ShopFragment;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能：区县搜索结果列表
 */

public class CountrySearchResultActivity extends BaseActivity {

    private NiceRecyclerView recyclerView;
    private CitySearchAdapter adapter;
    /**
     * Rows are only appended. getData is called once, from initData, so the list is filled a
     * single time per screen.
     */
    private List<Define.CitySearchBean> data = new ArrayList<>();

    private String city;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_country_search_result);

        city = getIntent().getStringExtra("city");
        setTopTitle(city);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CitySearchAdapter(data);
        adapter.setShowCity(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        adapter.setListener(new CitySearchAdapter.OnMyItemClickListener() {
            @Override
            public void onClick(int position) {
                // All three location values come from the tapped search row rather than from the
                // Intent.
                MainActivity.instance.chooseProvince = data.get(position).province;
                MainActivity.instance.chooseCity = data.get(position).city;
                MainActivity.instance.chooseArea = data.get(position).district;
                if (CitySecActivity.instance != null) {
                    CitySecActivity.instance.finish();
                }
                HomeFragment.instance.locateCity.setText(data.get(position).district);

                HomeFragment.instance.getHomeMsg();
                // Guarded by a null check, so the shop list is reloaded only when an instance
                // exists.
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
        getData();
    }

    private void getData() {
        httpInterface.searchDistrict(city, "", new MApiResultCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    Define.CitySearchList citySearchList = JSON.parseObject(s, Define.CitySearchList.class);

                    List<Define.CitySearchBean> infos = citySearchList.dataList;
                    // A null or empty dataList adds nothing, but the adapter is still notified.
                    if (infos != null && infos.size() > 0)
                        data.addAll(infos);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {

                }
            }

            @Override
            public void onFinish(String s) {

            }

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onFail(String resultInfo) {
            }
        });
    }
}
