package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 功能：网格布局，高度为 wrap_content 时量出全部行（放在 ScrollView、ViewPager 页里不用自己滚动）。
 * 支持库的 GridLayoutManager 本身就按内容自动测量。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
