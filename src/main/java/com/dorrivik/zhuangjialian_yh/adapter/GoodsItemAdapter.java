/*
 * Fills one goods row per BaseListBean in layout_goods_item with the commodity picture, title,
 * parameter text, price and purchase quantity.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.GlideUtils;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;

/**
 * Only supplies the row layout and the per-item binding, while the list and the holder's view
 * lookup come from BaseRecycleAdapter.
 */
public class GoodsItemAdapter extends BaseRecycleAdapter<BaseListBean> {


    public GoodsItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, BaseListBean bean) {
        ImageView iv_img = holder.getView(R.id.iv_img);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_type = holder.getView(R.id.tv_type);
        TextView tv_price = holder.getView(R.id.tv_price);
        TextView tv_count = holder.getView(R.id.tv_count);
        // The picture goes through GlideUtils with the adapter's context, unlike the other
        // adapters here that call Glide directly.
        GlideUtils.load(context, iv_img, bean.getCommodityPic());
        tv_title.setText(bean.getCommodityTitle());
        tv_type.setText(bean.getCommodityParam());
        // The price is formatted by sortPrice and prefixed with "¥ ". The quantity reads as
        // "X" + count.
        tv_price.setText("¥ " + StringUtil.sortPrice(bean.getCommodityPrice()));
        tv_count.setText("X" + bean.getCommodityBuyNum());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_goods_item;
    }
}
