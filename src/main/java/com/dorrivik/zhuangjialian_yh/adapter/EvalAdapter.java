/*
 * Shows product reviews, each with the reviewer's avatar, nickname, text and a nested grid of
 * review pictures. Each row holder owns its own picture list and PicEvalAdapter, built once when
 * the holder is created. On bind, that list is refilled from the review's commentPics and the
 * grid's column count is reset, so a recycled holder does not keep the previous review's pictures.
 * Taps on a whole review go to the optional onMyItemClickListener with the bound position.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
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
import com.dorrivik.zhuangjialian_yh.bean.Define;

import java.util.ArrayList;
import java.util.List;

public class EvalAdapter extends RecyclerView.Adapter<EvalAdapter.ViewHolder> {
    private List<Define.EvalItem> data = new ArrayList<>();
    /**
     * The non-static ViewHolder reads this field when it builds its nested adapter and grid
     * manager. The constructor sets it before any holder can be created.
     */
    private Activity context;

    public EvalAdapter(Activity context, List<Define.EvalItem> data) {
        this.context = context;
        this.data =  data;
    }

    private EvalAdapter.onMyItemClickListener listener;

    public void setOnMyItemClickListener(EvalAdapter.onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public EvalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EvalAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_eval, parent, false));
    }



    @Override
    public void onBindViewHolder(EvalAdapter.ViewHolder holder, int position) {
        final int p = holder.getAdapterPosition();

        // Clearing before addAll keeps the holder's list matched to this review alone. commentPics
        // must not be null, because addAll would throw.
        holder.picData.clear();
        holder.picData.addAll(data.get(p).commentPics);
        ((GridLayoutManager) holder.recyclerView.getLayoutManager()).setSpanCount(holder.picData.size() == 4 ? 2 : 3);
        // The tag records which review the nested grid now shows before its adapter is told the
        // list changed.
        holder.recyclerView.setTag(p);
        if (holder.recyclerView.getTag() != null && ("" + p).equals(holder.recyclerView.getTag().toString())) {
            holder.picEvalAdapter.notifyDataSetChanged();
        }

        // A null or empty icon URL shows the default avatar directly, and a URL that fails to load
        // falls back to the same image.
        String pic = data.get(p).commentIcon;
        if (TextUtils.isEmpty(pic))
            holder.img.setImageResource(R.mipmap.user_pd);
        else
            Glide.with(holder.img.getContext().getApplicationContext())
                    .applyDefaultRequestOptions(new RequestOptions()
                            .error(R.mipmap.user_pd)).load(pic).into(holder.img);

        holder.name.setText("" + data.get(p).commentNickName);

        holder.des.setText("" + data.get(p).commentContent);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        public ImageView img;
        public TextView name;
        public TextView des;
        public RecyclerView recyclerView;
        /**
         * The same list object is handed to picEvalAdapter, so the refill in onBindViewHolder is
         * what the nested grid displays.
         */
        public ArrayList<String> picData = new ArrayList<>();
        public PicEvalAdapter picEvalAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
            des = itemView.findViewById(R.id.des);
            recyclerView = itemView.findViewById(R.id.recyclerView);

            // Four pictures are laid out as 2x2, everything else in three columns (set on each bind;
            // picData is still empty here)
            int spanCount = 3;
            if (picData.size() == 4)
                spanCount = 2;
            // The nested adapter receives this holder's picData list itself, which ties the two
            // together for the holder's lifetime.
            picEvalAdapter = new PicEvalAdapter(context, R.layout.item_single_pic, picData);
            picEvalAdapter.setHasStableIds(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(picEvalAdapter);
        }
    }

    public interface onMyItemClickListener {
        void onItemClick(View view, int position);
    }

}
