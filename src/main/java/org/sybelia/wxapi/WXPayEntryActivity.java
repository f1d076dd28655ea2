/*
 * Receives WeChat payment results and reports each outcome on the default EventBus as an
 * IndexedTitle carrying a fixed number. It dispatches every incoming intent through the IWXAPI
 * held by MyApp, logs the whole response, and then closes itself.
 */
package org.sybelia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.sybelia.MyApp;
import org.sybelia.R;
import org.sybelia.htwebview.model.bean.IndexedTitle;
import org.sybelia.htwebview.view.Logger;

/**
 * 支付回调页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    private IWXAPI wxApi;
    String logTag = "WXPayEntryActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        wxApi = MyApp.getWXApi();
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery before it is dispatched.
        setIntent(intent);
        wxApi.handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }


    /**
     * 微信支付这是5，见{@link ConstantsAPI}
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Logger.logObjects(logTag,"微信支付", baseResp, baseResp.errStr, baseResp.errCode);
        // Responses of any other command type get only the log above before the activity closes.
        if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            if(baseResp.errCode == BaseResp.ErrCode.ERR_OK){
                // Success posts 51, ERR_COMM posts 52 after logging the response a second time,
                // and user cancel posts 53. Any other error code posts nothing.
                EventBus.getDefault().post(new IndexedTitle(51));
            }else if(baseResp.errCode == BaseResp.ErrCode.ERR_COMM){
                Logger.logObjects(logTag,baseResp);
                EventBus.getDefault().post(new IndexedTitle(52));
            }else if(baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                EventBus.getDefault().post(new IndexedTitle(53));
            }
        }
        // finish runs for every response, including types and codes that posted no event.
        finish();
    }
}
