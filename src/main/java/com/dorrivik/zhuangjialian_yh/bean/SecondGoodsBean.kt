package com.dorrivik.zhuangjialian_yh.bean

import java.util.ArrayList

/**
 * Gson maps these field names, including secendList, to JSON keys.
 */
class SecondGoodsBean {
    var result = ""
    var resultNote = ""
    var secendList = ArrayList<secendBean>()

    class secendBean {
        var id = ""
        var name = ""
        var thirdList = ArrayList<dataBean>()
    }

    class dataBean {
        var id = ""
        var name = ""
    }
}
