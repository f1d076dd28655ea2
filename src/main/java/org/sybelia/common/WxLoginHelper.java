/*
 * Starts a WeChat login by sending an OAuth authorization request with the user-info scope through
 * a newly created API instance. sendReq only dispatches the request; the authorization result
 * comes back asynchronously through the SDK.
 */
package org.sybelia.common;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.sybelia.MyApp;
import org.sybelia.R;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.view.ToastUtils;

/**
 * 微信登录入口
 *
 */
public class WxLoginHelper {

    /**
     * 用户微信登录
     */
    public static void login() {
        // Login is gated by the same support check as payment, and a toast replaces the request
        // when it fails.
        if(!MyApp.isPaySupported()) {
            ToastUtils.showToast(HTApp.getAppStr(R.string.tip_pay_not_support_weixin));
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state value with its response, so the receiving side can match it to
        // this request.
        req.state = "incubator_wx_login";
        IWXAPI api = WXAPIFactory.createWXAPI(HTApp.getAppInstance(), "WX_APP_ID_PLACEHOLDER", true);
        api.sendReq(req);
    }

}
