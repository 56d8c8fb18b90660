/*
 * Binds shop coupons from the caller's list into cards inflated from item_coupon_shop. Each card
 * shows the formatted discount, the minimum spend, the expiry time and the shop the coupon is
 * limited to. onBindViewHolder reads the list by adapter position and also sets each card's
 * margins and the discount text size. Taps on a card go to the optional onMyItemClickListener with
 * the position the card was bound at.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.Util.ViewUtil;
import com.dorrivik.zhuangjialian_yh.bean.Define;

import java.util.ArrayList;
import java.util.List;

public class CouponShopAdapter extends RecyclerView.Adapter<CouponShopAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, which is stored by
     * reference rather than copied.
     */
    private List<Define.ShopCoupon> data = new ArrayList<>();
    private CouponShopAdapter.onMyItemClickListener listener;

    public CouponShopAdapter(List<Define.ShopCoupon> data) {
        this.data = data;
    }

    public void setOnMyItemClickListener(CouponShopAdapter.onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CouponShopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponShopAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_coupon_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(CouponShopAdapter.ViewHolder holder, int position) {
        // The position is read from the holder, and this one value both indexes data and is
        // captured by the click handler below.
        int p = holder.getAdapterPosition();

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(layoutParams);
        // Every card gets 15dp on the left and 8dp below, and only the first card also gets 8dp on
        // top. The result is an 8dp gap above the first card and an 8dp gap between each pair of
        // cards.
        if (p == 0) {
            layoutParams.setMargins(ViewUtil.dp2px(holder.itemView.getContext(), 15), ViewUtil.dp2px(holder.itemView.getContext(), 8),
                    0, ViewUtil.dp2px(holder.itemView.getContext(), 8));
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            layoutParams.setMargins(ViewUtil.dp2px(holder.itemView.getContext(), 15), 0,
                    0, ViewUtil.dp2px(holder.itemView.getContext(), 8));
            holder.itemView.setLayoutParams(layoutParams);
        }

        // The view shows the sortCouponPrice result, but the size chosen below follows the raw
        // string. For example, "100.00" has 6 characters and gets 22sp, "1234.50" has 7 and gets
        // 18sp, and "50" gets 30sp.
        holder.discount.setText(StringUtil.sortCouponPrice(data.get(p).securitiesPrice));

        // Shrink the text for longer amounts
        String discount = data.get(p).securitiesPrice;
        // Length is measured on the raw securitiesPrice, not the formatted text. A null or empty
        // price falls through to 30sp.
        if (!TextUtils.isEmpty(discount) && discount.length() > 6)
            holder.discount.setTextSize(18);
        else if (!TextUtils.isEmpty(discount) && discount.length() > 4)
            holder.discount.setTextSize(22);
        else
            holder.discount.setTextSize(30);

        // Reads as "满 X 可用" (usable when spending at least X), with the minimum formatted by the
        // same sortCouponPrice call as the discount.
        holder.name.setText("满" + StringUtil.sortCouponPrice(data.get(p).securitiesFullPrice) + "可用");

        // The end time is appended exactly as received, with no formatting.
        holder.deadline.setText("有效期至" + data.get(p).securitiesEndTime);

        holder.des.setText("仅限【" + data.get(p).shopName + "】店铺使用");


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click with no listener registered does nothing; otherwise the listener gets
                // the tapped view and this card's bound position.
                if (listener != null)
                    listener.onItemClick(view, p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView discount;
        private TextView name;
        private TextView deadline;
        private TextView des;
        private View toGet;

        public ViewHolder(View itemView) {
            super(itemView);
            discount = itemView.findViewById(R.id.discount);
            name = itemView.findViewById(R.id.name);
            deadline = itemView.findViewById(R.id.deadline);
            des = itemView.findViewById(R.id.des);
            toGet = itemView.findViewById(R.id.toGet);
        }
    }

    /**
     * Receives card taps, and the position indexes the list passed to the constructor.
     */
    public interface onMyItemClickListener {
        void onItemClick(View view, int position);
    }

}
