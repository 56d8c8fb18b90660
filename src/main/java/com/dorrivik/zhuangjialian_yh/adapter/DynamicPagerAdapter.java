/*
 * Lets a ViewPager page through plain views instead of fragments. Subclasses build each page in
 * getView, and instantiateItem adds that page to the container and returns the view itself as the
 * page key. isViewFromObject then matches pages by identity, and destroyItem removes the view
 * again.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class DynamicPagerAdapter extends PagerAdapter {

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract View getView(ViewGroup container, int position);
}
