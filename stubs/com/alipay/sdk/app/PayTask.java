// Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves: never intercepts a URL.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    // 不拦截，不回调
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}
