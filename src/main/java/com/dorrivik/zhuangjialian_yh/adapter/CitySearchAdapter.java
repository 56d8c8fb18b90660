/*
 * Shows each search hit as one text row built from its province and city, with the district added
 * only while showCity is false. The caller's list is read in place. showCity switches the row
 * format for every row at once. A click reports the holder's current adapter position to the
 * listener set with setListener.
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
 * 功能：城市、区县搜索结果。按市搜时一行显示"省 市"，按区县搜时显示"省 市 区县"；行高 35dp。
 */
public class CitySearchAdapter extends RecyclerView.Adapter<CitySearchAdapter.ViewHolder> {

    private final List<Define.CitySearchBean> data;
    /**
     * Defaults to true, so rows show province and city until setShowCity(false) is called.
     */
    private boolean showCity = true;
    private OnMyItemClickListener listener;

    public CitySearchAdapter(List<Define.CitySearchBean> data) {
        this.data = data;
    }

    public void setShowCity(boolean showCity) {
        this.showCity = showCity;
        // Every row must be rebound because the text of rows already on screen depends on this
        // flag.
        notifyDataSetChanged();
    }

    public boolean isShowCity() {
        return showCity;
    }

    public void setListener(OnMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_search, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Define.CitySearchBean bean = data.get(position);
        // Null fields become empty through part, and trim drops the spaces this leaves at either
        // end; with province "P", city null and showCity true, the row becomes "P " and is shown
        // as "P".
        String text = part(bean.province) + " " + part(bean.city);
        if (!showCity) {
            text = text + " " + part(bean.district);
        }
        holder.text.setText(text.trim());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still fires; a
                // click that arrives while the item has no position, as right after its removal,
                // is dropped.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    private static String part(String s) {
        return s == null ? "" : s;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
        }
    }

    public interface OnMyItemClickListener {
        void onClick(int position);
    }
}
