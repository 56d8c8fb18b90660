package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;

/**
 * 取消订单原因
 */
public class OrderCancelAdapter extends BaseRecycleAdapter<String> {
    /**
     * Starts at 0, so the first reason shows as selected before the user picks one.
     */
    private int checkPosition = 0;

    public OrderCancelAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, String text) {
        TextView tv_text = holder.getView(R.id.tv_text);
        ImageView iv_check = holder.getView(R.id.iv_check);
        View view_line = holder.getView(R.id.view_line);
        tv_text.setText(text);
        // Only the row whose position equals checkPosition gets the selected radio image, and
        // every other row gets the unselected one.
        if (checkPosition == position) {
            iv_check.setImageResource(R.mipmap.radio_sec);
        } else {
            iv_check.setImageResource(R.mipmap.radio_un_sec);
        }
        // With three reasons, position 2 gives size 3 == 2 + 1, so only that last row hides its
        // divider.
        if (datas != null && (datas.size() == position + 1)) {
            view_line.setVisibility(View.GONE);
        } else {
            view_line.setVisibility(View.VISIBLE);
        }

    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
        // Rebinding every row moves the selected image from the old row to the new one.
        notifyDataSetChanged();
    }

    /**
     * 获取选中的原因
     *
     * @return 选中的原因，无数据时为空字符串
     */
    public String getCheckPositionStr() {
        if (datas == null || datas.size() == 0) {
            return "";
        }
        // checkPosition is not range-checked here and must be a valid index into datas, or
        // List.get throws.
        return datas.get(checkPosition);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_cancel;
    }
}
