/*
 * Wraps an X5 WebView together with a progress bar, a retry overlay and a full-screen video
 * container, all inflated from one layout. init configures the settings and installs a view
 * client, a chrome client and a download listener. The view client routes URLs through the payment
 * SDK, tracks page starts and shows the retry overlay after a failed load. The chrome client
 * drives a simulated progress animation, full-screen video and file or audio picking, whose
 * results reach the page through a FileChooserCallback posted on EventBus. Page events go out as
 * LogEntry objects when someone subscribes, and the context is cast to Activity, and to
 * BaseActivity for file picking.
 */
package org.sybelia.htwebview.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bumptech.glide.Glide;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Random;

import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.R2;
import org.sybelia.htwebview.activity.BaseActivity;
import org.sybelia.htwebview.fragment.FileChooserCallback;
import org.sybelia.htwebview.fragment.WebViewListener;
import org.sybelia.htwebview.model.bean.CallbackHolder;
import org.sybelia.htwebview.model.bean.LogEntry;
import org.sybelia.htwebview.util.DateUtils;
import org.sybelia.htwebview.util.MatisseEngine;
import org.sybelia.htwebview.util.NetworkUtils;

public class HTWebView extends ConstraintLayout {

    private WebView webView;
    private HTProgressBar progressBar;
    private WebViewListener webViewListener;
    /**
     * Cast to Activity for UI-thread posts, orientation and window flags, and to BaseActivity for
     * the permission check.
     */
    private Context context;
    /**
     * Address used by loadUrl; setUrl sets it, and onPageStarted overwrites it with each page that
     * starts.
     */
    private String url;
    private final String logTag = "KTWebView";
    /**
     * Set by showError when a load fails and read in onPageFinished to decide whether the retry
     * overlay shows; loadUrl, goBack and the overlay's click clear it.
     */
    private boolean loadError = false;
    /**
     * True while the final run to 100 is animating, so later progress callbacks at or above 80
     * don't start it again.
     */
    private boolean progressDone = false;

    public HTWebView(Context context) {
        super(context);
        init(context);
    }

