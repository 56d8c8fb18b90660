/*
 * Shows a shop's first-level goods categories in a four-column grid and opens ClassifyActivity for
 * the tapped one. initView takes the shop id from the launching intent. initData requests the
 * categories through httpInterface. On a result of "0" it replaces list and attaches a new
 * ShopClassificationAdapter built over that same list. Any other result shows resultNote as a
 * toast, and no request is sent when NetUtil reports no network.
 */
package com.dorrivik.zhuangjialian_yh.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.dorrivik.zhuangjialian_yh.R
import com.dorrivik.zhuangjialian_yh.Util.NetUtil
import com.dorrivik.zhuangjialian_yh.Util.RecyclerItemTouchListener
import com.dorrivik.zhuangjialian_yh.adapter.ShopClassificationAdapter
import com.dorrivik.zhuangjialian_yh.bean.ShopClassificationBean
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback

import okhttp3.Call

class ShopClassificationActivity : BaseActivity() {
    /**
     * Read from the "id" extra, then sent both to the category request and on to ClassifyActivity
     * as "shopId".
     */
    private var shopId = ""
    private lateinit var adapter: ShopClassificationAdapter
    /**
     * Starts empty, so taps made before the response arrives fail the bounds check and do nothing.
     */
    private var list = ArrayList<ShopClassificationBean.dataBean>()
    override fun initView(savedInstanceState: Bundle?) {
        setContainer(R.layout.activity_shop_classification)
        setTopTitle("分类")
        shopId = intent.getStringExtra("id")
        val manager = GridLayoutManager(this, 4)
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = manager
    }
    override fun initEvent() {
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        recycler.addOnItemTouchListener(object : RecyclerItemTouchListener(recycler) {
            override fun onItemClick(vh: RecyclerView.ViewHolder?) {
                // adapterPosition is RecyclerView.NO_POSITION (-1) while the adapter is being
                // updated, and the check below rejects it.
                val p = vh?.adapterPosition!!
                if(p < 0 || p >= list.size){
                    return
                }
                // The tapped category's name and id travel as "text" and "oid", alongside the shop
                // id.
                val classifyIntent = Intent(this@ShopClassificationActivity,ClassifyActivity::class.java)
                classifyIntent.putExtra("text",list[p].firstGoodsName)
                classifyIntent.putExtra("oid",list[p].firstGoodsId)
                classifyIntent.putExtra("shopId",shopId)
                startActivity(classifyIntent)
            }
        })
    }
    override fun initData() {
        loadClassification()
    }

    private fun loadClassification() {
        if (NetUtil.isNetWorking(applicationContext)) {
            httpInterface.shopClassification(shopId, object : MApiResultCallback() {
                override fun onSuccess(result: String) {
                    Log.e("店铺分类.....", result)
                    val shopClassificationBean = Gson().fromJson(result, ShopClassificationBean::class.java)
                    if (shopClassificationBean.result == "0") {
                        // The new adapter is given this same list object, so the positions the
                        // click listener indexes match the rows that are drawn.
                        list = shopClassificationBean.dataList
                        adapter =
                            ShopClassificationAdapter(this@ShopClassificationActivity,list)
                        findViewById<RecyclerView>(R.id.recycler).adapter=adapter
                    } else {
                        ToastUtils.showShort(shopClassificationBean.resultNote)
                    }
                }

                override fun onFinish(response: String) {
                }

                override fun onFail(response: String) {
                }

                override fun onError(call: Call, exception: Exception) {
                }
            })
        } else {
            // Shown instead of sending the request, so the grid stays empty until the screen is
            // opened again.
            ToastUtils.showShort("网络错误，支付失败")
        }
    }
}
