/*
 * Shows the title of each BaseListBean as one row and reports row clicks by adapter position.
 * setData swaps the list reference without notifying, so the caller must call a notify method
 * afterwards for the change to reach the screen.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;

import java.util.List;

/**
 * 功能：常见问题列表，每行一个问题标题；setData 换成给定的列表。
 */
public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.ViewHolder> {

    private List<BaseListBean> data;
    private OnMyItemClickListener listener;

    public QuestionListAdapter(List<BaseListBean> data) {
        this.data = data;
    }

    public void setData(List<BaseListBean> data) {
        this.data = data;
    }

    /**
     * Returns the list itself, so changes made through it change what the adapter shows once it is
     * notified.
     */
    public List<BaseListBean> getData() {
        return data;
    }

    public void setListener(OnMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvTitle.setText(data.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read when the click happens, so the listener gets the
                    // row's current position.
                    listener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with null data.
        return data == null ? 0 : data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }

    public interface OnMyItemClickListener {
        void onClick(int position);
    }
}
