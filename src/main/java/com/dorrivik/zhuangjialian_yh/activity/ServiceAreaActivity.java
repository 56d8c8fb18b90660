/*
 * Shows the service area as three swipeable tabs, each a ServiceAreaFragment, with a top-bar "发布"
 * button. That button opens PublishModeSelectActivity for a signed-in user and LoginActivity
 * otherwise. topData supplies the tab titles and fragments the pages, matched by index through an
 * inline FragmentPagerAdapter. After layout, optimisedTabLayout uses reflection on TabLayout
 * internals to size each tab to its text and centre it within one third of the screen width.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.ViewUtil;
import com.dorrivik.zhuangjialian_yh.fragment.ServiceAreaFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务区
 */
public class ServiceAreaActivity extends BaseActivity {
    /**
     * Titles and fragments are paired by position; getCount uses topData's size, so both lists
     * must keep the same length and order.
     */
    private List<String> topData = new ArrayList<>();
    private List<ServiceAreaFragment> fragments = new ArrayList<>();
    private ServiceAreaFragment fragment1;
    private ServiceAreaFragment fragment2;
    private ServiceAreaFragment fragment3;

    private TabLayout indicator;
    private ViewPager viewPager;

    private int subWidth;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_service_area);
        setTopTitle("服务");
        rightText.setText("发布");
        rightText.setOnClickListener(v -> {
            // An empty App.userid is treated as not signed in.
            if (TextUtils.isEmpty(App.userid)) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                startActivity(new Intent(this, PublishModeSelectActivity.class));
            }
        });
        rightText.setVisibility(View.VISIBLE);

        topData.add("人找活");
        topData.add("活找人");
        topData.add("供求信息");
        fragment1 = ServiceAreaFragment.getInstance(0, 1);
        fragment2 = ServiceAreaFragment.getInstance(1, 1);
        fragment3 = ServiceAreaFragment.getInstance(3, 1);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        indicator = findViewById(R.id.indicator);
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return topData.get(position);
            }

            @Override
            public int getCount() {
                return topData.size();
            }
        };


        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
        viewPager.setAdapter(pagerAdapter);
        indicator.setupWithViewPager(viewPager);
        // A limit of 3 covers both other pages, so all three fragments stay alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab slot is one third of the screen width, for example 1080 px gives 360 px.
        subWidth = (dm.widthPixels / 3);
        optimisedTabLayout(indicator);
    }

    private void optimisedTabLayout(final TabLayout tabLayout) {
        // Posting defers the work until the tabs are laid out, so their text widths can be read.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the private fields by name; if they are absent, getDeclaredField
                    // throws, the catch prints the error and the tabs keep their default layout.
                    Field mTabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
                    mTabStripField.setAccessible(true);

                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabLayout);
                    ViewUtil.dp2px(tabLayout.getContext(), 10);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);

                        //因为我们不能确定mTextView的长度，所以需要格局内容的长度，来设置Indicator左右两边的距离
                        int width = mTextView.getWidth();
                        // A width of 0 means the text is not laid out yet; measure(0,0) passes
                        // unspecified specs, so the text reports its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //setWidth的时候，布局使用的是LayoutParams，所以在这里也要设置好，否则无法改变。
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // Text 120 px wide in a 360 px slot gets 120 px margins on each side, so
                        // width plus margins fill the slot; text wider than the slot gives
                        // negative margins.
                        params.leftMargin = (subWidth - width) / 2;
                        params.rightMargin = (subWidth - width) / 2;
                        tabView.setLayoutParams(params);
                        tabView.postInvalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }
}
