/*
 * Binds each Define.Shop's image, name and description to a row, loading the image through Glide
 * with one drawable as placeholder and error image. The list is the caller's and is read in place,
 * so after removing a shop on cancel the caller must notify the adapter. A row click and a tap on
 * the cancel view go to two separate listeners, and each is given the holder's adapter position.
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
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.listener.OnCancelListener;
import com.dorrivik.zhuangjialian_yh.listener.OnItemClickListener;

import java.util.List;

/**
 * 功能：关注的店铺（图标、店名、简介），每行有"取消关注"。点击行或取消都回调位置。列表由调用方持有并原地修改。
 */
public class StoreCollectAdapter extends RecyclerView.Adapter<StoreCollectAdapter.ViewHolder> {

    private List<Define.Shop> data;
    private OnCancelListener cancelListener;
    /**
     * Both listeners are optional; if either is unset, the matching tap does nothing.
     */
    private OnItemClickListener itemClickListener;

    public StoreCollectAdapter(List<Define.Shop> data) {
        this.data = data;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_collect, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Define.Shop shop = data.get(position);
        // Using the application context keeps the request from being tied to the activity's
        // lifecycle.
        Glide.with(holder.itemView.getContext().getApplicationContext())
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.shop_pd).error(R.mipmap.shop_pd))
                .load(shop.shopImg).into(holder.img);
        holder.name.setText(shop.shopName);
        holder.des.setText(shop.shopDesc);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        // The cancel view has its own click listener, so a tap on it is handled there and does not
        // also count as a row click.
        holder.cancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                // The position is read at tap time, so it still matches the row after earlier rows
                // were removed and the adapter notified.
                cancelListener.onCancel(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;
        TextView des;
        TextView cancel;

        ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            name = view.findViewById(R.id.name);
            des = view.findViewById(R.id.des);
            cancel = view.findViewById(R.id.cancel);
        }
    }
}
