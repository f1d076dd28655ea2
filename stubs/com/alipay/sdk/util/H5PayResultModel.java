// Stand-in for the Alipay SDK's H5 pay result (com.alipay.sdk), which no registry serves.
package com.alipay.sdk.util;

public class H5PayResultModel {
    private String returnUrl;
    private String resultCode;

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }
}
