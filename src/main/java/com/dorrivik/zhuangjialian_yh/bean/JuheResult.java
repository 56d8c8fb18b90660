/*
 * Parsing target for the raw SMS gateway answer that getJuheCode passes to onSuccess; field names
 * match the JSON keys exactly, underscore included.
 */
package com.dorrivik.zhuangjialian_yh.bean;

/**
 * 功能：短信网关的应答，error_code 为 "0" 表示已发送
 */
public class JuheResult {
    private String error_code;
    private String reason;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
