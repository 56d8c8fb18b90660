/*
 * Shows each URL as an image, and a tap opens a full-screen preview of that one image that closes
 * on a tap or a downward drag and offers a download button.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends BaseRecycleAdapter<String> {


    public PicAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, String url) {
        ImageView img = holder.getView(R.id.img);


        GlideUtils.load(context, img, url);


        // 点击查看大图
        img.setOnClickListener(v -> {

            // The preview gets a one-item list, so it cannot page to the other images in this
            // adapter; the same URL serves as both original and thumbnail.
            List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
            ImageInfo info = new ImageInfo();

            info.setOriginUrl(url);
            info.setThumbnailUrl(url);
            imageInfoList.add(info);

            ImagePreview.getInstance()
                    .setContext(context)
                    // 自定义ImageInfo，可分别指定原图和缩略图
                    .setImageInfoList(imageInfoList)
                    // 开启点击关闭
                    .setEnableClickClose(true)

                    // 开启下拉关闭
                    .setEnableDragClose(true)

                    .setShowDownButton(true)
                    // 开始预览
                    .start();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_detail_publish_pic;
    }
}
