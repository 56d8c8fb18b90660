package cn.beecloud.async;

/**
 * Stand-in for BeeCloud's BCCallback (cn.beecloud, a billing service, not served): the answer to a request.
 */
public interface BCCallback {
    void done(BCResult result);
}
