package com.dorrivik.zhuangjialian_yh.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 功能：评价里的图片格子：PicAdapter 的图片和点击查看大图，用调用者给的布局；
 * 图片地址列表由调用者持有，它改了列表再刷新即可。
 */
public class PicEvalAdapter extends PicAdapter {

    private final int layoutId;

    public PicEvalAdapter(Activity context, int layoutId, ArrayList<String> data) {
        super(context);
        this.layoutId = layoutId;
        this.datas = data;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    /** Stable ids are asked for by the caller: a cell's id is its position. */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
