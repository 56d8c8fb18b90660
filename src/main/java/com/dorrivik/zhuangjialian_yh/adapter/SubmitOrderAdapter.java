/*
 * Shows an order being submitted as an expandable list with one header per shop and that shop's
 * goods as children. Each goods row also carries the shop's summary, note box and coupon row,
 * which are made visible only on the shop's last row. Notes the user types are written straight
 * into the shop's ShopListReqBean, a tap on the coupon row sends the group index to
 * SubmitOrderListener, and getOrderPriceSummery adds up the shop totals for the whole order.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.GlideUtils;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.bean.ShopListReqBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SubmitOrderAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * The constructor replaces this with the caller's list, kept by reference; getGroupCount also
     * allows it to be null.
     */
    private List<ShopListReqBean> data = new ArrayList<>();

    /**
     * The pattern gives at least one integer digit and exactly two decimals, so 3.5 formats as
     * 3.50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00");

    public SubmitOrderAdapter(Context context, List<ShopListReqBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Lets the host pick a coupon for the shop at the given group index.
     */
    public interface SubmitOrderListener {
        void onPickCoupon(int group);
    }

    private SubmitOrderListener listener;

    public void setListener(SubmitOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        if (data == null)
            return 0;
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ShopListReqBean shopListReqBean = data.get(groupPosition);
        return shopListReqBean.getGoodsList() == null ? 0 : shopListReqBean.getGoodsList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getGoodsList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // The header is inflated only when no recycled view is offered, and its name view is
        // cached in the tag.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_submit_order_shop, null);
            groupHolder.name = convertView.findViewById(R.id.name);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.name.setText(data.get(groupPosition).getShopName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;

        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_submit_order_goods, null);
            childHolder.img = convertView.findViewById(R.id.img);
            childHolder.name = convertView.findViewById(R.id.name);
            childHolder.type = convertView.findViewById(R.id.type);
            childHolder.price = convertView.findViewById(R.id.price);
            childHolder.num = convertView.findViewById(R.id.num);

            childHolder.noteView = convertView.findViewById(R.id.noteView);
            childHolder.couponView = convertView.findViewById(R.id.couponView);
            childHolder.couponDes = convertView.findViewById(R.id.couponDes);
            childHolder.note = convertView.findViewById(R.id.note);
            childHolder.purchaseNum = convertView.findViewById(R.id.purchaseNum);
            childHolder.purchaseSum = convertView.findViewById(R.id.purchaseSum);
            childHolder.shopSummery = convertView.findViewById(R.id.shopSummery);
            childHolder.freight = convertView.findViewById(R.id.freight);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        GlideUtils.load(context, childHolder.img, data.get(groupPosition).getGoodsList().get(childPosition).getGoodsImage());
        childHolder.name.setText(data.get(groupPosition).getGoodsList().get(childPosition).getGoodsTitle());
        childHolder.type.setText(data.get(groupPosition).getGoodsList().get(childPosition).getSpecifName());
        childHolder.price.setText("¥ " + StringUtil.sortPrice(data.get(groupPosition).getGoodsList().get(childPosition).getSpecifPrice()));
        childHolder.num.setText("x" + data.get(groupPosition).getGoodsList().get(childPosition).getCount());

        // These shop-level values are written on every row, though only the last row's summary is
        // visible.
        childHolder.purchaseNum.setText("共" + data.get(groupPosition).getPurchaseNum() + "件商品");
        childHolder.purchaseSum.setText("¥ " + StringUtil.sortPrice(data.get(groupPosition).getOderPrice()));
        // Freight shows as a double in Java's default text form. A null or unparsable value
        // shows 0.0.
        String freightText = data.get(groupPosition).getFreight();
        double freight = 0;
        try {
            // Example: "8" shows as 8.0 and "12.50" shows as 12.5 in the label.
            freight = Double.parseDouble(freightText);
        } catch (Exception e) {
            try {
                freight = Integer.parseInt(freightText) + 0d;
            } catch (Exception e2) {
                // unparsable freight counts as zero
            }
        }
        childHolder.freight.setText("(含运费¥" + freight + ")");


        // A discount of zero or less leaves the coupon text empty; a positive one shows after a
        // minus sign and a yuan sign.
        if (data.get(groupPosition).getSecuritiesDiscount() > 0) {
            childHolder.couponDes.setText("-¥" + data.get(groupPosition).getSecuritiesDiscount());
        } else {
            childHolder.couponDes.setText("");
        }
        // Only the shop's last row shows the note and summary, so each shop gets one of each; the
        // check runs on every bind because rows are recycled.
        if (childPosition == data.get(groupPosition).getGoodsList().size() - 1) {
            childHolder.noteView.setVisibility(View.VISIBLE);
            childHolder.shopSummery.setVisibility(View.VISIBLE);
        } else {
            childHolder.noteView.setVisibility(View.GONE);
            childHolder.shopSummery.setVisibility(View.GONE);
        }

        // drop the watcher left from a previous bind of this recycled view
        if (childHolder.note.getTag() instanceof TextWatcher) {
            childHolder.note.removeTextChangedListener((TextWatcher) childHolder.note.getTag());
        }
        childHolder.note.setText(data.get(groupPosition).getMessage());
        // Each change stores the full text as the shop's message; the captured groupPosition
        // decides which shop receives it.
        TextWatcher noteWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                data.get(groupPosition).setMessage(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        childHolder.note.addTextChangedListener(noteWatcher);
        // The watcher is kept in the tag so the next bind of this view can find and remove it.
        childHolder.note.setTag(noteWatcher);
        childHolder.couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPickCoupon(groupPosition);
            }
        });


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so only the note box and coupon row react to taps.
        return false;
    }

    class GroupHolder {
        TextView name;
    }

    /**
     * Views for one goods row plus the shop-level note, coupon and summary views that only the
     * shop's last row shows.
     */
    class ChildHolder {
        ImageView img;
        TextView name;
        TextView type;
        TextView price;
        TextView num;


        View noteView;
        View couponView;
        TextView couponDes;
        EditText note;

        TextView purchaseNum;
        TextView purchaseSum;
        TextView freight;
        View shopSummery;
    }

    /**
     * Adds each shop's purchase sum minus its coupon discount, without rounding. An empty list
     * gives 0.
     */
    public double getOrderPriceSummery() {
        double summery = 0;
        int shopCount = data.size();
        for (int i = 0; i < shopCount; i++) {
            // Example: a purchase sum of 100 with a discount of 15 adds 85. This total uses
            // getPurchaseSumPrice, not the getOderPrice shown on the row.
            summery += (data.get(i).getPurchaseSumPrice() - data.get(i).getSecuritiesDiscount());
        }
        return summery;
    }
}
