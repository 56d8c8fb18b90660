/*
 * Fills each card from a BaseListBean's goods image, title and price. The image is loaded through
 * Glide, with one drawable as both placeholder and error image. The list is held by reference, so
 * the caller changes it and then notifies the adapter. A card click passes the holder's adapter
 * position to the OnItemClickListener set with setOnItemClick.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.listener.OnItemClickListener;

import java.util.List;

/**
 * 功能：收藏的商品卡片（图片、标题、价格），两列网格；点击卡片回调位置。列表由调用方持有并原地修改。
 */
public class GoodsCollectAdapter extends RecyclerView.Adapter<GoodsCollectAdapter.ViewHolder> {

    private List<BaseListBean> data;
    private OnItemClickListener listener;

    public GoodsCollectAdapter(List<BaseListBean> data) {
        this.data = data;
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_collect, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BaseListBean bean = data.get(position);
        // The application context ties the Glide request to the application lifecycle instead of
        // the screen's.
        Glide.with(holder.itemView.getContext().getApplicationContext())
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.shop_pd).error(R.mipmap.shop_pd))
                .load(bean.getGoodsImage()).into(holder.img);
        holder.title.setText(bean.getGoodsTitle());
        // The price string is shown as it comes after a "¥ " prefix, with no number formatting;
        // "12.5" shows as "¥ 12.5".
        holder.price.setText("¥ " + bean.getGoodsPrice());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the click happens, so it reflects moves or removals
                // made after binding.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title;
        TextView price;

        ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            title = view.findViewById(R.id.title);
            price = view.findViewById(R.id.price);
        }
    }
}
