/*
 * Shows one row per ordered commodity where the buyer types a comment and attaches up to three
 * local images. Typing in a row is written straight into that row's bean by a TextWatcher. Images
 * arrive through addCommentImgs after OnImageAddListener reports a tap on the add tile. refresh
 * must supply the list before any row binds, and getList hands back the same beans with the
 * comments and image lists collected. A bean's image path and file lists are edited together by
 * index, so they must keep the same length and order.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.GlideUtils;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.bean.BaseRequestBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderCommentAdapter extends RecyclerView.Adapter<OrderCommentAdapter.ViewHolder> {

    private Context context;
    /**
     * Null until refresh is called, and getItemCount reports zero rows in that case; rows edit
     * these beans in place.
     */
    private ArrayList<BaseRequestBean.ReqListBean> list;


    /**
     * Maximum number of images one row may hold; the add tile is left out once a row reaches it.
     */
    private final int max = 3;

    public OrderCommentAdapter(Context context) {
        this.context = context;
    }

    private OnImageAddListener listener;

    public void setListener(OnImageAddListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Captured once for the watcher and click handlers below; notifyItemChanged rebinds the
        // row after each image change, so they then get a fresh value.
        final int po = holder.getAdapterPosition();

        final BaseRequestBean.ReqListBean bean = list.get(po);
        GlideUtils.load(context, holder.iv_img, bean.getCommodityPic());
        holder.tv_title.setText(bean.getCommodityTitle());
        holder.tv_other.setText(bean.getCommodityParam() );
        holder.tv_price.setText("¥ " + StringUtil.sortPrice(bean.getCommodityPrice()));
        holder.tv_number.setText("X" + bean.getCommodityBuyNum());


        // Each keystroke copies the whole field text into the bean, so the bean always holds what
        // is on screen and no separate save step is needed.
        final TextWatcher watcher = new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                list.get(po).setComment(holder.et_comment.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        };
        // The text is set before the watcher is attached, so filling the field from the bean does
        // not write back through it.
        holder.et_comment.setText(list.get(po).getComment());
        holder.et_comment.setSelection(list.get(po).getComment().length());
        holder.et_comment.addTextChangedListener(watcher);
        // Kept in the tag so onViewRecycled can detach it; a reused holder would otherwise keep
        // writing another row's typing into this bean.
        holder.et_comment.setTag(watcher);

        ArrayList<String> imgs = bean.getImagePath();
        // Thumbnails are rebuilt on every bind because a reused holder still carries the previous
        // row's image views.
        holder.fl_layout.removeAllViews();
        if (imgs != null) {
            int size = imgs.size();
            for (int i = 0; i < size; i++) {
                //图片
                final String path = imgs.get(i);
                final int index = i;
                View thumb = LayoutInflater.from(context).inflate(R.layout.layout_img_comment, null);
                ImageView iv_img = thumb.findViewById(R.id.iv_img);
                ImageView iv_close = thumb.findViewById(R.id.iv_close);
                Glide.with(context).load(new File(path)).into(iv_img);
                // Removes the same index from both the file and path lists, then rebinds the row
                // so thumbnails and the add tile are redrawn; nothing happens if either list is
                // null.
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(po).getImageFile() != null && list.get(po).getImagePath() != null) {
                            list.get(po).getImageFile().remove(index);
                            list.get(po).getImagePath().remove(index);
                            notifyItemChanged(po);
                        }
                    }
                });
                holder.fl_layout.addView(thumb);
            }

        }
        // imageCount is the current image count, so the listener is told how many slots remain.
        if ((imgs == null || imgs.size() < max)) {


            // Example: with one image, imageCount is 1 and a tap calls onAddImg(po, 2); with three
            // images the tile is not added at all.
            int finalSize = 0;
            if (imgs != null) {
                finalSize = imgs.size();
            }
            final int imageCount = finalSize;
            View addTile = LayoutInflater.from(context).inflate(R.layout.layout_img_65, null);
            ImageView iv_img = addTile.findViewById(R.id.iv_img);
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddImg(po, max - imageCount);
                    }
                }
            });
            holder.fl_layout.addView(addTile);

        }


    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        TextWatcher watcher = (TextWatcher) holder.et_comment.getTag();
        if (watcher != null) {
            holder.et_comment.removeTextChangedListener(watcher);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        EditText et_comment;
        FlexboxLayout fl_layout;
        TextView tv_title;
        TextView tv_price;
        TextView tv_other;
        TextView tv_number;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            et_comment = itemView.findViewById(R.id.et_comment);
            fl_layout = itemView.findViewById(R.id.fl_layout);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_other = itemView.findViewById(R.id.tv_other);
            tv_number = itemView.findViewById(R.id.tv_number);

        }
    }

    /**
     * Receives the row position and the number of image slots still free in that row.
     */
    public interface OnImageAddListener {
        void onAddImg(int position, int max);
    }

    /**
     * Appends to the row's existing lists, creating empty ones when absent, then rebinds the row.
     * Both arguments must be in matching order because removal pairs them by index; a row with one
     * image given two more ends with three and no add tile.
     */
    public void addCommentImgs(List<String> path, ArrayList<String> file, int position) {
        ArrayList<String> paths = list.get(position).getImagePath();
        ArrayList<String> files = list.get(position).getImageFile();
        if (paths == null) {
            paths = new ArrayList<>();
        }
        if (files == null) {
            files = new ArrayList<>();
        }
        paths.addAll(path);
        files.addAll(file);
        list.get(position).setImageFile(files);
        list.get(position).setImagePath(paths);
        notifyItemChanged(position);
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void refresh(ArrayList<BaseRequestBean.ReqListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the list the rows have been editing, with the typed comments and chosen images.
     */
    public ArrayList<BaseRequestBean.ReqListBean> getList() {
        return list;
    }
}
