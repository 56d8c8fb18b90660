/*
 * Shows locally selected images, given as file paths, each with a close button. A tap on close
 * reports the row's position to an OnImageDeleteListener, and removing the item is left to that
 * listener.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrivik.zhuangjialian_yh.R;

import java.io.File;

public class ImgSelectAdapter extends BaseRecycleAdapter<String> {

    public ImgSelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, String item) {
        ImageView iv_img = holder.getView(R.id.iv_img);
        ImageView iv_close = holder.getView(R.id.iv_close);
        // Each item is treated as a path on disk and loaded from a File through Glide.
        Glide.with(context)
                .load(new File(item))
                .into(iv_img);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported position is the one bindData received when this row was bound, and
                // with no listener set the tap does nothing.
                if (listener != null)
                    listener.onDelete(position);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_img_100_del;
    }

    private OnImageDeleteListener listener;

    public void setListener(OnImageDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnImageDeleteListener {
        void onDelete(int position);
    }
}
