package cn.beecloud;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

/**
 * Stand-in for BeeCloud's BCPay (cn.beecloud, a billing service, not served). There is no payment service
 * behind it: a request with valid parameters answers FAIL (unpaid), so no order is ever paid through it.
 * The answer comes on the main thread, after the call returns, as the SDK's asynchronous answer does. WeChat
 * counts as installed only when its package is on the device.
 */
public class BCPay {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static Context context;
    private static String wechatAppId;

    /** What the app hands to a payment. */
    public static class PayParams {
        public BCReqParams.BCChannelTypes channelType;
        public String billTitle;
        public Integer billTotalFee;
        public String billNum;
    }

    private BCPay() {
    }

    public static BCPay getInstance(Context context) {
        BCPay.context = context.getApplicationContext();
        return new BCPay();
    }

    /** Null when WeChat pay is set up, else the reason. */
    public static String initWechatPay(Context context, String wxAppId) {
        BCPay.context = context.getApplicationContext();
        if (wxAppId == null || wxAppId.isEmpty()) {
            return "wxAppId is empty";
        }
        wechatAppId = wxAppId;
        return null;
    }

    public static boolean isWXAppInstalledAndSupported() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWXPaySupported() {
        return wechatAppId != null && isWXAppInstalledAndSupported();
    }

    public void reqPaymentAsync(PayParams params, final BCCallback callback) {
        final BCPayResult result;
        if (BeeCloud.appId == null || BeeCloud.appId.isEmpty()) {
            result = BCPayResult.fail(-2, "APP_INVALID", "BeeCloud.setAppIdAndSecret 未调用");
        } else if (params == null || params.channelType == null) {
            result = BCPayResult.fail(-2, "PARAM_INVALID", "缺少支付渠道");
        } else if (params.billTotalFee == null || params.billTotalFee <= 0) {
            result = BCPayResult.fail(-2, "PARAM_INVALID", "billTotalFee 必须是正整数（分）");
        } else if (params.billNum == null || !params.billNum.matches("[0-9A-Za-z]{8,32}")) {
            result = BCPayResult.fail(-2, "PARAM_INVALID", "billNum 必须是 8 到 32 位字母或数字");
        } else if (params.billTitle == null || params.billTitle.isEmpty()) {
            result = BCPayResult.fail(-2, "PARAM_INVALID", "缺少 billTitle");
        } else {
            result = BCPayResult.fail(-1, "UNPAID", "没有可用的支付服务，订单未支付");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(result);
            }
        });
    }
}
