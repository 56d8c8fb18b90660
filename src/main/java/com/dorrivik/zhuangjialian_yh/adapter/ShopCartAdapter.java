/*
 * Shows a shopping cart as an expandable list in which each BaseListBean is a shop group and its
 * GoodsListBean items are the children, with check marks, quantity buttons and delete icons. Check
 * state lives in the beans themselves: a tap flips it, and setGropCheck or setChildState keep
 * group and item checks consistent before calling update. update recomputes the checked total,
 * redraws and reports whether every item is checked, all through OnShopCartDataChangeListener.
 * Add, reduce and delete taps are only forwarded to the listener; the host changes counts through
 * onGoodsNumberChange and replaces data with refresh.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.GlideUtils;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.bean.GoodsListBean;

import java.util.ArrayList;

public class ShopCartAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Receives totals, the select-all state and the add, reduce and delete requests; the adapter
     * does not change any data for those requests itself.
     */
    private OnShopCartDataChangeListener listener;
    /**
     * Null until refresh is called, and getGroupCount reports zero groups until then.
     */
    private ArrayList<BaseListBean> list;
    public ShopCartAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnShopCartDataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * onDataChange and onDataAllSelet are fired from update; the other four come from button taps
     * and carry the tapped row's positions and bean.
     */
    public interface  OnShopCartDataChangeListener {
        void onDataChange(double totalPrice);

        void onDataAllSelet(boolean isSelectAll);

        void onGroupDelete(int groupPosition, BaseListBean baseListBean);

        void onItemDelete(int groupPosition, int childPosition, GoodsListBean datasBean);

        void onItemAdd(int groupPosition, int childPosition, GoodsListBean datasBean);

        void onItemReduce(int groupPosition, int childPosition, GoodsListBean datasBean);
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        BaseListBean baseListBean = list.get(groupPosition);
        // A group whose goods list is null has no children.
        return baseListBean.getGoodsList() == null ? 0 : baseListBean.getGoodsList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getGoodsList().get(childPosition);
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // The header layout is inflated only when no recycled view is offered, and its views are
        // cached in the tag for later binds.
        if (convertView == null){
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_cart_title, null);
            groupHolder.iv_delete = convertView.findViewById(R.id.iv_delete);
            groupHolder.iv_check = convertView.findViewById(R.id.iv_check);
            groupHolder.tv_title = convertView.findViewById(R.id.tv_title);
            groupHolder.iv_shop_img = convertView.findViewById(R.id.iv_shop_img);
            convertView.setTag(groupHolder);
        }else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        BaseListBean baseListBean = list.get(groupPosition);
        groupHolder.tv_title.setText(baseListBean.getShopName());
        GlideUtils.load(context, groupHolder.iv_shop_img, baseListBean.getShopImage());
        // Flips the group's check and passes the new state to setGropCheck, which sets every item
        // in the group to match and then refreshes totals.
        convertView.setOnClickListener(view -> {
            boolean check = !baseListBean.isCheck();
            list.get(groupPosition).setCheck(check);
            setGropCheck(check,groupPosition);
        });
        // The image is set on every bind because a recycled view may still show the other state
        // from a previous group.
        if (baseListBean.isCheck()){
            groupHolder.iv_check.setImageResource(R.mipmap.radio_sec);
        }else {
            groupHolder.iv_check.setImageResource(R.mipmap.radio_un_sec);
        }
        // INVISIBLE rather than GONE keeps the icon's space, so entering delete mode does not
        // shift the row's layout.
        if (isDelete)
            groupHolder.iv_delete.setVisibility(View.VISIBLE);
        else
            groupHolder.iv_delete.setVisibility(View.INVISIBLE);

        // Only forwards the request; removing the group and calling refresh is up to the listener.
        groupHolder.iv_delete.setOnClickListener(view -> listener.onGroupDelete(groupPosition,baseListBean));

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ContentHolder contentHolder;
        if (convertView == null){
            contentHolder = new ContentHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_cart_content, null);

            contentHolder.iv_delete = convertView.findViewById(R.id.iv_delete);
            contentHolder.iv_check = convertView.findViewById(R.id.iv_check);
            contentHolder.iv_minus = convertView.findViewById(R.id.iv_minus);
            contentHolder.iv_add = convertView.findViewById(R.id.iv_add);
            contentHolder.tv_price = convertView.findViewById(R.id.tv_price);
            contentHolder.tv_number = convertView.findViewById(R.id.tv_number);
            contentHolder.tv_goods_title = convertView.findViewById(R.id.tv_goods_title);
            contentHolder.tv_size = convertView.findViewById(R.id.tv_size);
            contentHolder.iv_goods_image = convertView.findViewById(R.id.iv_goods_image);
            convertView.setTag(contentHolder);
        }else {
            contentHolder = (ContentHolder) convertView.getTag();
        }
        // Final so the click handlers below capture this bind's item.
        final GoodsListBean bean = list.get(groupPosition).getGoodsList().get(childPosition);

        // A tap flips only this item; setChildState then recomputes whether the whole group counts
        // as checked.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = !bean.isCheck();
                setChildState(groupPosition,childPosition, check);
            }
        });
        if (bean.isCheck()){
            contentHolder.iv_check.setImageResource(R.mipmap.radio_sec);
        }else {
            contentHolder.iv_check.setImageResource(R.mipmap.radio_un_sec);
        }
        // Add and reduce only report the tap; the displayed count changes once the host calls
        // onGoodsNumberChange.
        contentHolder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemAdd(groupPosition,childPosition, bean);
                }
            }
        });
        contentHolder.iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemReduce(groupPosition,childPosition, bean);
                }
            }
        });
        if (isDelete)
            contentHolder.iv_delete.setVisibility(View.VISIBLE);
        else
            contentHolder.iv_delete.setVisibility(View.INVISIBLE);
        contentHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemDelete(groupPosition,childPosition, bean);
            }
        });
        contentHolder.tv_goods_title.setText(bean.getGoodsTitle());
        contentHolder.tv_size.setText(bean.getSpecifName());
        contentHolder.tv_number.setText(bean.getCount()+"");
        // The price string is formatted by StringUtil.sortPrice for display, while summingUpPrice
        // parses the raw string.
        contentHolder.tv_price.setText("¥ "+StringUtil.sortPrice(bean.getSpecifPrice()));
        GlideUtils.load(context, contentHolder.iv_goods_image, bean.getGoodsImage());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps are handled only by the listeners set on the row
        // views.
        return false;
    }



    /**
     * Keeps the list by reference and runs update, so the total and select-all state are reported
     * at once for the new data.
     */
    public void refresh(ArrayList<BaseListBean> list) {
        this.list = list;
        update();
    }

    class GroupHolder{
        ImageView iv_delete;
        ImageView iv_check;
        TextView tv_title;
        ImageView iv_shop_img;
    }

    class ContentHolder {
        ImageView iv_delete;
        ImageView iv_check;
        ImageView iv_minus;
        ImageView iv_add;
        TextView tv_price;
        TextView tv_number;
        TextView tv_goods_title;
        TextView tv_size;
        ImageView iv_goods_image;
    }

    public void deletSelectData(){

    }

    /**
     * Sets every item in the group to the given state; the group's own check is set by the caller
     * before this runs.
     */
    private void setGropCheck(boolean state, int groupPosition){
        int count = list.get(groupPosition).getGoodsList().size();
        for (int i = 0; i < count; i++){
            list.get(groupPosition).getGoodsList().get(i).setCheck(state);
        }
        update();
    }

    private void setChildState(int groupPosition, int childPosition, boolean check) {
        list.get(groupPosition).getGoodsList().get(childPosition).setCheck(check);

        // 判断分组下全部选中
        boolean groupSelete = true;
        // Example: for items checked, checked, unchecked the loop stops at the third and the group
        // becomes unchecked; a group with no items stays checked.
        int count = list.get(groupPosition).getGoodsList().size();
        for (int i = 0; i < count; i++){
            if (!list.get(groupPosition).getGoodsList().get(i).isCheck()){
                groupSelete = false;
                break;
            }
        }

        list.get(groupPosition).setCheck(groupSelete);
        update();

    }

    /**
     * Order: total first, then redraw, then the select-all report. Every path that changes checks
     * or counts ends here.
     */
    private void update(){
        summingUpPrice();
        notifyDataSetChanged();
        isAllSelet();
    }

    /**
     * Stops at the first unchecked item in any group; a list whose groups are all empty reports
     * true.
     */
    private void isAllSelet(){
        boolean isAllSelet = true;
        // Needed because the inner break only leaves the goods loop, not the loop over groups.
        boolean foundUnchecked = false;
        for (BaseListBean baseListBean:list){
            ArrayList<GoodsListBean> goodsListBeans = baseListBean.getGoodsList();
            for (GoodsListBean item:goodsListBeans) {
                if (!item.isCheck()){
                    isAllSelet = false;
                    foundUnchecked = true;
                    break;
                }
            }
            if (foundUnchecked)
                break;
        }
        if (listener!=null)
            listener.onDataAllSelet(isAllSelet);
    }


    /**
     * Sums price times count over checked items only. Each price must parse as a double, otherwise
     * parseDouble throws.
     */
    private void summingUpPrice(){
        // With no list yet, no total is reported at all.
        if (list == null)
            return;
        double totalPrice = 0;
        for (BaseListBean baseListBean:list){
            ArrayList<GoodsListBean> datas = baseListBean.getGoodsList();
            for (GoodsListBean item:datas) {
                if (item.isCheck()){
                    double price = Double.parseDouble(item.getSpecifPrice());
                    // Example: price "12.5" with count 3 adds 37.5 to the total.
                    totalPrice += price*item.getCount();
                }
            }
        }

        if (listener!=null){
            listener.onDataChange(totalPrice);
        }
    }

    /**
     * Sets every group and every item to the same state, then reports once through update.
     */
    public void seletAllItem(boolean selet){
        if (list == null)
            return;
        int groupCount = list.size();
        for (int i = 0; i < groupCount; i++){
            list.get(i).setCheck(selet);
            int contentCount = list.get(i).getGoodsList().size();
            for (int j = 0; j < contentCount; j++){
                list.get(i).getGoodsList().get(j).setCheck(selet);
            }
        }
        update();
    }

    /**
     * Returns the same list given to refresh, so changes made through it appear after the next
     * update or redraw.
     */
    public ArrayList<BaseListBean> getList() {
        return list;
    }

    /**
     * Delete mode only controls whether the delete icons show; changing it redraws but does not
     * recompute totals.
     */
    private boolean isDelete;

    public void setDelete(){
        isDelete = !isDelete;
        notifyDataSetChanged();
    }

    public void setDelete(boolean isDelete){
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * Stores the count as given on the item at these positions, then runs update so the reported
     * total follows the new quantity.
     */
    public void onGoodsNumberChange(int groupPosition, int childPosition, int count) {
        list.get(groupPosition).getGoodsList().get(childPosition).setCount(count);
        update();
    }
}
