/*
 * Shows the user's coupons in three swipeable tabs: unused, expired and used. Each tab is a
 * CouponFragment built with index 0, 1 or 2. A FragmentPagerAdapter serves the fragments and
 * titles from two lists kept in the same order, and the TabLayout is linked to the ViewPager.
 * After layout, optimisedTabLayout reaches into TabLayout's private fields and resizes each tab so
 * it sits centered in a third of the screen width.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.ViewUtil;
import com.dorrivik.zhuangjialian_yh.fragment.CouponFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity {

    private TabLayout indicator;
    private ViewPager viewPager;

    private CouponFragment fragment1;
    private CouponFragment fragment2;
    private CouponFragment fragment3;

    /**
     * One tab's share of the screen width in pixels. It is set before optimisedTabLayout is
     * posted, which reads it when it runs.
     */
    private int subWidth;
    /**
     * Titles are looked up by pager position, so index i here must describe fragments.get(i).
     */
    private List<String> topData = new ArrayList<>();
    private List<CouponFragment> fragments = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_my_coupon);
        setTopPrimaryColor(0x67);
        setTopTitle("优惠券");

        topData.add("未使用");
        topData.add("已过期");
        topData.add("已使用");

        // The index passed here lines up with the title order above: 0 is unused, 1 expired, 2
        // used.
        fragment1 = CouponFragment.getInstance(0);
        fragment2 = CouponFragment.getInstance(1);
        fragment3 = CouponFragment.getInstance(2);

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        indicator = findViewById(R.id.indicator);

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            @Nullable
            public CharSequence getPageTitle(int position) {
                return topData.get(position);
            }

            @Override
            public int getCount() {
                // This fixed count must match the size of both lists, or getItem and getPageTitle
                // would read past their ends.
                return 3;
            }
        };

        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
        viewPager.setAdapter(adapter);
        indicator.setupWithViewPager(viewPager);
        // With three pages, a limit of 3 keeps every other page alive from any position, so
        // switching tabs never destroys a fragment's view.
        viewPager.setOffscreenPageLimit(3);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080-pixel-wide screen gives each tab 360 pixels.
        subWidth = dm.widthPixels / 3;
        optimisedTabLayout(indicator);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    // Centers each tab's text within an equal share of the screen width via TabLayout internals
    private void optimisedTabLayout(final TabLayout tabLayout) {
        // Posting delays the work until after the pending layout pass, when the tab views exist
        // and may already have widths.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fields are looked up by their private names. If a name is not found, the
                    // exception is caught below and the tabs keep their default sizing.
                    Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
                    mTabStrip.setAccessible(true);
                    LinearLayout ll_tab = (LinearLayout) mTabStrip.get(tabLayout);
                    ViewUtil.dp2px(tabLayout.getContext(), 10);
                    for (int i = 0; i < ll_tab.getChildCount(); i++) {
                        View child = ll_tab.getChildAt(i);
                        Field mTextView = child.getClass().getDeclaredField("mTextView");
                        mTextView.setAccessible(true);
                        TextView tv_tab = (TextView) mTextView.get(child);
                        child.setPadding(0, 0, 0, 0);
                        int width = tv_tab.getWidth();
                        // A text view that has not been laid out yet reports 0. measure(0, 0) uses
                        // UNSPECIFIED in both directions, so it gets the text's natural size.
                        if (width == 0) {
                            tv_tab.measure(0, 0);
                            width = tv_tab.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        params.width = width;
                        // Each side gets half the leftover space. With width 120 and subWidth 360,
                        // both margins are 120, filling exactly 360 pixels. Text wider than
                        // subWidth gives negative margins.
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
