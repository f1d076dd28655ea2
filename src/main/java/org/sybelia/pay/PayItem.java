/*
 * Payment fields that Gson fills in Bridging.wxPay, where the JSON keys must match these field
 * names, before they are passed to WxPayHelper. The class has only getters.
 */
package org.sybelia.pay;

/**
 * 微信支付信息
 */
public class PayItem {

    private String partnerId;   //商家ID
    private String prepayId;    //预支付ID
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
