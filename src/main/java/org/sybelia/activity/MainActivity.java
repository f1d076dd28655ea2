/*
 * Hosts the app's web view inside a navigation drawer and links it to server lookups, push, audio
 * and recording through EventBus. On creation it asks the server for the environment address. That
 * reply (request id 102) sets UrlHelper's base, posts the new URL as a Payload, and then starts
 * the update check (100) and the app-info fetch (104). HTTP replies reach onSuccess and are
 * forwarded as Messages, keyed by the same ids, to MessageHandler, which updates the drawer and
 * shared preferences. Drawer items and IndexedTitle events mostly post numbered Payloads for other
 * subscribers, and a bound AudioService plays the sounds that AudioEvent requests.
 */
package org.sybelia.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.a.a.i;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.sybelia.ApiConfig;
import org.sybelia.R;
import org.sybelia.common.AudioUtils;
import org.sybelia.common.Bridging;
import org.sybelia.common.UrlHelper;
import org.sybelia.common.WxLoginHelper;
import org.sybelia.event.AudioEvent;
import org.sybelia.event.AuthCodeEvent;
import org.sybelia.event.RecordEvent;
import org.sybelia.fragment.MainFragment;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.activity.BaseActivity;
import org.sybelia.htwebview.download.DownloadFragment;
import org.sybelia.htwebview.download.UpdateDialogFragment;
import org.sybelia.htwebview.download.WebViewFragment;
import org.sybelia.htwebview.fragment.FragmentBackHelper;
import org.sybelia.htwebview.fragment.WebViewListener;
import org.sybelia.htwebview.http.HttpClient;
import org.sybelia.htwebview.http.JsonResponseCallback;
import org.sybelia.htwebview.model.AppVersion;
import org.sybelia.htwebview.model.bean.FragmentHolder;
import org.sybelia.htwebview.model.bean.IndexedTitle;
import org.sybelia.htwebview.model.bean.Payload;
import org.sybelia.htwebview.util.AppUtils;
import org.sybelia.htwebview.util.SharedPrefsHelper;
import org.sybelia.htwebview.view.Logger;
import org.sybelia.htwebview.view.ToastUtils;
import org.sybelia.model.AppInfo;
import org.sybelia.record.AudioRecorder;
import org.sybelia.service.AudioService;
import org.sybelia.service.GuideDownloadService;
import org.sybelia.service.PushService;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        JsonResponseCallback.JsonListener, WebViewListener {

    private FragmentManager fragmentManager;
    private DrawerLayout drawerLayout;
    /**
     * Address given to the web view: the home URL first, then an "url" intent extra, then saved
     * state, and later the address resolved by the environment lookup.
     */
    private String url;
    /**
     * Time of the last back press that showed the exit tip; a second press within 2000 ms closes
     * the activity.
     */
    private long lastBackTime = 0L;
    /**
     * Counts down from 2 on each web view error, stops at 0, and goes back to 2 whenever loadUrl
     * is called.
     */
    private int errorCount = 2;
    /**
     * Created while the activity is being built on the main thread, so messages sent to it are
     * handled on that thread.
     */
    private Handler handler = new MessageHandler();
    /**
     * Overlay added above the web view and removed when the first page finishes loading.
     */
    private MainFragment mainFragment;
    private AudioService.AudioBinder audioBinder;
    /**
     * Set by the latest checkUpdate call; when true, an up-to-date result shows a toast instead of
     * staying silent.
     */
    private boolean manualCheck = false;
    private IWXAPI wxApi;
    /**
     * Toggled by the slideshow drawer item; the value before the toggle is the one that gets
     * posted.
     */
    private boolean cacheMode = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts the environment lookup before the view exists; its reply comes back later through
        // the handler, so the URL chosen below is only the starting address.
        loadHomeUrl();
        url = UrlHelper.getHomeUrl();
        Logger.logError("TBKT_MainActivity", url);
        if (getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
        }
        // Saved state overrides the intent extra because it is applied last.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }
        // Must run after the URL is chosen, because initView puts url into the web view fragment's
        // arguments.
        initView();
        registerToWeChat();
        bindAudioService();
        startService(new Intent(this, PushService.class));
        startService(new Intent(this, GuideDownloadService.class));

        i.a(this).a().a(true).b(true).a(16).b();
    }

    /**
     * 注册和微信的结果
     */
    private void registerToWeChat() {
        // Builds a client for this activity that is separate from the shared one returned by
        // MyApp.getWXApi.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    //检查更新
    public void checkUpdate(boolean manualCheck) {
        // manualCheck is stored before the request so that the handler, when the reply arrives,
        // can decide whether to show the "latest" toast; id 100 makes onSuccess parse the body as
        // an AppVersion.
        this.manualCheck = manualCheck;
        JsonResponseCallback callback = new JsonResponseCallback(100, this);
        HttpClient.getJson(UrlHelper.getVersionUrl(), callback);
    }

    //获取App配置信息
    public void getAppInformation() {
        // Id 104 makes onSuccess cache the body in the "app_information" store and refresh the
        // drawer header.
        JsonResponseCallback callback = new JsonResponseCallback(104, this);
        HttpClient.getJson(UrlHelper.getContactFormUrl(), callback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the page address after the activity is recreated.
        outState.putString("url", url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logError("TBKT_MainActivity", "onNewIntent()....");
        // Without extras there is no url to forward.
        if (null == intent.getExtras()) return;
        String url = intent.getStringExtra("url");
        if (null != url) {
            Logger.logError("TBKT_MainActivity", "url:" + url);
            // This activity is being reused rather than recreated, so the new address is posted as
            // a Payload for the subscriber that loads URLs.
            EventBus.getDefault().post(new Payload(url));
        }
    }


    @Override
    public void initView() {
        drawerLayout = findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        fragmentManager = getSupportFragmentManager();

        // The arguments carry the start URL, a user agent built from the app name and version, and
        // the bridging name "opt" with a Bridging object bound to this activity.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("ua", HTApp.getAppStr(R.string.text_ua, "tbkt-incubator", AppUtils.getVersionCode(this), AppUtils.getVersionName(this)));
        //桥接规则
        bundle.putString("bridging", "opt");
        bundle.putParcelable("bridgingClass", new Bridging(this));
        // Added outside the back stack as the base layer, with this activity as its
        // WebViewListener.
        showFragment(WebViewFragment.newInstance(bundle, this), false);

        // Cached info from an earlier 104 reply fills the drawer straight away; on first run the
        // stored value is the empty default, which Gson parses to null, so the header is skipped.
        String information = (String) HTApp.getShared("app_information").get("information", "");
        AppInfo appInfo = new Gson().fromJson(information, AppInfo.class);
        if (appInfo != null) {
            showAppInfo(appInfo);
        }
        TextView nav_version = findViewById(R.id.nav_version);
        nav_version.setText(getString(R.string.text_nav_version_name, AppUtils.getVersionName(this)));
        // Added after the web view in the same container, so it covers the web view until
        // onPageFinished removes it.
        mainFragment = MainFragment.newInstance();
        showFragment(mainFragment, false);


    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (FragmentBackHelper.handleBackPress(this)) {

        } else {
            // Example: a press at t=10000 shows the tip and records that time; a press at 11500
            // (1500 ms later) finishes the activity, while one at 12500 (2500 ms later) only shows
            // the tip again.
            if (System.currentTimeMillis() - lastBackTime > 2000L) {
                ToastUtils.showToast(HTApp.getAppInstance(), HTApp.getAppStr(R.string.tip_exit_app));
                lastBackTime = System.currentTimeMillis();
            } else {
                finish();
                super.onBackPressed();
                super.onBackPressed();
            }
        }
    }


    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.nav_camera) {
            // The camera, gallery and console items post Payloads 2, 4 and 7 for other
            // subscribers.
            EventBus.getDefault().post(new Payload(2));
            // Handle the camera action
        } else if (menuItem.getItemId() == R.id.nav_gallery) {
            EventBus.getDefault().post(new Payload(4));
        } else if (menuItem.getItemId() == R.id.nav_slideshow) {
            // Example: starting from false, the first tap posts false, the flag becomes true and
            // the title becomes 开启缓存模式.
            EventBus.getDefault().post(new Payload(cacheMode));
            //设置缓存模式
            cacheMode = !cacheMode;
            menuItem.setTitle(cacheMode ? "开启缓存模式" : "关闭缓存模式");

        } else if (menuItem.getItemId() == R.id.nav_manage) {
            showFragment(DownloadFragment.newInstance(), true);
        } else if (menuItem.getItemId() == R.id.nav_share) {
            // The share item fetches the user token using the page's cookies.
            requestToken();
        } else if (menuItem.getItemId() == R.id.nav_send) {
            // Runs the environment lookup again, which ends by posting the home URL again.
            loadHomeUrl();

        } else if (menuItem.getItemId() == R.id.nav_wxlogin) {
            wxLogin();
        } else if (menuItem.getItemId() == R.id.nav_console) {
            EventBus.getDefault().post(new Payload(7));
        } else if (menuItem.getItemId() == R.id.nav_QRCode) {

            // The scanner opens only after camera permission is granted; its result returns in
            // onActivityResult under REQUEST_QR_CODE.
            BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
                @Override
                public void onAllGranted() {
                    Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_QR_CODE);
                }

                @Override
                public void onGranted(List<String> grantedPermission) {
                }

                @Override
                public void onDenied(List<String> deniedPermission) {

                }
            };
            checkPermission(permissionCallback, R.string.tip_perm_tip, "android.permission.CAMERA");
        } else if (menuItem.getItemId() == R.id.nav_record) {

            // AudioRecorder.enabled decides whether this tap stops or starts recording, and the
            // title is changed to the opposite action.
            BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
                @Override
                public void onAllGranted() {
                    if (AudioRecorder.enabled) {
                        menuItem.setTitle("录音");
                        AudioRecorder.stopAndConvert();
                    } else {
                        menuItem.setTitle("停止录音");
                        AudioRecorder.startRecording();
                    }
                }

                @Override
                public void onGranted(List<String> grantedPermission) {
                }

                @Override
                public void onDenied(List<String> deniedPermission) {

                }
            };
            checkPermission(permissionCallback, R.string.tip_perm_tip, "android.permission.RECORD_AUDIO");
        }
        // The drawer closes after every item, including the items that wait for permission.
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    private void wxLogin() {
        WxLoginHelper.login();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShowFragmentEvent(FragmentHolder fragmentHolder) {
        showFragment(fragmentHolder.fragment, fragmentHolder.visible);
    }


    /**
     * Fragments are tagged with their simple class name; a request while a fragment of the same
     * class is visible only shows a toast and adds nothing.
     */
    private void showFragment(Fragment fragment, boolean visible) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String tag = fragment.getClass().getSimpleName();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        if (fragmentByTag != null && fragmentByTag.isVisible()) {
            ToastUtils.showToast("已经打开了");
            return;
        }
        // When visible is true, the add goes onto the back stack with slide animations so that
        // Back removes it; otherwise the fragment is added outside the back stack.
        if (visible) {
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out,
                    R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
        }
        fragmentTransaction.add(R.id.fragment_content, fragment, tag);
        fragmentTransaction.commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make the unbind run only once.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fills the drawer header from AppInfo; the contact text is parsed as HTML, and the update
     * label starts a manual check that shows a toast when the app is already current.
     */
    private void showAppInfo(AppInfo appInfo) {
        Logger.logError("APP信息", appInfo.toString());
        TextView nav_slogan = findViewById(R.id.nav_slogan);
        TextView nav_appname = findViewById(R.id.nav_appname);
        TextView nav_contact = findViewById(R.id.nav_contact);
        TextView nav_check_update = findViewById(R.id.nav_check_update);
        nav_slogan.setText(appInfo.getSlogan());
        nav_appname.setText(appInfo.getAppName());
        nav_contact.setText(Html.fromHtml(appInfo.getContact()));

        nav_check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate(true);
            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonEvent(IndexedTitle indexedTitle) {
        // The index selects the action; index 4 and any index not listed do nothing.
        switch (indexedTitle.index) {
            case 1:
                EventBus.getDefault().post(new Payload(5));
                break;
            case 2:
                //检测更新
                checkUpdate(true);
                break;
            case 3:
                requestToken();
                break;
            case 4:
                break;
            case 6:
                HTApp.getShared("app_user_configure");
                // Logout: clears the stored user info and removes the push alias, passing 3 as the
                // request sequence.
                SharedPrefsHelper.clearUserInfo();
                JPushInterface.deleteAlias(HTApp.getAppInstance(), 3);
                break;
            case 7:
                wxLogin();
                break;
            case 9:
                Logger.logError("更新APK2", indexedTitle.getTitle());
                //将json数据转化成 Bean对象
                AppVersion appVersion = new Gson().fromJson(indexedTitle.getTitle(), AppVersion.class);
                Logger.logError("更新APK3", appVersion.toString());
                Message message = Message.obtain(handler, 100, appVersion);
                message.sendToTarget();
                break;
            case 51:
                // Indexes 51 to 53 report audio states 0, -1 and -2 as Payloads built by
                // AudioUtils.
                EventBus.getDefault().post(new Payload(AudioUtils.stateCallback(0)));

                break;
            case 52:
                EventBus.getDefault().post(new Payload(AudioUtils.stateCallback(-1)));
                break;
            case 53:
                EventBus.getDefault().post(new Payload(AudioUtils.stateCallback(-2)));
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiXinEvent(AuthCodeEvent authCodeEvent) {
        // Turns the WeChat auth code into a login URL and posts it to be loaded.
        EventBus.getDefault().post(new Payload(UrlHelper.buildWxLoginUrl(authCodeEvent.code)));
    }


    /**
     * 获取正确的地址
     */
    private void loadHomeUrl() {
        // Id 102: when the reply succeeds, its body string becomes the new base URL in
        // MessageHandler.
        JsonResponseCallback callback = new JsonResponseCallback(102, this);
        HttpClient.getJson(UrlHelper.getIpUrl(), callback);
    }

    /**
     * 通过token获取用户信息
     */
    private void requestToken() {
        // Id 101 sends the whole reply to the handler, which stores the user info and token only
        // when code equals ApiConfig.successCode.
        JsonResponseCallback callback = new JsonResponseCallback(101, this);
        CookieManager cm = CookieManager.getInstance();
        String cookies = cm.getCookie(UrlHelper.getHomeUrl());
        Map<String, String> head = new HashMap<>();
        // If the home URL has no cookies, the request is skipped.
        if (cookies == null) return;
        head.put("Cookie", cookies);
        HttpClient.getJsonWithHeaders(UrlHelper.getTokenUrl(), head, callback);

    }


    @Override
    public void onSuccess(final int requestId, Response response, JsonObject result) {
        // Dispatches by request id; UI work is passed to the handler as a Message so that it runs
        // on the activity's thread.
        Gson gson = new Gson();
        if (requestId == 100) {
            // Only replies with code 200 are parsed; the body object becomes an AppVersion.
            if (result.get("code").getAsInt() == 200) {
                JsonObject jsonObject = result.getAsJsonObject("body");
                AppVersion version = gson.fromJson(jsonObject, AppVersion.class);
                if (version != null) {
                    Message message = Message.obtain(handler, 100, version);
                    message.sendToTarget();
                }
            }
        } else if (requestId == 101) {
            Message message = Message.obtain(handler, 101, result);
            message.sendToTarget();
        } else if (requestId == 102) {
            // Requires code 200 and a string body.
            if (result.get("code").getAsInt() == 200) {
                String resource = result.get("body").getAsString();
                Message message = Message.obtain(handler, 102, resource);
                message.sendToTarget();
            }

        } else if (requestId == 103) {
            // No request in this class uses id 103; a null body is ignored, and otherwise body.id
            // is posted as a token URL.
            Logger.logError("TBKT_MainActivity", result.toString());
            if (result.get("body").isJsonNull()) {
                return;
            }
            String wxcode = result.get("body").getAsJsonObject().get("id").getAsString();
            EventBus.getDefault().post(new Payload(UrlHelper.withToken(wxcode)));
        } else if (requestId == 104) {
            if (result.get("code").getAsInt() == 200) {
                // The raw body JSON is cached so that initView can show this info on the next
                // launch before the network answers.
                String data = result.getAsJsonObject("body").toString();
                //存储App的配置信息;
                HTApp.getShared("app_information").put("information", data);
                AppInfo appInfo = gson.fromJson(result.getAsJsonObject("body"), AppInfo.class);
                Message message = Message.obtain(handler, 104, appInfo);
                message.sendToTarget();
            }
        }
    }

    @Override
    public void onFailure(int requestId, Call call, IOException e) {

    }

    @Override
    public void onError(final WebView webView) {
        Logger.logObjects("TBKT_MainActivity", "异常===========", errorCount);
        // errorCount never goes below 0; apart from this log, nothing in this class reads it.
        if (errorCount > 0) {
            errorCount--;
        }
    }

    @Override
    public void loadUrl(String url) {
        // Every new navigation resets the error counter to 2.
        this.errorCount = 2;
    }

    @Override
    public void reload() {
        // Reload goes through the environment lookup instead of the web view, so the page reloads
        // only after the 102 reply posts the URL again.
        loadHomeUrl();
    }

    @Override
    public void onPageFinished(WebView webView) {
        // Removes the start overlay when the first page finishes; after that it is no longer
        // visible, so later calls do nothing.
        if (mainFragment.isVisible()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(mainFragment);
            fragmentTransaction.commit();
        }
    }


    /**
     * Keeps audioBinder in step with the AudioService binding; onDestroy unbinds it.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioBinder = (AudioService.AudioBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioBinder = null;
        }
    };

    private void bindAudioService() {
        Intent intent = new Intent(HTApp.getAppInstance(), AudioService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; audioBinder stays null until
        // onServiceConnected.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioEvent(AudioEvent audioEvent) {
        // 音频服务尚未连接或已断开
        if (audioBinder == null) return;
        // PLAY uses path first, then url: a path loads the clip and then calls togglePlayback, a
        // url calls playUrl alone, and with neither it only toggles; PAUSE also toggles.
        if (audioEvent.action.equals("PLAY")) {
            if (!TextUtils.isEmpty(audioEvent.path)) {
                audioBinder.playRawAudio(audioEvent.path, audioEvent.loop);
                audioBinder.togglePlayback();
            } else if (!TextUtils.isEmpty(audioEvent.url)) {
                audioBinder.playUrl(audioEvent.url, audioEvent.loop);
            } else {
                audioBinder.togglePlayback();
            }
        } else if (audioEvent.action.equals("PAUSE")) {
            audioBinder.togglePlayback();
        } else if (audioEvent.action.equals("STOP")) {
            audioBinder.stopPlayback();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecordListenerEvent(RecordEvent recordEvent) {

        // Types 1 to 6 are ignored; types 7, 8 and 9 are passed on as Payloads built by
        // AudioUtils.
        if (recordEvent.type == 1 ||
                recordEvent.type == 2 ||
                recordEvent.type == 3 ||
                recordEvent.type == 4 ||
                recordEvent.type == 5 ||
                recordEvent.type == 6) {
            // 这些状态不做处理
        } else if (recordEvent.type == 7) {
            EventBus.getDefault().post(new Payload(AudioUtils.recordCallback()));
        } else if (recordEvent.type == 8) {
            //录音结束
            if (recordEvent.getUri() != null) {
                Logger.logError("录音结束", recordEvent.getUri().getAuthority());
                String fileName = recordEvent.getUri().getEncodedPath();
                // Keeps only the last path segment; for example, /records/a1.mp3 gives a1.mp3.
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
                EventBus.getDefault().post(new Payload(AudioUtils.recordFinishCallback(fileName, recordEvent.getCode())));
            }
        } else if (recordEvent.type == 9) {
            EventBus.getDefault().post(new Payload(AudioUtils.recordErrorCallback(recordEvent.getStatus())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //扫描二维码/条形码回传
        if (requestCode == REQUEST_QR_CODE && intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 is a decoded string and 2 is a decoding failure; only http and https
            // links are posted to be loaded, and anything else is shown in a toast.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                if (result.startsWith("http://") || result.startsWith("https://")) {
                    EventBus.getDefault().post(new Payload(result));

                } else {
                    ToastUtils.showToast(this, "非法链接：" + result, Toast.LENGTH_LONG);
                }
            } else if (bundle.getInt("result_type") == 2) {
                ToastUtils.showToast(this, "解析二维码失败", Toast.LENGTH_LONG);
            }
        }
    }


    /**
     * Handles network results on the activity's thread, keyed by the request ids used in
     * onSuccess; what = 100 also comes from IndexedTitle index 9.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    //检查更新
                    AppVersion versions = (AppVersion) msg.obj;
                    Logger.logError("检查更新", versions.toString());
                    // Example: server version 12 against installed version 11 shows the update
                    // dialog; equal versions show the "latest" toast only during a manual check.
                    if (versions.getVersionCode() > AppUtils.getVersionCode(HTApp.getAppInstance())) {
                        UpdateDialogFragment updateDialog = UpdateDialogFragment.newInstance(versions);
                        show(getSupportFragmentManager(), updateDialog);
                    } else if (manualCheck) {
                        ToastUtils.showToast(R.string.text_latest);
                    }
                    break;
                case 101:
                    //获得用户信息;
                    JsonObject jsonObject = (JsonObject) msg.obj;
                    Logger.logError("TBKT_MainActivity", "获取TOKEN:" + jsonObject.toString());
                    // userinfo and token are stored under "app_user_configure" only when the code
                    // matches.
                    if (jsonObject.get("code").getAsInt() == ApiConfig.successCode) {
                        //用户信息存储
                        HTApp.getShared("app_user_configure").put("userinfo", jsonObject.get("userinfo").getAsJsonObject().toString());
                        HTApp.getShared("app_user_configure").put("token", jsonObject.get("token").getAsString());
                    }
                    break;
                case 102:
                    //查询环境地址接口地址
                    String resource = (String) msg.obj;
                    //给URLHelper的静态参数赋值
                    UrlHelper.setBaseUrl(resource);
                    Logger.logError("TBKT_MainActivity", UrlHelper.concatWithSuffix(resource));
                    // Updating url means onSaveInstanceState saves the resolved address.
                    url = UrlHelper.concatWithSuffix(resource);
                    EventBus.getDefault().post(new Payload(url));
                    //加载检查更新
                    checkUpdate(false);
                    getAppInformation();
                    break;
                case 104:
                    //APP配置信息存储
                    AppInfo appInfo = (AppInfo) msg.obj;
                    showAppInfo(appInfo);
                    break;
                default:

            }
        }
    }
}
