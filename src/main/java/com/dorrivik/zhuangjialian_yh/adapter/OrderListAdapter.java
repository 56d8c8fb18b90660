/*
 * Binds one order card per BaseListBean: shop header, status text, time, total price, a row per
 * commodity, and a bottom bar of action buttons chosen by the order state. Every bind first hides
 * all buttons and clears the goods rows, so a reused card carries nothing over from the order it
 * showed before. Button taps go to OrderListListener with the card's bean, and nothing happens
 * when no listener is set.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.GlideUtils;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.bean.CommodityBean;
import com.dorrivik.zhuangjialian_yh.type.OrderType;
import com.dorrivik.zhuangjialian_yh.type.TypeUtil;

import java.util.ArrayList;

public class OrderListAdapter extends BaseRecycleAdapter<BaseListBean> {

    public OrderListAdapter(Context context) {
        super(context);
    }


    /**
     * Optional; each click handler checks it for null at tap time, so it may be set after binding.
     */
    private OrderListListener listener;

    public void setListener(OrderListListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int i, final BaseListBean bean) {
        ImageView iv_shop = holder.getView(R.id.iv_shop);
        TextView tv_shop_name = holder.getView(R.id.tv_shop_name);
        TextView tv_order_state = holder.getView(R.id.tv_order_state);
        //商品控件
        LinearLayout ll_goods = holder.getView(R.id.ll_goods);

        //下方控件
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_total_price = holder.getView(R.id.tv_total_price);
        TextView tv_lable = holder.getView(R.id.tv_lable);
        TextView tv_cancel = holder.getView(R.id.tv_cancel);
        TextView tv_pay = holder.getView(R.id.tv_pay);
        TextView tv_confirm = holder.getView(R.id.tv_confirm);
        TextView tv_comment = holder.getView(R.id.tv_comment);

        //底部控件
        LinearLayout ll_bottom = holder.getView(R.id.ll_bottom);

        //-----------------赋值-----------------
        GlideUtils.load(context, iv_shop, bean.getShopImg());
        tv_shop_name.setText(bean.getShopName());
        // TypeUtil maps the state code both to the text shown here and to an OrderType below; a
        // code it cannot map gives a null type.
        tv_order_state.setText(TypeUtil.getOrderType(bean.getOrderState()));

        tv_time.setText(bean.getAdtime());
        tv_total_price.setText( "¥ "+ StringUtil.sortPrice(bean.getOderTotalPrice()));
        //-----------------显示状态-----------------
        OrderType orderType = TypeUtil.getOrderTypeEnum(bean.getOrderState());
        //隐藏
        tv_lable.setVisibility(View.INVISIBLE);
        // Reset before the state checks because the holder may come from a card whose state showed
        // other buttons; the label uses INVISIBLE rather than GONE, so it keeps its space.
        tv_cancel.setVisibility(View.GONE);
        tv_pay.setVisibility(View.GONE);
        tv_confirm.setVisibility(View.GONE);
        tv_comment.setVisibility(View.GONE);
        // An unknown state shows no goods and no bottom bar, whatever the reused holder last
        // showed.
        if (orderType==null){
            ll_bottom.setVisibility(View.GONE);
            ll_goods.removeAllViews();
            return;
        }
        //是否显示控件
        if (orderType == OrderType.DPS || orderType == OrderType.PSZ || orderType == OrderType.YWC || orderType == OrderType.YQX) {
            //隐藏
            ll_bottom.setVisibility(View.GONE);
        } else {
            //显示
            ll_bottom.setVisibility(View.VISIBLE);
        }
        //未付款
        if (orderType == OrderType.DFK) {
            // The bottom bar is hidden for DPS, PSZ, YWC and YQX and shown for every other mapped
            // state. Each state turns on at most one group: DFK the label with cancel and pay, DQH
            // confirm, DPJ comment.
            tv_lable.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.VISIBLE);
            tv_pay.setVisibility(View.VISIBLE);
        }
        //显示确认按钮
        if (orderType == OrderType.DQH) {
            tv_confirm.setVisibility(View.VISIBLE);
        }
        //待评价
        if (orderType == OrderType.DPJ) {
            tv_comment.setVisibility(View.VISIBLE);
        }
        // Listeners are attached on every bind, even to hidden buttons, and each captures this
        // card's bean so a tap reports the current order rather than the one a reused holder
        // showed earlier.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onCancel(bean);
                }
            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onPay(bean);
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onConfirm(bean);
                }
            }
        });
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onComment(bean);
                }
            }
        });
        //-----------------商品列表-----------------
        ll_goods.removeAllViews();
        // An unknown state returns earlier after its own clearing; a null or empty commodity list
        // leaves the card with no goods rows.
        ArrayList<CommodityBean> list = bean.getOrderCommodity();
        if (list == null|| list.size()==0) {
            return;
        }
        for (CommodityBean vo : list) {
            addGoodsView(ll_goods, vo);
        }

    }


    /**
     * Inflates one commodity row with no parent, so the layout parameters of its XML root are not
     * applied, and appends it below earlier rows in list order.
     */
    private void addGoodsView(LinearLayout ll_goods, CommodityBean vo) {
        View goodsView = LayoutInflater.from(context).inflate(R.layout.layout_goods_item, null);
        ImageView iv_img = goodsView.findViewById(R.id.iv_img);
        TextView tv_title = goodsView.findViewById(R.id.tv_title);
        TextView tv_type = goodsView.findViewById(R.id.tv_type);
        TextView tv_price = goodsView.findViewById(R.id.tv_price);
        TextView tv_count = goodsView.findViewById(R.id.tv_count);

        //-------------赋值------------
        GlideUtils.load(context, iv_img, vo.getCommodityPic());
        tv_title.setText(vo.getCommodityTitle());
        tv_type.setText(vo.getCommodityParam());
        tv_price.setText("¥ "+StringUtil.sortPrice(vo.getCommodityPrice()));
        tv_count.setText("X"+vo.getCommodityBuyNum());

        ll_goods.addView(goodsView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_list;
    }

    /**
     * Each method receives the bean of the card whose button was tapped.
     */
    public interface OrderListListener {
        void onCancel(BaseListBean bean);

        void onPay(BaseListBean bean);

        void onConfirm(BaseListBean bean);

        void onComment(BaseListBean bean);
    }
}
