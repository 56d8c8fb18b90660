/*
 * Picture grid for a publish screen; the caller owns the list, ADD entry included, and this
 * adapter only shows it and reports taps. The ADD cell shows the add icon and reports how many
 * more pictures may be chosen; every other cell loads its path or URL with Glide and reports
 * deletion and opening by its current position.
 */
package com.dorrivik.zhuangjialian_yh.picSelector;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrivik.zhuangjialian_yh.R;

import java.util.List;

/**
 * 功能：发布页的图片网格。每项是本地路径或网址，"-9" 是"添加"格（由调用方维护，放在最后）。
 * 点添加格回调还能选几张；图片格带删除键，点删除回调位置（由调用方删除），点图片回调 onItemClick。
 */
public class GridImgAdapter extends RecyclerView.Adapter<GridImgAdapter.ViewHolder> {

    /** The entry that stands for the "add" cell. */
    public static final String ADD = "-9";

    private Activity activity;
    private int itemLayoutRes;
    private List<String> data;
    /**
     * A limit on pictures, not on cells: the ADD cell does not count against it.
     */
    private int maxCount;
    private onMyItemClickListener listener;

    public GridImgAdapter(Activity activity, int itemLayoutRes, List<String> data, int maxCount) {
        this.activity = activity;
        this.itemLayoutRes = itemLayoutRes;
        this.data = data;
        this.maxCount = maxCount;
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    public interface onMyItemClickListener {
        void onPermissionRequest();

        void onDelete(int position);

        void onAdd(int surplusNum);

        void onItemClick(View v, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String entry = data.get(position);
        if (ADD.equals(entry)) {
            // Views are recycled, so a Glide load started for a picture cell is cleared here;
            // otherwise it could land on this reused view after the add icon is set.
            Glide.with(activity).clear(holder.img);
            holder.img.setImageResource(R.mipmap.grid_add);
            holder.del.setVisibility(View.GONE);
            holder.img.setOnClickListener(v -> {
                if (listener != null) {
                    // Counted at tap time, so deletions since binding are included; e.g. maxCount
                    // 9 with [a, b, -9] gives 9 − 2 = 7.
                    listener.onAdd(maxCount - imageCount());
                }
            });
        } else {
            Glide.with(activity).load(entry).into(holder.img);
            holder.del.setVisibility(View.VISIBLE);
            holder.del.setOnClickListener(v -> {
                if (listener != null) {
                    // Read when tapped rather than at bind time, because positions bound earlier
                    // go stale once the caller removes a cell.
                    listener.onDelete(holder.getAdapterPosition());
                }
            });
            holder.img.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    /** The pictures in the list, the "add" cell not counted. */
    private int imageCount() {
        int n = 0;
        for (String s : data) {
            if (!ADD.equals(s)) {
                n++;
            }
        }
        return n;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        ImageView del;

        ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            del = view.findViewById(R.id.del);
        }
    }
}
