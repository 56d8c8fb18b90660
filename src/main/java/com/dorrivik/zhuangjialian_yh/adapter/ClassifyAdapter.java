/*
 * Lists classification entries, each with an image and a name, from a list given at construction.
 * Clicking a row sends its position and the entry's firstGoodsId and firstGoodsName to the
 * registered listener; with no listener set, clicks do nothing.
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
import com.dorrivik.zhuangjialian_yh.bean.Define;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter  extends RecyclerView.Adapter<ClassifyAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with its argument, so getItemCount depends on that
     * argument being non-null.
     */
    private List<Define.Classify> data = new ArrayList<>();
    private onMyItemClickListener listener;

    public ClassifyAdapter(List<Define.Classify> data) {
        this.data = data;
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ClassifyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classify, parent, false);
        return new ClassifyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassifyAdapter.ViewHolder holder, final int position) {

        try {

            String img = data.get(position).firstGoodsImg;
            // A null or empty url shows the placeholder directly, without making a request. Loads
            // use the application context rather than the view's own context.
            if (!TextUtils.isEmpty(img)) {
                // Load errors fall back to the same placeholder used for an empty url.
                Glide.with(holder.img.getContext().getApplicationContext())
                        .applyDefaultRequestOptions(new RequestOptions().error(R.mipmap.classify_pd))
                        .load(img)
                        .into(holder.img);
            } else {
                holder.img.setImageResource(R.mipmap.classify_pd);
            }

            holder.text.setText(data.get(position).firstGoodsName);
        }catch (Exception e){
            // A failure while binding is caught, so the row keeps whatever was already set, and
            // the click listener below is still attached.
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position captured at bind time is used to read the item again when the
                    // click happens.
                    listener.onItemClick(v, position,data.get(position).firstGoodsId,data.get(position).firstGoodsName);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 对外公开的点击事件的回调接口
     */
    public interface onMyItemClickListener {
        public void onItemClick(View view, int position, String goodsId, String goodsName);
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
}
