package cn.beecloud.async;

/**
 * Stand-in for BeeCloud's BCResult (cn.beecloud, a billing service, not served): what a BCCallback gets.
 */
public interface BCResult {
}
