/*
 * Lists the user's orders in tabs served by MyOrderListPagerAdapter. The "type" extra picks the
 * starting tab: All, DFK, DPS, PSZ, DQH and DPJ map to positions 0 to 5. On screens wider than
 * 420dp, the tab bar fills the width and each tab is centered in a sixth of the screen. Narrower
 * screens use a wrap-content bar instead. initView reads the intent and finds the views, initEvent
 * attaches the adapter and tabs, and initData selects the starting page.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.ViewUtil;
import com.dorrivik.zhuangjialian_yh.adapter.MyOrderListPagerAdapter;
import com.dorrivik.zhuangjialian_yh.type.MyOrderListType;

import java.lang.reflect.Field;

public class MyOrderListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Null when the intent has no "type" extra; the pager then stays on its first page.
     */
    private MyOrderListType type;
    /**
     * One tab's share of the screen width. It is set only on the wide-screen branch, which is also
     * the only branch that runs optimisedTabLayout.
     */
    private int subWidth;
    private MyOrderListPagerAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_my_order_list);
        setTopTitle("我的订单");
        setTopPrimaryColor(0x67);

        getIntentData(getIntent());
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void initData() {
        // The selection relies on the adapter already being attached by initEvent, because
        // ViewPager ignores setCurrentItem while it has no adapter.
        if (type != null && viewPager != null)
            switch (type) {
                case All:
                    viewPager.setCurrentItem(0);
                    break;
                case DFK:
                    viewPager.setCurrentItem(1);
                    break;
                case DPS:
                    viewPager.setCurrentItem(2);
                    break;
                case PSZ:
                    viewPager.setCurrentItem(3);
                    break;
                case DQH:
                    viewPager.setCurrentItem(4);
                    break;
                case DPJ:
                    viewPager.setCurrentItem(5);
                    break;
            }
    }

    private void getIntentData(Intent intent) {
        if (intent == null)
            return;

        type = (MyOrderListType) intent.getSerializableExtra("type");
    }

    @Override
    protected void initEvent() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The 420dp threshold is converted to pixels. For example, at a density of 3 that is 1260
        // pixels, so a 1440-pixel screen takes the wide branch, with subWidth 1440 / 6 = 240.
        if (dm.widthPixels > ViewUtil.dp2px(getApplicationContext(), 420)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            tabLayout.setLayoutParams(params);
            tabLayout.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

            subWidth = dm.widthPixels / 6;
            // This only posts work, which runs after setupWithViewPager below has created the tabs
            // it resizes.
            optimisedTabLayout(tabLayout);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            tabLayout.setLayoutParams(params);
            // In wrap-content mode the tab bar keeps its natural width, and overscroll is always
            // enabled.
            tabLayout.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }

        adapter = new MyOrderListPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);

        // Called after setAdapter so the tabs are built from the adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    // Centers each tab's text within an equal share of the screen width via TabLayout internals
    private void optimisedTabLayout(final TabLayout tabLayout) {
        // Runs after layout so the tabs exist. If the private fields are missing, the exception is
        // caught and the tab sizes are left as they were.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
                    mTabStrip.setAccessible(true);
                    LinearLayout ll_tab = (LinearLayout) mTabStrip.get(tabLayout);
                    for (int i = 0; i < ll_tab.getChildCount(); i++) {
                        View child = ll_tab.getChildAt(i);
                        Field mTextView = child.getClass().getDeclaredField("mTextView");
                        mTextView.setAccessible(true);
                        TextView tv_tab = (TextView) mTextView.get(child);
                        child.setPadding(0, 0, 0, 0);
                        int width = tv_tab.getWidth();
                        // An unmeasured text view reports 0, so it is measured unconstrained to
                        // get its natural width.
                        if (width == 0) {
                            tv_tab.measure(0, 0);
                            width = tv_tab.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        params.width = width;
                        // The spare space is split evenly. With subWidth 240 and width 100, each
                        // margin is 70, so every tab fills 240 pixels.
                        params.leftMargin = (subWidth - width) / 2;
                        params.rightMargin = (subWidth - width) / 2;
                        child.setLayoutParams(params);
                        child.postInvalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
