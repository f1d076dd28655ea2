/*
 * Methods that page JavaScript can call through @JavascriptInterface. They either answer from app
 * or SDK state, or post EventBus events (IndexedTitle, Triple, StringValue) for main-thread
 * subscribers such as BaseActivity to act on. The class is abstract, so a concrete subclass
 * instance is the object exposed to the page.
 */
package org.sybelia.htwebview.common;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import org.greenrobot.eventbus.EventBus;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.util.AppUtils;
import org.sybelia.htwebview.model.bean.IndexedTitle;
import org.sybelia.htwebview.model.bean.StringValue;
import org.sybelia.htwebview.model.bean.Triple;
import org.sybelia.htwebview.view.Logger;

/**
 * JS Bridge
 */
@SuppressLint("JavascriptInterface")
public abstract class JsBridge {

    //清空web导航历史
    @JavascriptInterface
    public void emptyBack(){
        Logger.logError(ContentValues.TAG, "清空历史记录");
        // Posts IndexedTitle with the value 1 for a subscriber to act on.
        EventBus.getDefault().post(new IndexedTitle(1));
    }

    //获取VersionName
    @JavascriptInterface
    public String getVersionName(){
        return AppUtils.getVersionName(HTApp.getAppInstance());
    }
    //获取VersionCode
    @JavascriptInterface
    public int getVersionCode(){
        return AppUtils.getVersionCode(HTApp.getAppInstance());
    }

    //打开文件
    @JavascriptInterface
    public boolean openFile(String url, String fileName,String type){
        Logger.logObjects("打开文件是否支持：", TbsReaderView.isSupportExt(HTApp.getAppInstance(), Triple.getExtension(url)),url);
        // Support is judged from the extension of the URL, not of fileName. When it is supported,
        // the posted Triple carries url, fileName and type, and BaseActivity.onOpenFileEvent
        // downloads and opens the file. Otherwise nothing is posted and the page gets false.
        if(TbsReaderView.isSupportExt(HTApp.getAppInstance(), Triple.getExtension(url))) {
            EventBus.getDefault().post(new Triple(url, fileName,type));
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public boolean isSupportExt(String fileName){
        boolean isSupport = TbsReaderView.isSupportExt(HTApp.getAppInstance(), Triple.getExtension(fileName));
        Logger.logObjects(ContentValues.TAG,"是否支持打开：", isSupport, fileName);
        return isSupport;
    }

    @JavascriptInterface
    public boolean isSupportedX5(){
        boolean canLoad = QbSdk.canLoadX5(HTApp.getAppInstance());
        Logger.logObjects(ContentValues.TAG, "是否加载X5内核：", canLoad);
        return canLoad;
    }

    @JavascriptInterface
    public void setBarColor(String color){
        EventBus.getDefault().post(new StringValue(color));
    }

    @JavascriptInterface
    public void setTransparentStatusBar(){
        // The StringValue is built without a colour, and onBarColorEvent turns a null value into a
        // transparent status bar.
        EventBus.getDefault().post(new StringValue());
    }

    @JavascriptInterface
    public void browserOpen(String url){
        Logger.logError("浏览器打开页面", url);
        if(TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        // The activity is started from the application context rather than an activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK. An empty or null URL returns before
        // this point.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HTApp.getAppInstance().startActivity(intent);
    }
}
