/*
 * Binds a list of Define.Shop records to RecyclerView rows inflated from item_niceshop, each
 * showing a rounded shop image, a name, a description and a distance. The constructor's list is
 * held as given, so getItemCount follows its current size and callers that change it must notify
 * the adapter themselves. A tap on a row goes to the listener registered through
 * setOnMyItemClickListener, when one is set, with the position captured when the row was bound.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.CenterCropRoundCornerTransform;
import com.dorrivik.zhuangjialian_yh.Util.ViewUtil;
import com.dorrivik.zhuangjialian_yh.bean.Define;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, kept by reference rather
     * than copied.
     */
    private List<Define.Shop> data = new ArrayList<>();
    /**
     * Null until setOnMyItemClickListener is called; row taps do nothing while it stays null.
     */
    private onMyItemClickListener listener;

    public ShopAdapter(List<Define.Shop> data) {
        this.data = data;
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout's own params apply while
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_niceshop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Any exception while binding, such as an index outside the list, is printed and the row
        // is left as far as it got.
        try {
            // Read once here and captured by the click listener below, so a tap reports the
            // position the row had at this bind.
            final int adapterPosition = holder.getAdapterPosition();
            String img = data.get(position).shopImg;

            // A failed load shows shop_pd, and corners are rounded by 2.5dp turned into pixels.
            Glide.with(holder.img.getContext().getApplicationContext())
                    .setDefaultRequestOptions(new RequestOptions()
                            .error(R.mipmap.shop_pd)
                            .transform(new CenterCropRoundCornerTransform(
                                    ViewUtil.dp2px(holder.img.getContext().getApplicationContext().getApplicationContext(),
                                            2.5f))))
                    .load(img).into(holder.img);

            // Concatenating with an empty string turns a null name into the text "null" instead of
            // passing null to setText; the description below works the same way.
            holder.name.setText(data.get(adapterPosition).shopName + "");

            holder.des.setText(data.get(adapterPosition).shopDesc + "");
            String distance = data.get(adapterPosition).distance;
            // A null or empty distance shows empty.
            holder.distance.setText(TextUtils.isEmpty(distance) ? "" : distance);


            // A fresh listener replaces the one left on the recycled row by its previous bind, so
            // taps never report a stale position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, adapterPosition);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Holds the four child views, looked up once when the row is inflated so later binds skip
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;

        public TextView name;
        public TextView des;

        public TextView distance;


        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
            des = itemView.findViewById(R.id.des);
            distance = itemView.findViewById(R.id.distance);

        }

    }

    /**
     * Receives the tapped row view and the adapter position captured when that row was bound.
     */
    public interface onMyItemClickListener {
        public void onItemClick(View view, int position);
    }
}
