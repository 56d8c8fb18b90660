/*
 * Binds each message's title, time and text to a row, taken straight from the caller's list, which
 * the adapter never copies or changes. A row click hands the listener the clicked view and the
 * holder's adapter position, read at click time.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.bean.Define;

import java.util.List;

/**
 * 功能：消息列表，每行显示标题、时间和内容。列表由调用者持有，改动后由调用者通知刷新。
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {
    private List<Define.Message> data;
    private MsgAdapter.onMyItemClickListener listener;

    public MsgAdapter(List<Define.Message> data) {
        this.data = data;
    }

    public void setOnMyItemClickListener(MsgAdapter.onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MsgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MsgAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(MsgAdapter.ViewHolder holder, int position) {
        Define.Message message = data.get(position);
        holder.title.setText(message.messageTitle);
        // messageTime is shown as the string it is; no date parsing or formatting happens here.
        holder.time.setText(message.messageTime);
        holder.detail.setText(message.messageDetail);
        holder.itemView.setOnClickListener(view -> {
            // The listener is looked up on each click, so setting it after rows are bound still
            // takes effect.
            if (listener != null)
                listener.onItemClick(view, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * ViewHolder is an inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView time;
        private TextView detail;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            detail = itemView.findViewById(R.id.detail);
        }
    }

    public interface onMyItemClickListener {
        void onItemClick(View view, int position);
    }
}
