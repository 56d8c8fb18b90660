/*
 * Lists goods with image, title, price and sold count, plus shop name and distance when built with
 * showShop set. The caller's list is kept and read directly, so changes to it appear once the
 * caller notifies the adapter. Row taps go to onMyItemClickListener with the bound position.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.view.RectImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    /**
     * The initial empty list is replaced by the constructor argument.
     */
    private List<Define.Goods> data = new ArrayList<>();
    /**
     * Fixed at construction; only the two-argument constructor can turn it on.
     */
    private boolean showShop = false;

    public ProductAdapter(List<Define.Goods> data) {
        this.data = data;
    }

    public ProductAdapter(List<Define.Goods> data, boolean showShop) {
        this.data = data;
        this.showShop = showShop;
    }

    private onMyItemClickListener listener;
    public void setOnMyItemClickListener(onMyItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Any exception while filling the row is caught and dropped, and fields not yet set keep
        // whatever the reused holder last showed.
        try {
            // The image loads through the application context, so the request follows the
            // application lifecycle rather than that of the screen showing the list.
            String url = data.get(position).goodsImage;
            // An empty URL shows the placeholder directly, and a failed load falls back to the
            // same image.
            if (!TextUtils.isEmpty(url))
                Glide.with(holder.img.getContext().getApplicationContext()).applyDefaultRequestOptions(new RequestOptions().error(R.mipmap.shop_pd)).load(url).into(holder.img);
            else holder.img.setImageResource(R.mipmap.shop_pd);
            holder.title.setText(data.get(position).goodsTitle);
            String price = data.get(position).goodsPrice;

            holder.price.setText("¥ "+ StringUtil.sortPrice(price));
            holder.saleNum.setText("已售" + data.get(position).goodsSallsNum);

            // shopView is only ever made visible here. When showShop is false, its layout default
            // applies. An empty name or distance shows empty.
            if (showShop){
                holder.shopView.setVisibility(View.VISIBLE);
                String shopName = data.get(position).shopName;
                holder.shopName.setText(shopName);

                String distance = data.get(position).distance;
                holder.distance.setText(distance);
            }

        }catch (Exception e){

        }

        // Attached outside the try, so a row whose data failed to bind is still clickable; the
        // listener gets the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row views found once at creation so binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public RectImageView img;
        public TextView title;
        public TextView price;
        public TextView saleNum;

        public View shopView;
        public TextView shopName;
        public TextView distance;

        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            title = view.findViewById(R.id.title);
            price = view.findViewById(R.id.price);
            saleNum = view.findViewById(R.id.saleNum);

            shopView = view.findViewById(R.id.shopView);
            shopName = view.findViewById(R.id.shopName);
            distance = view.findViewById(R.id.distance);
        }
    }

    /**
     * Receives the tapped row view and its position at bind time.
     */
    public interface onMyItemClickListener{
        void onItemClick(View view, int position);
    }
}
