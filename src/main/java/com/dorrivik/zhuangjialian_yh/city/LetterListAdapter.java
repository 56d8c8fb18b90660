/*
 * Base adapter for place lists: subclasses only say how to read a row's name, and each bound row
 * compares its first letter with the row above to decide whether to show the letter header. The
 * data must already be sorted by first letter, because headers and getLetterPosition both expect
 * each letter's rows to be adjacent. The list is kept by reference, so after changing it the
 * caller has to notify the adapter.
 */
package com.dorrivik.zhuangjialian_yh.city;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;

import java.util.List;

/**
 * 功能：按拼音首字母排好的地名列表（城市、区县）；每组第一行上面显示字母。
 */
public abstract class LetterListAdapter<T> extends RecyclerView.Adapter<LetterListAdapter.ViewHolder> {

    private final List<T> data;
    private onMyItemClickListener listener;

    LetterListAdapter(List<T> data) {
        this.data = data;
    }

    /** The place name of a row. */
    protected abstract String text(T item);

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    /** The first row whose name starts with the letter, or -1. */
    public int getLetterPosition(String letter) {
        // Scans from the top, so the hit is the first row of that letter's group; every name is
        // converted again on each call.
        for (int i = 0; i < data.size(); i++) {
            if (PinyinUtil.getFirstLetter(text(data.get(i))).equals(letter)) {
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
        String name = text(data.get(position));
        String letter = PinyinUtil.getFirstLetter(name);
        // The header shows on row 0 and wherever the letter changes; e.g. 安阳, 北京, 保定 show A, B and
        // no header on 保定.
        boolean first = position == 0 || !letter.equals(PinyinUtil.getFirstLetter(text(data.get(position - 1))));
        holder.letter.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.letter.setText(letter);
        holder.name.setText(name);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a row moved since binding reports where
                // it is now; NO_POSITION during removal is ignored.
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
        void onItemClick(View view, int position);
    }
}
