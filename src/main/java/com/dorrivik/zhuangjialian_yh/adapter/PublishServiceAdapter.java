/*
 * Shows picked local image files as thumbnails, each with a close button that removes that image
 * from the adapter's data and redraws the whole list.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrivik.zhuangjialian_yh.R;

import java.io.File;

public class PublishServiceAdapter extends BaseRecycleAdapter<String> {


    private OnItemImgDeleteListener listener;

    public void setListener(OnItemImgDeleteListener listener) {
        this.listener = listener;
    }

    public PublishServiceAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, String path) {
        ImageView iv_img = holder.getView(R.id.iv_img);
        ImageView iv_close = holder.getView(R.id.iv_close);
        Glide.with(context).load(new File(path)).into(iv_img);

        // The listener hears the position before the entry is removed; the full refresh then
        // rebinds every row, so each close button captures its new position.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemDelete(position);
                }
                datas.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_img_65_del;
    }


    /**
     * Gets the position of the deleted image as it was before removal.
     */
    public interface OnItemImgDeleteListener {
        void onItemDelete(int position);
    }
}
