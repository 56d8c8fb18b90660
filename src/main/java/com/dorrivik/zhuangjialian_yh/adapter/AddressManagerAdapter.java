/*
 * Binds BaseListBean rows from one list held by reference: setData swaps the reference and addData
 * appends into the held list. Clicks on a row, on its edit button and on its delete button call
 * back with the row's adapter position, read at click time. Each of the three listeners is
 * optional and checked for null before use.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.listener.OnDeleteListener;
import com.dorrivik.zhuangjialian_yh.listener.OnEditListener;
import com.dorrivik.zhuangjialian_yh.listener.OnItemClickListener;

import java.util.List;

/**
 * 功能：收货地址列表。每行显示姓名、电话、地区加详细地址和默认标记，带编辑和删除按钮。
 * setData 换成给定的列表，addData 接在后面；刷新由调用方 notifyDataSetChanged。
 */
public class AddressManagerAdapter extends RecyclerView.Adapter<AddressManagerAdapter.ViewHolder> {

    private List<BaseListBean> data;
    private OnEditListener onEditListener;
    private OnDeleteListener onDeleteListener;
    private OnItemClickListener onItemClickListener;

    public AddressManagerAdapter(List<BaseListBean> data) {
        this.data = data;
    }

    public void setData(List<BaseListBean> data) {
        this.data = data;
    }

    public void addData(List<BaseListBean> data) {
        // Appends to the held list itself, so that list must be mutable and non-null, and the
        // caller's own list object changes too.
        this.data.addAll(data);
    }

    public List<BaseListBean> getData() {
        return data;
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BaseListBean bean = data.get(position);
        holder.tvName.setText(bean.getUsername());
        holder.tvPhone.setText(bean.getUserPhone());
        // City and address are joined with no separator, and a null part counts as empty: city "A"
        // and address "B" give "AB".
        holder.tvAddress.setText((bean.getCity() == null ? "" : bean.getCity()) + (bean.getAddress() == null ? "" : bean.getAddress()));
        // The default tag shows only when isdefault is exactly "1"; null or any other value hides
        // it.
        holder.tvDefault.setVisibility("1".equals(bean.getIsdefault()) ? View.VISIBLE : View.GONE);
        // New listeners are set on each bind, replacing those left from the row a recycled holder
        // showed before.
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    // The position is read when the button is clicked, not captured at bind time,
                    // so a row that has moved since binding reports its new index. It can be
                    // NO_POSITION (-1) while the adapter is updating, and the listener receives
                    // that value as is.
                    onEditListener.onEditListener(holder.getAdapterPosition());
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per holder here, not on each bind.
         */
        TextView tvName, tvPhone, tvAddress, tvDefault, tvEdit, tvDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvDefault = itemView.findViewById(R.id.tvDefault);
            tvEdit = itemView.findViewById(R.id.tvEdit);
            tvDelete = itemView.findViewById(R.id.tvDelete);
        }
    }
}
