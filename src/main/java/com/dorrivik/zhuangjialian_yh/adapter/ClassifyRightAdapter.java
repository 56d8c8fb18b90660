/*
 * Binds each classify entry to a grid cell that shows an image and a name. The image is loaded
 * through Glide when the entry has one, and the local placeholder drawable is shown otherwise. The
 * list is the caller's and is read in place. Clicks go to the listener with the clicked view and
 * the holder's adapter position at the moment of the click.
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

import java.util.List;

/**
 * 功能：分类页右边的三级分类格子，图片加名字。
 */
public class ClassifyRightAdapter extends RecyclerView.Adapter<ClassifyRightAdapter.ViewHolder> {

    private final List<Define.SecondClassify> data;
    private onMyItemClickListener listener;

    public ClassifyRightAdapter(List<Define.SecondClassify> data) {
        this.data = data;
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classify_right, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Define.SecondClassify item = data.get(position);
        // An empty or null image means no request is made; the same drawable serves as placeholder
        // and as error image, so a slow or failed load looks the same as no image.
        if (!TextUtils.isEmpty(item.image)) {
            // Glide is bound to the application context, so the request follows the application
            // lifecycle rather than the activity's.
            Glide.with(holder.img.getContext().getApplicationContext())
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.classify_pd).error(R.mipmap.classify_pd))
                    .load(item.image).into(holder.img);
        } else {
            holder.img.setImageResource(R.mipmap.classify_pd);
        }
        holder.text.setText(item.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still fires; clicks
                // that arrive while the item has no position, such as right after its removal, are
                // dropped.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView text;

        ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            text = view.findViewById(R.id.text);
        }
    }

    public interface onMyItemClickListener {
        void onItemClick(View view, int position);
    }
}
