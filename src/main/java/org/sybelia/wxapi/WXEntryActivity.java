/*
 * Receives WeChat SDK results and turns them into app actions. onCreate and onNewIntent hand the
 * delivering intent to the shared IWXAPI from MyApp, which calls back onReq or onResp on this
 * activity. A successful login posts its authorization code on the default EventBus as an
 * AuthCodeEvent, and a successful share shows a toast. Each response ends by closing the activity,
 * as do the JsonListener callbacks.
 */
package org.sybelia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.sybelia.MyApp;
import org.sybelia.R;
import org.sybelia.event.AuthCodeEvent;
import org.sybelia.htwebview.http.JsonResponseCallback;
import org.sybelia.htwebview.view.Logger;
import org.sybelia.htwebview.view.ToastUtils;

/**
 * 微信登录、分享后的回调，登录时通过EventBus发出授权code
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler,JsonResponseCallback.JsonListener {
    private IWXAPI wxApi;
    private String logTag = "WXEntryActivity";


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
        // setIntent makes later getIntent calls return this delivery instead of the one that first
        // started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }


    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK has a case, so a cancel, a denial or any other error code skips the switch
        // and goes straight to finish with no message.
        int result = resp.errCode;
        switch (result){
            case BaseResp.ErrCode.ERR_OK://用户同意
                Logger.logError(logTag,"用户同意");
                if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){//登录进来的
                    ToastUtils.showToast("正在登陆..");
                    // The cast holds because the type check above matched COMMAND_SENDAUTH, which
                    // the SDK pairs with SendAuth.Resp.
                    String code = ((SendAuth.Resp) resp).code;
                    //通过EventBus发出授权code，之后关闭此页面
                    EventBus.getDefault().post(new AuthCodeEvent(code));

                }else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){//分享
                    ToastUtils.showToast("分享成功");
                }
                break;
        }
        // Runs for every response, handled or not, so the activity closes after a single callback.
        finish();
    }

    @Override
    public void onSuccess(int code, Response response, JsonObject jsonObject) {
        finish();
    }

    @Override
    public void onFailure(int code, Call call, IOException e) {
        ToastUtils.showToast("请求失败");
        finish();
    }
}
