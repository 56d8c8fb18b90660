package cn.beecloud;

/**
 * Stand-in for BeeCloud's SDK entry (cn.beecloud, a billing service, not served): keeps the app id and secret
 * that BCPay checks before a payment.
 */
public class BeeCloud {

    static String appId;
    static String appSecret;

    public static void setAppIdAndSecret(String appId, String appSecret) {
        BeeCloud.appId = appId;
        BeeCloud.appSecret = appSecret;
    }
}
