package com.dorrivik.zhuangjialian_yh.thread;

import okhttp3.Call;

/**
 * 功能：接口回调，都在主线程执行。onSuccess、onFail、onError 三者之一之后总是 onFinish。
 */
public abstract class MApiResultCallback {

    /** The backend answered with result "0": the whole JSON body. */
    public abstract void onSuccess(String result);

    /** The backend answered with another result: the whole JSON body. */
    public abstract void onFail(String result);

    /** The request failed: no answer, a bad status or a body that is not the backend's JSON. */
    public abstract void onError(Call call, Exception e);

    /** After each of the three above. */
    public abstract void onFinish(String result);
}
