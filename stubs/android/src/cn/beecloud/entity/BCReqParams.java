package cn.beecloud.entity;

/**
 * Stand-in for BeeCloud's BCReqParams (cn.beecloud, a billing service, not served): the payment channels.
 */
public class BCReqParams {

    public enum BCChannelTypes {
        ALI_APP, WX_APP
    }
}
