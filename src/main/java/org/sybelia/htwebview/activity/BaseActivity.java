/*
 * Base activity for the app's screens that joins network status, permissions, file picking,
 * downloads, status-bar colour and document opening. onCreate registers the activity with EventBus
 * and with a network broadcast receiver, and onDestroy undoes both. The EventBus subscribers run
 * on the main thread and react to events posted elsewhere, such as the page bridge. A popup
 * warning about lost network is built in setContentView, so that method must run before the
 * warning can appear. Permission checks store one PermissionCallback and get their answers back
 * through PermissionHelper's listener methods.
 */
package org.sybelia.htwebview.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.a.a.e_2;
import org.a.a.i;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.NetBroadCastReceiver;
import org.sybelia.htwebview.R2;
import org.sybelia.htwebview.fragment.FileChooserCallback;
import org.sybelia.htwebview.http.FileDownloadCallback;
import org.sybelia.htwebview.http.HttpClient;
import org.sybelia.htwebview.model.bean.CallbackHolder;
import org.sybelia.htwebview.model.bean.DialogConfig;
import org.sybelia.htwebview.model.bean.DownloadEvent;
import org.sybelia.htwebview.model.bean.FlagHolder;
import org.sybelia.htwebview.model.bean.StringValue;
import org.sybelia.htwebview.model.bean.Triple;
import org.sybelia.htwebview.permission.PermissionHelper;
import org.sybelia.htwebview.util.FileUtils;
import org.sybelia.htwebview.util.NetworkUtils;
import org.sybelia.htwebview.util.ScreenUtils;
import org.sybelia.htwebview.view.ConfirmDialog;
import org.sybelia.htwebview.view.Logger;
import org.sybelia.htwebview.view.ToastUtils;

