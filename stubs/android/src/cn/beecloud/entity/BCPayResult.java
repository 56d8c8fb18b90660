package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

/**
 * Stand-in for BeeCloud's BCPayResult (cn.beecloud, a billing service, not served): the outcome of a payment
 * ("SUCCESS", "CANCEL", "FAIL" or "UNKNOWN") with the error code, message and detail of a failure.
 */
public class BCPayResult implements BCResult {

    public static final String RESULT_FAIL = "FAIL";

    private final String result;
    private final Integer errCode;
    private final String errMsg;
    private final String detailInfo;

    private BCPayResult(String result, Integer errCode, String errMsg, String detailInfo) {
        this.result = result;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.detailInfo = detailInfo;
    }

    public static BCPayResult fail(int errCode, String errMsg, String detailInfo) {
        return new BCPayResult(RESULT_FAIL, errCode, errMsg, detailInfo);
    }

    public String getResult() {
        return result;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getDetailInfo() {
        return detailInfo;
    }
}
