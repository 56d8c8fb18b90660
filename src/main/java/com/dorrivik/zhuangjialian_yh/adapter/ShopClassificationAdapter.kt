/*
 * Binds each shop category to an item_classify row, putting its name in the text view and loading
 * its firstGoodsImg URL with Glide into the circular img view. The list is only read here, so the
 * owner must build a new adapter to show different data.
 */
package com.dorrivik.zhuangjialian_yh.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorrivik.zhuangjialian_yh.R
import com.dorrivik.zhuangjialian_yh.bean.ShopClassificationBean

import de.hdodenhof.circleimageview.CircleImageView

class ShopClassificationAdapter(
    val context: Context,
    val list: List<ShopClassificationBean.dataBean>
) : RecyclerView.Adapter<ShopClassificationAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_classify, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text.text = list[position].firstGoodsName
        val logo = list[position].firstGoodsImg
        // A failed or empty logo falls back to classify_pd.
        Glide.with(holder.img.context.applicationContext)
            .applyDefaultRequestOptions(RequestOptions().error(R.mipmap.classify_pd))
            .load(logo)
            .into(holder.img)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val img: CircleImageView=view.findViewById(R.id.img)
        val text: TextView=view.findViewById(R.id.text)
    }
}
