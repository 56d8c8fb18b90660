/*
 * Binds coupons onto the shared item layout: the amount with its unit, the end date, and the shop
 * the coupon is limited to. Colors depend on type and mode: any type other than 0 greys every
 * coupon, while type 0 uses the primary color unless pick mode is on. Pick mode, set by the
 * three-argument constructor, greys coupons whose full-price threshold exceeds the order price and
 * makes only the others clickable, reporting their position through onPickListener.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;

public class CouponAdapter extends BaseRecycleAdapter<BaseListBean> {

    private onPickListener listener;
    /**
     * With the two-argument constructor, this stays at the maximum value and isPick stays false,
     * so no coupon is greyed out for price.
     */
    private double orderPrice = Double.MAX_VALUE;
    private boolean isPick = false;
    /**
     * Only 0 selects the active colors; any other value greys every row.
     */
    private int type;

    public CouponAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    public CouponAdapter(Context context, int type, double orderPrice) {
        super(context);
        this.type = type;
        this.orderPrice = orderPrice;
        this.isPick = true;
    }

    public void setListener(onPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, BaseListBean bean) {

        TextView tvUnit = holder.getView(R.id.tvUnit);
        TextView tvPrice = holder.getView(R.id.tvPrice);
        TextView tvTime = holder.getView(R.id.tvTime);
        TextView tvTip = holder.getView(R.id.tvTip);

        if (type == 0) {

            if (isPick) {
                String securitiesFullPrice = datas.get(position).getSecuritiesFullPrice();
                // If both parses fail, val stays -1, which is not greater than any order price of
                // -1 or more, so the coupon stays usable. For example, a threshold of "100" with
                // an order price of 80 gives 100 > 80, so the row is greyed with no click
                // listener. With an order price of 120, it is colored and clickable.
                double val = -1;
                try {
                    val = Double.parseDouble(securitiesFullPrice);
                } catch (Exception e) {
                    try {
                        val = Integer.parseInt(securitiesFullPrice);
                    } catch (Exception ex) {
                        val = -1;
                    }
                }

                if (val > orderPrice) {
                    tvPrice.setTextColor(ContextCompat.getColor(context, R.color.hintColor));
                    tvUnit.setTextColor(ContextCompat.getColor(context, R.color.hintColor));
                } else {
                    tvPrice.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    tvUnit.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

                    // The pick reports only the position; the listener reads the coupon from the
                    // caller's own data.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onPick(position);
                            }
                        }
                    });

                }

            } else {
                tvPrice.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                tvUnit.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }


        } else {
            tvPrice.setTextColor(ContextCompat.getColor(context, R.color.hintColor));
            tvUnit.setTextColor(ContextCompat.getColor(context, R.color.hintColor));
        }

        tvPrice.setText(StringUtil.sortCouponPrice(bean.getSecuritiesPrice()));
        // Size is judged on the raw price string, not the formatted text. For example, "12345678"
        // (8 characters) gets size 18, "12345" gets 22, and "99" or an empty price gets 30.
        String price = bean.getSecuritiesPrice();
        // Longer price strings get smaller text.
        if (!TextUtils.isEmpty(price) && price.length() > 6) {
            tvPrice.setTextSize(18);
        } else if (!TextUtils.isEmpty(price) && price.length() > 4) {
            tvPrice.setTextSize(22);
        } else {
            tvPrice.setTextSize(30);
        }

        tvTime.setText("有效期至：" + bean.getSecuritiesEndTime());
        tvTip.setText("仅限【" + bean.getShopName() + "】店铺使用");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon;
    }

    public interface onPickListener {
        void onPick(int position);
    }
}
