/*
 * Binds one card per BaseListBean with an avatar that uses the launcher icon as placeholder, a
 * nickname, the send time and the title.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.GlideUtils;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;

public class ServiceAreaAdapter extends BaseRecycleAdapter<BaseListBean> {

    public ServiceAreaAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int i, BaseListBean bean) {
        ImageView img = holder.getView(R.id.img);
        TextView userName = holder.getView(R.id.userName);
        TextView time = holder.getView(R.id.time);
        TextView des = holder.getView(R.id.des);
        TextView toDetail = holder.getView(R.id.toDetail);

        GlideUtils.loadWithPlaceHolder(context, img, bean.getIcon(), R.mipmap.ic_launcher);

        // Concatenating with an empty string turns a null nickname into the text "null", so the
        // check below catches a missing nickname as well as an empty one. Example: getNickname()
        // returning null gives "null" and the app name is shown instead.
        String nickname = ""+bean.getNickname();
        if (TextUtils.isEmpty(nickname) || "null".equals(nickname)){
            userName.setText(R.string.app_name_pd);
        }else {
            userName.setText(bean.getNickname());
        }
        time.setText(bean.getSendtime());
        des.setText(bean.getTitle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_area;
    }
}
