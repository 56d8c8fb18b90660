package com.dorrivik.zhuangjialian_yh.city;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;

import java.util.List;

/**
 * 功能：区县列表。按拼音首字母排好，每组第一行上面显示字母（同城市列表）。
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> {

    private final List<County> data;
    private onMyItemClickListener listener;

    public CountryAdapter(List<County> data) {
        this.data = data;
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    /** The first row whose county starts with the letter, or -1. */
    public int getLetterPosition(String letter) {
        for (int i = 0; i < data.size(); i++) {
            if (PinyinUtil.getFirstLetter(data.get(i).getAreaName()).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String name = data.get(position).getAreaName();
        String letter = PinyinUtil.getFirstLetter(name);
        boolean first = position == 0 || !letter.equals(PinyinUtil.getFirstLetter(data.get(position - 1).getAreaName()));
        holder.letter.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.letter.setText(letter);
        holder.name.setText(name);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        TextView letter;
        TextView name;

        ViewHolder(View view) {
            super(view);
            letter = view.findViewById(R.id.letter);
            name = view.findViewById(R.id.name);
        }
    }

    public interface onMyItemClickListener {
        void onItemClick(View v, int pos);
    }
}
