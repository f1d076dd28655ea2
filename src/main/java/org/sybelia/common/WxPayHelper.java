/*
 * Launches a WeChat payment from order data held in a PayItem. pay first asks isWxPaySupported
 * whether the installed WeChat reports an API level at least the SDK's payment minimum, showing a
 * toast and stopping if not. It then copies the order fields into a PayReq, sends it through the
 * shared MyApp WeChat API and logs whether the request was dispatched.
 */
package org.sybelia.common;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.sybelia.MyApp;
import org.sybelia.R;
import org.sybelia.htwebview.view.Logger;
import org.sybelia.htwebview.view.ToastUtils;
import org.sybelia.pay.PayItem;

/**
 * 微信支付辅助工具
 *
 */
public class WxPayHelper {

    /**
     * 是否支持微信支付
     * @return 是否支持微信支付
     */
    public static boolean isWxPaySupported(){
        //获取微信支持的API版本
        IWXAPI wxApi  = MyApp.getWXApi();
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        // 判断 api 是否达到支付功能所需的版本
        return wxSdkVersion >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * 微信支付
     * @param payItem 支付信息
     */
    public static void pay(PayItem payItem){
        // 判断微信是否支持支付功能
        if(!isWxPaySupported()){
            ToastUtils.showToast(R.string.tip_pay_not_support_weixin);
            return;
        }

        //构造支付对象,开始支付
        PayReq request = new PayReq();
        request.appId = "WX_APP_ID_PLACEHOLDER";
        request.partnerId = payItem.getPartnerId();    //商家ID
        request.prepayId = payItem.getPrepayId();   //预支付ID
        // The fixed package value used for app payments; partnerId, prepayId, nonceStr, timeStamp
        // and sign are all taken from payItem and must come from one signing so the signature
        // matches.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= payItem.getNonceStr();
        request.timeStamp= payItem.getTimeStamp();
        request.sign= payItem.getSign();

        //调用微信发送请求
        boolean requestSent = MyApp.getWXApi().sendReq(request);
        // requestSent only says the request was handed to WeChat; the payment outcome is reported
        // separately.
        Logger.logObjects("tbkt_WXPay","\u8c03\u8d77\u5fae\u4fe1\u652f\u4ed8",requestSent);
    }
}
