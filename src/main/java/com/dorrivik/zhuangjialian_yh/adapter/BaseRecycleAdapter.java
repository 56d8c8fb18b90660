/*
 * Base list adapter: subclasses supply an item layout and bind one item at a time, while this
 * class owns the data list, inflation, view caching and click dispatch. Callers replace the data
 * with refresh, append with either addData, or remove by index, and each of these calls
 * notifyDataSetChanged, so the whole list is rebound. On every bind, the item's click and
 * long-click listeners are set again and pass the item at the bound position to the registered
 * listeners. View lookups go through a per-holder id cache, so repeated binds avoid findViewById.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * RV适配器
 */

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleAdapter<T>.BaseViewHolder> {
    protected Context context;
    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    /**
     * Null until refresh or addData runs; while it is null, getItemCount reports 0.
     */
    protected ArrayList<T> datas;


    public BaseRecycleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout comes from the subclass.
        View rootView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        return new BaseViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Captured once per bind, so the listeners below report the position as it was at this
        // bind.
        final int tempPosition =holder.getAdapterPosition();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener == null) {

                } else {
                    if (datas != null) {
                        onItemClickListener.onItemClick(holder.itemView, tempPosition, datas.get(tempPosition));
                    } else {
                        onItemClickListener.onItemClick(holder.itemView, tempPosition, null);
                    }
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no listener is set leaves the long press unconsumed, so
                // other handlers can still get it.
                if (onItemLongClickListener == null) {
                    return false;
                } else {
                    if (datas != null) {
                        onItemLongClickListener.onItemLongClick(datas.get(tempPosition), tempPosition);
                    } else {
                        onItemLongClickListener.onItemLongClick(null, tempPosition);
                    }

                }
                return true;
            }
        });

        // If datas is null, the subclass still receives a call, with a null item.
        if (datas != null) {
            bindData(holder, tempPosition, datas.get(tempPosition));
        } else {
            bindData(holder, tempPosition, null);
        }
    }


    /**
     * 删除所有旧的数据，然后重新设置新的数据
     *
     * @param newDatas
     */
    public void refresh(ArrayList<T> newDatas) {
        // Keeps the caller's list object itself, so later edits made outside appear after the next
        // notify.
        this.datas = newDatas;
        notifyDataSetChanged();
    }

    /**
     * holder
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * 控件缓存
         */
        private Map<Integer, View> mViewMap = new HashMap<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 获得控件
         *
         * @param id
         * @return
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            // The first lookup of an id searches the item view and stores the result; later calls
            // for the same id reuse it.
            View view = mViewMap.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViewMap.put(id, view);
            }

            return (V) view;
        }
    }


    public interface OnItemClickListener<T> {
        /**
         * 点击条目
         *
         * @param view
         * @param position
         * @param data
         */
        void onItemClick(View view, int position, T data);
    }

    public interface OnItemLongClickListener<T> {
        /**
         * 长按
         *
         * @param data
         * @param position
         */
        void onItemLongClick(T data, int position);
    }

    public void addData(ArrayList<T> newData) {
        // Null input acts as an empty list, and the adapter is still notified.
        if (newData == null) {
            newData = new ArrayList<>();
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.addAll(newData);
        notifyDataSetChanged();
    }

    public void addData(T newData) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.add(newData);
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        // pos must be a valid index into datas.
        datas.remove(pos);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    protected abstract void bindData(BaseViewHolder holder, int position, T data);

    public abstract int getLayoutId();


    public void setItemText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }


    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<T> getDatas() {
        return datas;
    }
}
