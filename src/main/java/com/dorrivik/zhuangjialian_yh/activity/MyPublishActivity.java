/*
 * Shows the user's own posts in two swipeable tabs, each backed by a ServiceAreaFragment, with a
 * header action that opens PublishModeSelectActivity to create a new post. initView builds the
 * title list and the fragment list in matching order, gives both to a FragmentPagerAdapter, and
 * links the TabLayout to the ViewPager. It then stores half the screen width and posts a
 * reflection pass that sizes each tab view to its text width and centers it within its half.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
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
import com.dorrivik.zhuangjialian_yh.fragment.ServiceAreaFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyPublishActivity extends BaseActivity {

	private List<String> topData = new ArrayList<>();	//选项卡标题
	private List<ServiceAreaFragment> fragments = new ArrayList<>();
	private ServiceAreaFragment fragment1;	//人找活
	private ServiceAreaFragment fragment2;  //活找人
	private ViewPager viewPager;
	private TabLayout indicator;
	private int subWidth;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContainer(R.layout.activity_my_publish);
		setTopTitle("我的发布");
		rightText.setText("发布");
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,PublishModeSelectActivity.class);
				startActivity(intent);
			}
		});
		rightText.setVisibility(View.VISIBLE);
		topData.add("人找活");		//0
		topData.add("活找人");		//1
		// The first factory argument matches the tab index in topData, so the fragment at position
		// 0 sits under the first title and the fragment at position 1 under the second.
		fragment1 = ServiceAreaFragment.getInstance(0,0,true);
		fragment2 = ServiceAreaFragment.getInstance(1,0,true);
		fragments.add(fragment1);
		fragments.add(fragment2);
		indicator = findViewById(R.id.indicator);
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
				// Fixed at 2, which must stay equal to the sizes of both fragments and topData,
				// since getItem and getPageTitle index straight into those lists.
				return 2;
			}
		};
		viewPager = findViewById(R.id.viewPager);
		indicator = findViewById(R.id.indicator);
		viewPager.setAdapter(adapter);
		indicator.setupWithViewPager(viewPager);
		// A limit of 2 keeps both pages attached while the other one is shown, so neither fragment
		// is torn down when the user swipes.
		viewPager.setOffscreenPageLimit(2);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Half the width because there are exactly two tabs; each tab gets one half as the span
		// its margins center it in.
		subWidth = dm.widthPixels/2;
		optimisedTabLayout(indicator);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {

	}

	/**
	 * Reads the private fields "mTabStrip" and "mTextView" by reflection. If either is missing,
	 * the exception is caught and the tabs keep the default layout.
	 */
	private void optimisedTabLayout(final TabLayout tabLayout){
		// Posted so it runs after the TabLayout has been laid out and the tab text views have real
		// widths.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				try {
					Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
					mTabStrip.setAccessible(true);
					LinearLayout ll_tab = (LinearLayout) mTabStrip.get(tabLayout);
					ViewUtil.dp2px(tabLayout.getContext(), 10);
					for (int i = 0; i < ll_tab.getChildCount(); i++) {
						View child = ll_tab.getChildAt(i);
						Field mTextView = child.getClass().getDeclaredField("mTextView");
						mTextView.setAccessible(true);
						TextView tv_tab = (TextView) mTextView.get(child);
						// Padding is cleared so that only the margins computed below set the
						// spacing.
						child.setPadding(0, 0, 0, 0);
						int width= tv_tab.getWidth();
						if(width == 0){
							// A zero width means the view hasn't been laid out yet; measure(0, 0)
							// passes UNSPECIFIED specs, so getMeasuredWidth gives the text's
							// natural width.
							tv_tab.measure(0, 0);
							width = tv_tab.getMeasuredWidth();
						}
						//用左右外边距让每个tab在半个屏宽内居中
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
						params.width = width;
						// On a 1080 px screen subWidth is 540; a 120 px label gets 210 px on each
						// side, and 210 + 120 + 210 fills its 540 px half.
						params.leftMargin = (subWidth-width)/2;
						params.rightMargin = (subWidth-width)/2;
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
