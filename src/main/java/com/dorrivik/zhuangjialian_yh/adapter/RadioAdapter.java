/*
 * Shows second-level categories as checkboxes that behave like radio buttons: one checked position
 * is tracked, and every tap redraws all rows so only that row appears checked. The row layout
 * comes from the constructor and must contain a CheckBox with id radio.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.bean.Define;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ViewHolder> {

    private List<Define.SecondClassify> data = new ArrayList<>();
    private int resourceId;
    /**
     * -1 means no row is checked; setCurrentCheck and clearCheck change only this field, so the
     * caller must notify the adapter to redraw.
     */
    private int currentCheck = -1;

    public RadioAdapter(int resourceId, List<Define.SecondClassify> data) {
        this.resourceId = resourceId;
        this.data = data;
    }

    public void setCurrentCheck(int currentCheck) {
        this.currentCheck = currentCheck;
    }

    public int getCurrentCheck() {
        return currentCheck;
    }

    private onMyItemClickListener listener;
    public void setOnMyItemClickListener(onMyItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        String name = data.get(position).name;
        // Set on every bind because holders are reused; a recycled row could otherwise keep
        // another row's check.
        holder.radio.setChecked(position == this.currentCheck);
        holder.radio.setText(name);
        holder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either way the tapped row becomes the checked one, so tapping the already
                // checked row keeps it checked rather than clearing it, and the listener is still
                // called.
                if (position == currentCheck ? true : false){
                    currentCheck = position;
                    notifyDataSetChanged();
                }else {
                    currentCheck = position;
                    notifyDataSetChanged();
                }
                if (listener != null){
                    listener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public CheckBox radio;

        public ViewHolder(View view) {
            super(view);
            radio = view.findViewById(R.id.radio);
        }
    }

    public void clearCheck(){
        this.currentCheck = -1;
    }

    public interface onMyItemClickListener{
        void onItemClick(View view, int position);
    }
}
