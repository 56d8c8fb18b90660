/*
 * Shows shops as cards with a picture and a name from item_niceshop_scroll, and gives the first
 * and last cards extra outer margins. Each picture is loaded through Glide with rounded corners
 * and falls back to shop_pd. Taps go to the optional listener with the position the card was bound
 * at.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.CenterCropRoundCornerTransform;
import com.dorrivik.zhuangjialian_yh.Util.ViewUtil;
import com.dorrivik.zhuangjialian_yh.bean.Define;

import java.util.ArrayList;
import java.util.List;

public class NiceShopAdapter extends RecyclerView.Adapter<NiceShopAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, which is stored by
     * reference.
     */
    private List<Define.Shop> data = new ArrayList<>();
    private onMyItemClickListener listener;

    public NiceShopAdapter(List<Define.Shop> data) {
        this.data = data;
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_niceshop_scroll, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int p = holder.getAdapterPosition();
        // The params object is changed in place, so the new margins take effect through the item
        // view's existing layout params.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first card gets 12dp on the left, and the last card gets 5dp on the left and 12dp on
        // the right. All other cards get 5dp on the left, and no card gets vertical margins. With
        // three shops, position 1 takes the middle branch and position 2 the last-card branch. A
        // single shop matches position 0 first, so it gets no right margin.
        if (p == 0) {
            layoutParams.setMargins(ViewUtil.dp2px(holder.itemView.getContext(), 12), 0,
                    0, 0);
        } else if(p == data.size()-1) {
            layoutParams.setMargins(ViewUtil.dp2px(holder.itemView.getContext(), 5), 0,
                    ViewUtil.dp2px(holder.itemView.getContext(), 12), 0);
        }else{
            layoutParams.setMargins(ViewUtil.dp2px(holder.itemView.getContext(), 5), 0,
                    0, 0);
        }

        String pic = data.get(p).shopImg;
        // Only a non-empty URL goes to Glide, which applies a center crop with 2.5dp corners. A
        // load error shows shop_pd, the same image used when the URL is empty.
        if (!TextUtils.isEmpty(pic))
            Glide.with(holder.img.getContext().getApplicationContext())
                    .setDefaultRequestOptions(new RequestOptions()
                            .error(R.mipmap.shop_pd)
                            .transform(new CenterCropRoundCornerTransform(ViewUtil.dp2px(holder.img.getContext().getApplicationContext(), 2.5f))))
                    .load(pic).into(holder.img);
        else
            holder.img.setImageResource(R.mipmap.shop_pd);

        holder.text.setText(data.get(p).shopName);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when this card was bound.
                if (listener != null)
                    listener.onItemClick(view, p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;
        public TextView text;


        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            text = itemView.findViewById(R.id.text);
        }
    }

    public interface onMyItemClickListener {
        void onItemClick(View view, int position);
    }

}
