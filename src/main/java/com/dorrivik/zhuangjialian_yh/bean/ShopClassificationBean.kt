package com.dorrivik.zhuangjialian_yh.bean

import java.util.ArrayList

/**
 * Gson maps these field names to JSON keys.
 */
class ShopClassificationBean {
    var result = ""
    var resultNote = ""
    var dataList = ArrayList<dataBean>()

    class dataBean {
        var firstGoodsId = ""
        var firstGoodsName = ""
        var firstGoodsImg = ""
    }
}