    public HTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HTWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    private void init(Context context) {
        Logger.logError(logTag, "init()...");
        this.context = context;
        // Attaching to this layout puts the inflated views under it, which is why the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R2.layout.view_webview_layout, this, true);

        webView = findViewById(R2.id.kt_web_view);
        videoContainer = findViewById(R2.id.fl_video);
        progressBar = findViewById(R2.id.kt_progressBar);
        container = findViewById(R2.id.container);
        container.setVisibility(GONE);
        // Tapping the failure overlay clears the error flag, lets the listener react and reloads;
        // onPageFinished hides the overlay again if no new error was flagged.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadError = false;
                if (webViewListener != null) {
                    webViewListener.reload();
                }
                reload();
            }
        });


        ImageView imgFail = findViewById(R2.id.img_fail);
        // Falls back to the bundled icon when the lookup yields no positive resource id.
        int resId = HTApp.getResourcesId("", "drawable");
        Glide.with(this).load(resId > 0 ? resId : R2.drawable.icon_unknow).into(imgFail);

        settings = webView.getSettings();
        //设置是否可以执行JavaScript
        settings.setJavaScriptEnabled(true);
        //使用宽视口
        settings.setUseWideViewPort(true);
        //加载html后布局控制
        settings.setLoadWithOverviewMode(true);
        //是否不记住密码
        settings.setSavePassword(false);
        settings.setSupportZoom(true);
        //支持缩放
        settings.setSupportZoom(true);
        //设置缩放图标
        settings.setBuiltInZoomControls(true);
        //不显示缩放按钮
        settings.setDisplayZoomControls(false);
        //允许启用文件访问
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        //是否可以加载应用缓存
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        //设置是否需要用户通过操作播放媒体
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDatabaseEnabled(true);

        // Database and app cache share one directory in the app's private files; the app cache is
        // capped at 8 * 1024 * 1024 = 8388608 bytes.
        String basePath = context.getFilesDir().getAbsolutePath() + "/webcache";
        settings.setDatabasePath(basePath);
        settings.setAppCachePath(basePath);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);

        // Pages load without cache unless setPageCache(true) switches to the default mode.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置可执行插件
        settings.setPluginState(WebSettings.PluginState.ON);


        // A null X5 extension means the system kernel is rendering, and only then are a hardware
        // layer and the drawing cache turned on.
        if (webView.getX5WebViewExtension() == null) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.setDrawingCacheEnabled(true);

        }

        webView.setWebViewClient(new WebViewClient() {
            // The payment SDK sees every URL first; when it intercepts, false is returned and the
            // payment result's return URL, if non-empty, is loaded on the UI thread. Otherwise a
            // non-empty URL with a null hit test result is loaded here and reported as handled,
            // and any other URL goes to the listener and is then left to the WebView by returning
            // false.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                Logger.logError(logTag, url);
                PayTask payTask = new PayTask((Activity) context);
                boolean checkFlag = payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(H5PayResultModel result) {
                        final String url = result.getReturnUrl();
                        Logger.logObjects(logTag, "", result.getResultCode().equals("9000"), result.getResultCode(), url);
                        Logger.logObjects(logTag, "", view.copyBackForwardList().getCurrentItem().getUrl());
                        if (!TextUtils.isEmpty(url)) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(url);
                                }
                            });
                        }
                    }
                });

                Logger.logObjects("支付宝是否进行拦截", checkFlag);
                if (!checkFlag) {
                    if (url.contains("")) {
                        Logger.logObjects(logTag, "", url);
                    }
                    WebView.HitTestResult testResult = view.getHitTestResult();
                    if (!(TextUtils.isEmpty(url)) && testResult == null) {
                        view.loadUrl(url);
                        return true;
                    }
                    if (webViewListener != null) {
                        webViewListener.loadUrl(url);
                    }
                }
                return false;
            }

            // Only logs the request as level 4, on the UI thread where the view's title is read;
            // the default response is returned, so nothing is replaced.
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendLogEvent(4, view.getTitle(), url);
                    }
                });
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                // Any certificate error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            // Logs level 3, shows the bar when progressVisible is on and records the started
            // address in url.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                sendLogEvent(3, webView.getTitle(), url);
                if (progressVisible) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setAlpha(1);
                }
                HTWebView.this.url = url;
                Logger.logError(logTag, "onPageStarted()......");
            }

            @Override
            public void onPageFinished(final WebView webView, final String url) {
                Logger.logObjects("", url, CookieManager.getInstance().getCookie(url));
                super.onPageFinished(webView, url);
                // Shows the retry overlay only if an error was flagged during this load, otherwise
                // hides it.
                setContainerVisible(loadError);
                if (webViewListener != null) {
                    webViewListener.onPageFinished(webView);
                }
            }

            // This overload acts only below Android M and the request-based one only from M on, so
            // each failure is handled once.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    return;
                Logger.logError("", errorCode + "==" + description + "====" + failingUrl);
                showError(webView);
                sendLogEvent(2, failingUrl, description);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                                        WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
                // Only main-frame failures flag the error and show the overlay; failed
                // subresources are just logged at level 2.
                if (webResourceRequest.isForMainFrame()) {
                    Logger.logError("", "==" + webResourceError.getDescription() + "====" + webResourceError.getErrorCode());
                    showError(webView);
                }
                sendLogEvent(2, webResourceError.getErrorCode() + "", webResourceError.getDescription().toString());
            }

            // Marks the load failed and runs the bar to its end; the listener's onError is called
            // only while a network is connected.
            private void showError(WebView webView) {
                loadError = true;
                finishProgress();
                if (NetworkUtils.isNetworkConnected(context) && webViewListener != null) {
                    webViewListener.onError(webView);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // Both overloads hand the full-screen view to showCustomView.
            @Override
            public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback cb) {
                Logger.logObjects(logTag, "onShowCustomView()..",
                        webView.isFocused(), requestedOrientation);
                super.onShowCustomView(view, requestedOrientation, cb);
                showCustomView(view, cb);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback cb) {
                Logger.logObjects(logTag, "onShowCustomView()..", webView.isFocused());
                super.onShowCustomView(view, cb);
                showCustomView(view, cb);
            }

            @Override
            public void onHideCustomView() {
                // There is nothing to undo unless showCustomView placed a view.
                if (customView == null) {
                    return;
                }

                // An exception from the callback is logged so the layout and window are still
                // restored below.
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                    Logger.logObjects(logTag, "onHideCustomView()..onCustomViewHidden()异常:", e);
                }
                // Hide the custom view.
                customView.setVisibility(View.GONE);
                customView = null;
                // Reverses showCustomView: the container is hidden, the activity returns to
                // portrait and the full-screen and no-limits window flags are cleared.
                videoContainer.setVisibility(View.GONE);
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                ((Activity) context).getWindow().setAttributes(attrs);
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Console messages are posted at level 1, with the message level's name as the
                // detail.
                sendLogEvent(1, consoleMessage.messageLevel().name(), consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                progressBar.getCurProgress();
                // Without a network the bar is left as it is.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return;
                }
                if (View.INVISIBLE == progressBar.getVisibility() && progressVisible) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // From 80 on, one animation to 100 runs and then hides the bar; progressDone
                // blocks a restart until its onFinish clears the flag.
                if (newProgress >= 80) {
                    if (progressDone) {
                        return;
                    }
                    progressBar.animateProgress(100, 800, new HTProgressBar.OnProgressListener() {

                        @Override
                        public void onFinish() {
                            hideProgress(true);
                            progressDone = false;
                        }
                    });
                    progressDone = true;
                } else {
                    // Below 80 the bar jumps to a random value: nextInt(80) gives 0 to 79, the
                    // remainder by 61 gives 0 to 60, so the result lies in 20 to 80; a draw of 70
                    // yields 20 + 9 = 29.
                    Random random = new Random();
                    int progress = (20 + random.nextInt(80) % 61);//随机生成20-80之间的指定值
                    progressBar.setInitNormalProgress(progress);
                }

            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            // Single-file chooser: an accept type containing "audio/record" opens the recorder,
            // anything else goes through the storage permission check to the picker.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Logger.logObjects(logTag, "", acceptType, capture);
                if (acceptType.contains("audio/record")) {
                    Logger.logError(logTag, "");
                    chooseAudioRecord(valueCallback);
                } else {
                    checkPermissionThenChoose(valueCallback, null, BaseActivity.REQUEST_CODE);
                }
            }

            private void chooseAudioRecordMulti(ValueCallback<Uri[]> valueCallback) {
                recordAudio(null, valueCallback);
            }

            private void chooseAudioRecord(ValueCallback<Uri> uploadMsg) {
                recordAudio(uploadMsg, null);
            }

            // Returning true tells the WebView the page's callback will be answered later, through
            // holdCallbacks or a permission denial.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Logger.logError(logTag, "onShowFileChooser()...");
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                // The first accept type containing "audio/record" sends the request to the
                // recorder instead of the picker.
                for (String acceptType : acceptTypes) {
                    if (acceptType.contains("audio/record")) {
                        chooseAudioRecordMulti(valueCallback);
                        return true;
                    }
                }
                checkPermissionThenChoose(null, valueCallback, BaseActivity.REQUEST5_CODE);
                return true;
            }


        });

        // Downloads are only logged; nothing is fetched.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String
                    contentDisposition, String mimeType,
                                        long contentLength) {

                Logger.logObjects(logTag, "onDownloadStart()--->", url, userAgent,
                        contentDisposition,
                        mimeType, contentLength);
            }
        });
    }


    /**
     * The progress bar is brought forward after the overlay so it is drawn on top of it.
     */
    private void setContainerVisible(boolean visible) {
        if (visible) {
            container.setVisibility(VISIBLE);
            container.bringToFront();
            progressBar.bringToFront();
        } else {
            container.setVisibility(GONE);
        }
    }

    private View customView;
    private FrameLayout videoContainer;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private LinearLayout container;

    /**
     * A second full-screen view arriving while one is shown is refused at once through its own
     * callback.
     */
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customView.setVisibility(View.VISIBLE);
        customViewCallback = callback;
        // Leftover children are removed so the container holds only the current view.
        if (videoContainer.getChildCount() > 0) {
            videoContainer.removeAllViews();
        }
        videoContainer.addView(customView);
        videoContainer.setVisibility(View.VISIBLE);
        // After the container comes forward, the activity turns landscape and full screen;
        // onHideCustomView reverses both.
        videoContainer.bringToFront();
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Asks the BaseActivity for both storage permissions; chooseFile runs only once all are
     * granted, and a denial answers whichever page callback was given with null.
     */
    private void checkPermissionThenChoose(final ValueCallback<Uri> uriCallback, final ValueCallback<Uri[]> urisCallback, int requestCode) {
        ((BaseActivity) context).checkPermission(new BaseActivity.PermissionCallback() {
                                                     @Override
                                                     public void onAllGranted() {
                                                         Logger.logError(logTag, "superPermission()...");
                                                         chooseFile(uriCallback, urisCallback);
                                                     }


                                                     // A partial grant is only logged.
                                                     @Override
                                                     public void onGranted(List<String> grantedPermissions) {
                                                         Logger.logError(logTag, "onPermissionsGranted()...");
                                                     }

                                                     @Override
                                                     public void onDenied(List<String> deniedPermissions) {
                                                         Logger.logError(logTag, "onPermissionsDenied()...");
                                                         // 没有存储权限：页面的选择以空结果结束
                                                         if (uriCallback != null) {
                                                             uriCallback.onReceiveValue(null);
                                                         }
                                                         if (urisCallback != null) {
                                                             urisCallback.onReceiveValue(null);
                                                         }
                                                     }
                                                 }, R2.string.tip_perm_tip, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                        .permission.READ_EXTERNAL_STORAGE
        );
    }

    /**
     * 系统录音机录音，录音的 Uri 由请求 109 交回页面
     */
    private void recordAudio(ValueCallback<Uri> uriCallback, ValueCallback<Uri[]> urisCallback) {
        // The callback is posted before the recorder starts, so it is in place when the result
        // arrives.
        holdCallbacks(uriCallback, urisCallback);
        ((Activity) context).startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), 109);
    }

    /**
     * 把页面的回调交给 BaseActivity，由请求 109 的结果应答
     */
    private void holdCallbacks(final ValueCallback<Uri> uriCallback, final ValueCallback<Uri[]> urisCallback) {
        // Wraps the page's one or two callbacks; a cancel or an empty list answers each given
        // callback with null. With three URIs, the single callback gets the first and the multi
        // callback gets an array of all three.
        FileChooserCallback fileChooserCallback = new FileChooserCallback() {
            @Override
            public void onSelect(List<Uri> path) {
                if (path.size() > 0) {
                    if (uriCallback != null) {
                        uriCallback.onReceiveValue(path.get(0));
                    }
                    if (urisCallback != null) {
                        Uri[] uris = new Uri[path.size()];
                        for (int i = 0; i < path.size(); i++) {
                            uris[i] = path.get(i);
                        }
                        urisCallback.onReceiveValue(uris);
                    }
                } else {
                    if (uriCallback != null) {
                        uriCallback.onReceiveValue(null);
                    }
                    if (urisCallback != null) {
                        urisCallback.onReceiveValue(null);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (uriCallback != null) {
                    uriCallback.onReceiveValue(null);
                }
                if (urisCallback != null) {
                    urisCallback.onReceiveValue(null);
                }
            }

        };
        // The holder travels on the default EventBus to its subscriber, which keeps the callback
        // until the result comes back.
        CallbackHolder holder = new CallbackHolder();
        holder.setCallback(fileChooserCallback);
        EventBus.getDefault().post(holder);
    }

    private void chooseFile(final ValueCallback<Uri> uriCallback, final ValueCallback<Uri[]> urisCallback) {
        // The callback is posted before the picker is built and started.
        holdCallbacks(uriCallback, urisCallback);
        Matisse.from((Activity) context)
                .choose(MimeType.a())
                .a(true)
                .a(1)
                .b(-1)
                .thumbnailScale(0.85f)
                .a(new MatisseEngine())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(List<Uri> uriList, List<String> pathList) {

                    }
                }).setOnCheckedListener(new OnCheckedListener() {
            @Override
            public void onCheck(boolean isChecked) {

            }
        }).c(109);

    }


    private WebSettings settings;


    /**
     * Builds a LogEntry only when a subscriber exists. The header field gets a time string from
     * DateUtils, the detail field the header argument and the message field the detail argument;
     * the levels used here are 1 console, 2 error, 3 page start and 4 request.
     */
    private void sendLogEvent(int level, String header, String detail) {
        if (EventBus.getDefault().hasSubscriberForEvent(LogEntry.class)) {
            LogEntry le = new LogEntry();
            le.setLevel(level);
            le.setHeader(DateUtils.format(""));
            le.setDetail(header);
            le.setMessage(detail);
            EventBus.getDefault().post(le);
        }
    }

    /**
     * 是否要加载进度
     */
    private boolean progressVisible = false;

    /**
     * True selects the default cache mode; false restores the no-cache mode set in init.
     */
    public void setPageCache(boolean cache) {
        settings.setCacheMode(cache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    public HTWebView addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
        return this;
    }

    public String getURL() {
        return webView.getUrl();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    /**
     * resume and pause skip the call once destroyWebView has cleared the view.
     */
    public void resume() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }


    public void pause() {
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    public HTWebView setUrl(String url) {
        this.url = url;
        return this;
    }

    public HTWebView setUserAgentSuffix(String suffix) {
        String userAgent = String.format("", settings.getUserAgentString(), suffix);
        settings.setUserAgentString(userAgent);
        Logger.logObjects(logTag, "", settings.getUserAgentString());
        return this;
    }

    public void reload() {
        webView.reload();
    }

    /**
     * Afterwards webView is null; only resume, pause and this method check for that, so the others
     * must not be called after it. A throwable from destroy is swallowed so the field is still
     * cleared.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable e) {
            }
            webView = null;
        }
    }

    /**
     * Cookies, third-party ones included, are accepted and flushed before the load, and the error
     * flag is cleared because a fresh load starts.
     */
    public void loadUrl() {
        if (!TextUtils.isEmpty(url)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.flush();
            webView.loadUrl(url);
            loadError = false;
        } else {
            ToastUtils.showToast("");
        }
    }

    /**
     * Runs the bar to 80, then on to 100, then hides it, so a failed load still ends with the bar
     * gone.
     */
    private void finishProgress() {
        if (View.INVISIBLE == progressBar.getVisibility() && progressVisible) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.animateProgress(80, 400, new HTProgressBar.OnProgressListener() {
            @Override
            public void onFinish() {
                progressBar.animateProgress(100, 2000, new HTProgressBar.OnProgressListener() {

                    @Override
                    public void onFinish() {
                        hideProgress(loadError);
                    }
                });
            }
        });

    }

    /**
     * Sets the bar to 100 and hides it.
     */
    private void hideProgress(boolean error) {
        progressBar.setNormalProgress(100);
        progressBar.hide();
    }

    //goback
    public void goBack() {
        // Going back starts another load, so the previous error flag is cleared first.
        loadError = false;
        webView.goBack();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void setSavePassword(boolean save) {
        settings.setSavePassword(save);
    }

    /**
     * clear the history of webview
     */
    public void clearHistory() {
        webView.clearHistory();
    }


}
