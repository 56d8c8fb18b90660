package com.dorrivik.zhuangjialian_yh.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

/**
 * 功能：评价里的图片格子。图片地址列表由调用者持有；点一张图全屏查看这张图。
 */
public class PicEvalAdapter extends RecyclerView.Adapter<PicEvalAdapter.ViewHolder> {
    private Activity context;
    private int layoutId;
    private List<String> data;

    public PicEvalAdapter(Activity context, int layoutId, List<String> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    @Override
    public PicEvalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicEvalAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(PicEvalAdapter.ViewHolder holder, int position) {
        String url = data.get(position);
        GlideUtils.load(context, holder.img, url);
        holder.img.setOnClickListener(v -> {
            List<ImageInfo> imageInfoList = new ArrayList<>();
            ImageInfo info = new ImageInfo();
            info.setOriginUrl(url);
            info.setThumbnailUrl(url);
            imageInfoList.add(info);
            ImagePreview.getInstance()
                    .setContext(context)
                    .setImageInfoList(imageInfoList)
                    .setEnableClickClose(true)
                    .setEnableDragClose(true)
                    .setShowDownButton(true)
                    .start();
        });
    }

    /** Stable ids are asked for by the caller: a cell's id is its position. */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }
}
