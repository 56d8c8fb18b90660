/*
 * Clamps the shared App.MsgNum counter up to zero when it is negative, then starts JpushNumService
 * with msg passed as its "msg" extra.
 */
package com.dorrivik.zhuangjialian_yh.Util

import android.content.Context
import android.content.Intent

import com.dorrivik.zhuangjialian_yh.App
import com.dorrivik.zhuangjialian_yh.receiver.JpushNumService

object BadgeNumUtils {
    fun setIconNum(context: Context, isPlay: Boolean,msg:String) {
        if (App.MsgNum < 0) {
            App.MsgNum = 0
        }
        val intent = Intent(context, JpushNumService::class.java)
        intent.putExtra("msg", msg)
        context.startService(intent)
    }
}
