/*
 * Exposes methods that page JavaScript can call through @JavascriptInterface. Most calls become
 * EventBus posts: IndexedTitle codes for app actions, AudioEvent commands for playback,
 * DownloadEvent for downloads and a FragmentHolder for the download manager. Others go straight to
 * WxPayHelper, WxShareHelper or AudioRecorder, which sends recording results back as its own
 * events. It is also Parcelable, but it writes no state, so a copy rebuilt from a Parcel has no
 * activity.
 */
package org.sybelia.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.sybelia.activity.MainActivity;
import org.sybelia.event.AudioEvent;
import org.sybelia.event.ShowShareEvent;
import org.sybelia.htwebview.common.JsBridge;
import org.sybelia.htwebview.download.DownloadFragment;
import org.sybelia.htwebview.model.bean.DownloadEvent;
import org.sybelia.htwebview.model.bean.FragmentHolder;
import org.sybelia.htwebview.model.bean.IndexedTitle;
import org.sybelia.pay.PayItem;
import org.sybelia.record.AudioRecorder;
import org.sybelia.htwebview.view.Logger;

/**
 * 页面调用APP的桥接类，页面中的名称为 opt
 */
public class Bridging extends JsBridge implements Parcelable {

    //只在进程内传递，不写入Parcel
    private transient MainActivity activity;

    /**
     * The activity is kept only in a transient field, and writeToParcel writes nothing, so an
     * instance built by CREATOR has a null activity.
     */
    public Bridging(MainActivity activity) {
        this.activity = activity;
    }

    //检查更新
    @JavascriptInterface
    public void checkUpdate() {
        // Actions with no arguments post an IndexedTitle that carries only a code. The subscribers
        // decide what each code means, not this class.
        EventBus.getDefault().post(new IndexedTitle(2));
    }

    //获取用户信息
    @JavascriptInterface
    public void getToken() {
        EventBus.getDefault().post(new IndexedTitle(3));
    }

    //退出登录
    @JavascriptInterface
    public void logout() {
        EventBus.getDefault().post(new IndexedTitle(6));
    }

    //微信登录
    @JavascriptInterface
    public void wxLogin() {
        EventBus.getDefault().post(new IndexedTitle(7));
    }

    //更新APP，参数为版本信息json
    @JavascriptInterface
    public void updateApp(String versionJson) {
        Logger.logError("更新APK1", versionJson);
        // The version JSON is not parsed here. It travels as the event's title text.
        IndexedTitle indexedTitle = new IndexedTitle(9);
        indexedTitle.setTitle(versionJson);
        EventBus.getDefault().post(indexedTitle);
    }

    //播放音频：url为网络地址，path为内置声音名称
    @JavascriptInterface
    public void playAudio(String url, String path, boolean loop) {
        // Playback commands are the string names PLAY, PAUSE and STOP. Only PLAY carries a url, a
        // path and the loop flag.
        AudioEvent audioEvent = new AudioEvent("PLAY");
        audioEvent.setUrl(url);
        audioEvent.setPath(path);
        audioEvent.setLoop(loop);
        EventBus.getDefault().post(audioEvent);
    }

    //暂停/继续播放
    @JavascriptInterface
    public void pauseAudio() {
        EventBus.getDefault().post(new AudioEvent("PAUSE"));
    }

    //停止播放
    @JavascriptInterface
    public void stopAudio() {
        EventBus.getDefault().post(new AudioEvent("STOP"));
    }

    //下载文件
    @JavascriptInterface
    public void download(String title, String url) {
        EventBus.getDefault().post(new DownloadEvent(title, url));
    }

    //打开下载管理，需在主线程显示
    @JavascriptInterface
    public void showDownloadManager() {
        // JavaScript interface methods run on a WebView background thread, not the UI thread. For
        // that reason, building the fragment and posting the holder are moved to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FragmentHolder fragmentHolder = new FragmentHolder();
                fragmentHolder.setFragment(DownloadFragment.newInstance());
                EventBus.getDefault().post(fragmentHolder);
            }
        });
    }

    //微信支付
    @JavascriptInterface
    public void wxPay(String json) {
        Logger.logError("微信支付", json);
        // Gson maps the JSON onto PayItem's field names before the payment call.
        WxPayHelper.pay(new Gson().fromJson(json, PayItem.class));
    }

    //微信分享，flag为分享场景
    @JavascriptInterface
    public void wxShare(String json) {
        ShowShareEvent share = new Gson().fromJson(json, ShowShareEvent.class);
        Logger.logError("微信分享", share.toString());
        // type chooses the kind of share and which fields it uses. For example, type 2 sends only
        // flag and img, and type 3 sends only flag and content. Any value outside 1 to 5 shares
        // nothing.
        switch (share.type) {
            case 1:
                WxShareHelper.shareWebpage(share.flag, share.title, share.content, share.url, share.img);
                break;
            case 2:
                WxShareHelper.shareImage(share.flag, share.img);
                break;
            case 3:
                WxShareHelper.shareText(share.flag, share.content);
                break;
            case 4:
                WxShareHelper.shareMusic(share.flag, share.url, share.title, share.content, share.img);
                break;
            case 5:
                WxShareHelper.shareVideo(share.flag, share.url, share.title, share.content, share.img);
                break;
            default:
        }
    }

    //开始录音
    @JavascriptInterface
    public void startRecord() {
        // Recording is started and stopped directly on AudioRecorder, without EventBus. Its
        // results come back as RecordEvent posts from that class.
        AudioRecorder.startRecording();
    }

    //结束录音并转换为wav
    @JavascriptInterface
    public void stopRecord() {
        AudioRecorder.stopAndConvert();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Bridging> CREATOR = new Creator<Bridging>() {
        @Override
        public Bridging createFromParcel(Parcel in) {
            // A rebuilt instance gets a null activity because the Parcel holds no state.
            return new Bridging(null);
        }

        @Override
        public Bridging[] newArray(int size) {
            return new Bridging[size];
        }
    };
}
