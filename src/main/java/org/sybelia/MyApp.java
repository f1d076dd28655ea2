/*
 * Application subclass that stores itself in a static field on creation, turns on logging and push
 * debug mode, and starts the push library. It also lazily builds one shared WeChat API client that
 * any caller can reach through static methods.
 */
package org.sybelia;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuzuche.lib_zxing.activity.c;

import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.view.Logger;

public class MyApp extends HTApp {


    private static MyApp app;

    private static IWXAPI wxApi;



    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else so that getWXApi has the application to use as its context.
        app = this;
        // 设置日志开关
        Logger.setDebug(true);
        /*
          推送相关
         */
        // 调试模式
        JPushInterface.setDebugMode(true);
        // 初始化sdk
        JPushInterface.init(this);
        //二维码
        c.a(this);

    }


    /**
     * Creates and registers the shared client on first call and reuses it afterwards; app is still
     * null if this runs before onCreate.
     */
    public static IWXAPI getWXApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(app, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }

    /**
     * True when the installed WeChat reports an API level at or above the SDK's pay-support
     * threshold.
     */
    public static boolean isPaySupported() {
        return getWXApi().getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

}
