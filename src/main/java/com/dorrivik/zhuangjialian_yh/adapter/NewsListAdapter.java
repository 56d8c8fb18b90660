/*
 * Binds news entries into item_news_list rows. Each row shows a center-cropped picture, using
 * classify_pd as both placeholder and error image, plus the title, the publish time after a
 * "发布时间：" label, and the view count after a "浏览人数：" label.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;

public class NewsListAdapter extends BaseRecycleAdapter<BaseListBean> {

    public NewsListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseRecycleAdapter<BaseListBean>.BaseViewHolder holder, int position, BaseListBean bean) {
        ImageView iv_img = holder.getView(R.id.iv_img);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_other = holder.getView(R.id.tv_other);

        // A new options object is built on every bind, and error, placeholder and centerCrop are
        // all set on this one instance before apply receives it.
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.classify_pd);
        options.placeholder(R.mipmap.classify_pd);
        options.centerCrop();

        // Glide is started from the application context rather than from the row's own view
        // context.
        Glide.with(context.getApplicationContext())
                .load(bean.getImage())
                .apply(options)
                .into(iv_img);
        tv_title.setText(bean.getTitle());
        tv_time.setText("发布时间：" + bean.getSendtime());
        tv_other.setText("浏览人数：" + bean.getlooknum());

        tv_other.setText("浏览人数：" + bean.getlooknum());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_news_list;
    }
}