public abstract class BaseActivity extends FragmentActivity
        implements PermissionHelper.PermissionListener {

    /**
     * Receives the outcome of checkPermission. onAllGranted fires at once when every permission is
     * already held, or later through PermissionHelper.
     */
    public interface PermissionCallback {
        void onGranted(List<String> grantedPermissions);
        void onDenied(List<String> deniedPermissions);
        void onAllGranted();
    }

    public static final int REQUEST_CODE = 0x64;
    public static final int REQUEST5_CODE = 0X65;
    public static final int REQUEST_QR_CODE = 0X66;
    private boolean wasDisconnected = false;
    private ConfirmDialog dialog;
    private FileChooserCallback fileChooserCallback;
    private PopupWindow networkPopup;
    private PermissionCallback permissionCallback;
    private BroadcastReceiver networkReceiver;
    private View tipView;
    //请求的权限数组
    private String[] requiredPermissions =
            new String[]{Manifest.permission.READ_PHONE_STATE};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        registerNetworkReceiver();
    }

    /**
     * Copies the JVM default locale into the resources configuration so that strings resolve
     * against it.
     */
    public void initLocaleLanguage(){
        Locale locale = Locale.getDefault();
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public abstract void initView();
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A second inflation of the same layout, kept apart from the view on screen, serves as the
        // anchor handed to showAtLocation for the network popup.
        tipView = LayoutInflater.from(this).inflate(layoutResID, null);
        tipView.setFitsSystemWindows(true);
        initTipPopup();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window gains focus while offline, the flag is set. Nothing here clears it,
        // so from then on disconnect events also show the tip.
        if(hasFocus){
            Logger.logError("HT-BaseWebView:BaseActivity","网络" + NetworkUtils.isNetworkConnected(this));
            if(!NetworkUtils.isNetworkConnected(this)){
                wasDisconnected = true;
                updateNetworkTip(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Logger.logError("HT-BaseWebView:BaseActivity","onDestroy()--->");
        EventBus.getDefault().unregister(this);
        // Pairs with registerNetworkReceiver in onCreate. Skipping it would leak the receiver past
        // the activity's life.
        unregisterReceiver(networkReceiver);
        if(networkPopup != null){
            networkPopup.dismiss();
            networkPopup = null;
        }
        super.onDestroy();
    }

    /**
     * Listens for Wi-Fi state, network state and connectivity changes on the same receiver.
     */
    private void registerNetworkReceiver(){
        networkReceiver = new NetBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCastEvent(FlagHolder event) {
        //网络状态变化时更新断网提示
        if(FlagHolder.enabled){
            Logger.logError("HT-BaseWebView:BaseActivity","网络恢复");
            updateNetworkTip(true);
        }else{
            Logger.logError("HT-BaseWebView:BaseActivity","网络断开" + wasDisconnected);
            if(wasDisconnected){
                updateNetworkTip(false);
            }
        }

    }

    /**
     * true dismisses the tip if it is showing. false shows it below the status bar unless it is
     * already showing. Both cases do nothing while networkPopup is still null, before
     * setContentView has run.
     */
    private void updateNetworkTip(boolean isOpen){
        if(isOpen){
            if(networkPopup != null && networkPopup.isShowing()){
                networkPopup.dismiss();
            }
        }else{
            if(networkPopup != null){
                if(networkPopup.isShowing()){
                    return;
                }else{
                    networkPopup.showAtLocation(tipView, Gravity.TOP, 0, ScreenUtils.getStatusBarHeight(HTApp.getAppInstance()));
                }
            }
        }
    }

    private void initTipPopup(){
        View tipLayout = LayoutInflater.from(this).inflate(R2.layout.tip_nonewwork, null);
        TextView closeView = tipLayout.findViewById(R2.id.tip_close);
        TextView contentView = tipLayout.findViewById(R2.id.tip_tv);
        contentView.setText(R2.string.tip_error_network_content);
        networkPopup = new PopupWindow(tipLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // Focusable is passed as true to the constructor and then switched off, so the popup does
        // not take input focus away from the page underneath.
        networkPopup.setFocusable(false);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(networkPopup.isShowing()) {
                    networkPopup.dismiss();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileChooserEvent(CallbackHolder callbackHolder){
        // Keeps the latest callback from a CallbackHolder event. onActivityResult uses it, so the
        // event must arrive before the image picker returns.
        fileChooserCallback = callbackHolder.callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.logObjects("HT-BaseWebView:BaseActivity", "onActivityResult()...", requestCode, resultCode);
        // 109：图片选择器返回
        if (resultCode == RESULT_OK) {
            // For request 109, Matisse turns the result intent into the list of chosen URIs. Any
            // result other than RESULT_OK for 109 counts as a cancel.
            if (requestCode == 109) {
                List<Uri> uris = Matisse.obtainResult(data);
                fileChooserCallback.onSelect(uris);
            }
        } else {
            if (requestCode == 109) {
                fileChooserCallback.onCancel();
            }
        }
    }

    public void checkPermission(PermissionCallback callback, int tipResId, String... permissions){
        // Each call replaces the stored callback, so only the most recent caller hears about the
        // permission result.
        this.permissionCallback = callback;
        if (PermissionHelper.hasPermissions(this, permissions)) {
            if(permissionCallback != null) permissionCallback.onAllGranted();
        } else {
            // Asks with request code 0x7b and an empty rationale. The answer returns through
            // onRequestPermissionsResult, then PermissionHelper, then the listener methods below.
            PermissionHelper.requestPermissions(this, "", 0x7b, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if(permissionCallback != null) permissionCallback.onGranted(perms);
    }

    @Override
    public void onPermissionsAllGranted() {
        if(permissionCallback != null) permissionCallback.onAllGranted();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if(permissionCallback != null) permissionCallback.onDenied(perms);
        // After the callback, every denial opens a settings dialog that lists the denied
        // permissions.
        PermissionHelper.showSettingsDialog(this, getString(R2.string.tip_perm_tip), R2.string.text_setting,
                R2.string.text_cancel, null, perms);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(final DownloadEvent event){
        // On Wi-Fi the download starts at once. Otherwise a confirm dialog appears, and its right
        // button starts the same download.
        if(NetworkUtils.isWifiConnected(HTApp.getAppInstance())){
            startDownload(event);
        }else{
            DialogConfig config = new DialogConfig();
            config.name = HTApp.getAppStr(R2.string.text_download_network_tip);
            config.rightListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDownload(event);
                }
            };
            showDialog(config);
        }
    }

    /**
     * 校验下载地址和任务状态后开始下载
     * @param event
     */
    private void startDownload(final DownloadEvent event){
        if(FileUtils.isEmpty(event.url)){
            showDialog(new DialogConfig(HTApp.getAppStr(R2.string.text_download_url_error)));
            return;
        }
        e_2 task = i.a(event.url);
        //任务是否存在
        if(task != null){
            // States 1 to 4 toast tip_downloading and stop. State 5 toasts tip_downloaded and
            // stop. Any other state, or no task, goes on to a new request.
            int state = task.e();
            //任务是否正在执行
            if (state == 4 || state == 1 ||
                    state == 2 ||
                    state == 3) {
                ToastUtils.showToast(HTApp.getAppStr(R2.string.tip_downloading));
                return;
            } else {
                if(state == 5){
                    ToastUtils.showToast(HTApp.getAppStr(R2.string.tip_downloaded));
                    return;
                }
            }
        }
        // The name to save under is the event title joined directly to the file name taken from
        // the URL.
        final String savePath = event.title + FileUtils.getFileName(event.url);
        i.a(event.url, new org.a.a.g.b() {
            @Override
            public void a(String url, String saveName, String path, long fileSize) {

                Logger.logError("下载", "开始下载：" + url + "保存地址：" + path);
                // The download is registered only when the title-plus-name still resolves inside
                // the offered directory.
                if (!isInsideDir(path, savePath)) {
                    Logger.logError("下载", "保存地址无效：" + savePath);
                    return;
                }
                i.a(url, path, savePath);
            }

            @Override
            public void a(String url, org.a.a.g.b.a downloadInfo) {
            }

            @Override
            public void a(String url) {
                e_2 task = i.a(url);
                // The value 8 picks between two different calls for the same URL.
                if(task.e() == 8){
                    i.d(url);
                }else{
                    i.b(url);
                }
            }
        });
    }

    /**
     * Both paths are made canonical, which resolves ".." and links, and a separator is appended to
     * the base before the prefix test. Example: dir "/sdcard/Download" with name "a/b.pdf" gives
     * "/sdcard/Download/a/b.pdf", which is inside, so true. Name "../x" gives "/sdcard/x", so
     * false. The separator stops "/sdcard/Download2" from matching. An IOException during
     * resolution also gives false.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void showDialog(DialogConfig config){
        // Creates a new ConfirmDialog on every call, and the field keeps only the latest one.
        dialog = new ConfirmDialog();
        dialog.showDialog(getSupportFragmentManager(), config);
    }

    /**
     * The tag is the fragment's class name. Two instances of one class therefore share a tag: the
     * first call adds its fragment, and a later call shows the fragment passed in. Null arguments
     * do nothing.
     */
    public static void show(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager == null || fragment == null)
            return;
        final String name = fragment.getClass().getName();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentByTag(name) == null) {
            transaction.add(fragment, name);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBarColorEvent(StringValue stringValue) {
         Logger.logObjects("状态栏颜色", "color:", stringValue.value);
        String color = stringValue.value;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null value means transparent, which is what setTransparentStatusBar on the page
            // bridge produces. Color.parseColor accepts forms such as "#RRGGBB" and throws
            // IllegalArgumentException on text it cannot parse. The call is limited to API 21 and
            // above, where setStatusBarColor exists.
            getWindow().setStatusBarColor(color == null ? Color.TRANSPARENT : Color.parseColor(color));
        }
    }

    /**
     * 页面要打开的文档：下载到下载目录后交给系统查看
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenFileEvent(Triple triple) {
        // Here triple.first is the URL and triple.second the file name, and the file is saved to
        // the download directory under request id 0. A failure is only logged.
        HttpClient.downloadFile(triple.first, new FileDownloadCallback(0, FileUtils.getDownloadDirectory(this), triple.second,
                new FileDownloadCallback.DownloadListener() {
                    @Override
                    public void onFailure(int requestId, Call call, IOException ie) {
                        Logger.logError("打开文件", "下载失败：" + ie);
                    }

                    @Override
                    public void onSuccess(int requestId, Response response, Call call, File file) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The MIME type comes from the saved file's extension, and
                        // FLAG_ACTIVITY_NEW_TASK is added to the viewer intent.
                        intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(Triple.getExtension(file.getName())));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The launch is posted to the UI thread, so it happens on the main thread
                        // whatever thread delivers the download callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int requestId, Call call, int progress) {
                    }
                }));
    }
}
