// Stand-in for the X5 web view SDK (com.tencent.smtt), which no registry serves: hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

// 没有X5内核：内部放一个系统 WebView，所有调用都交给它
public class WebView extends FrameLayout {

    // 系统 WebView 的点击结果（调用方只判断是否为 null）
    public static class HitTestResult {
        /**
         * Carries no type or extra, unlike the real HitTestResult, which has getType and getExtra.
         */
        HitTestResult() {
        }
    }

    final android.webkit.WebView systemView;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        systemView = new android.webkit.WebView(context);
        addView(systemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(systemView.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    // 没有X5内核，始终为 null
    public Object getX5WebViewExtension() {
        return null;
    }

    public void loadUrl(String url) {
        systemView.loadUrl(url);
    }

    public void reload() {
        systemView.reload();
    }

    public void goBack() {
        systemView.goBack();
    }

    public boolean canGoBack() {
        return systemView.canGoBack();
    }

    public void clearHistory() {
        systemView.clearHistory();
    }

    public String getUrl() {
        return systemView.getUrl();
    }

    public String getTitle() {
        return systemView.getTitle();
    }

    public void addJavascriptInterface(Object object, String name) {
        systemView.addJavascriptInterface(object, name);
    }

    /**
     * Clears the inner system view's children instead of this layout's, so systemView stays
     * attached; FrameLayout's own removeAllViews would detach it.
     */
    @Override
    public void removeAllViews() {
        systemView.removeAllViews();
    }

    public void destroy() {
        systemView.destroy();
    }

    public void pauseTimers() {
        systemView.pauseTimers();
    }

    public void resumeTimers() {
        systemView.resumeTimers();
    }

    public WebBackForwardList copyBackForwardList() {
        return systemView.copyBackForwardList();
    }

    // 系统结果为空或类型未知时返回 null
    public HitTestResult getHitTestResult() {
        // android.webkit reports an unknown hit as a result of UNKNOWN_TYPE; this turns it into
        // null, so callers cannot tell it from a missing result.
        android.webkit.WebView.HitTestResult r = systemView.getHitTestResult();
        if (r == null || r.getType() == android.webkit.WebView.HitTestResult.UNKNOWN_TYPE) {
            return null;
        }
        return new HitTestResult();
    }

    public void setDownloadListener(final DownloadListener listener) {
        systemView.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });
    }

    // 系统回调转成X5回调
    public void setWebViewClient(final WebViewClient client) {
        systemView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
                // X5 的返回只会是 null，无需转换
                client.shouldInterceptRequest(WebView.this, url);
                return null;
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                // The handler offers only cancel, unlike the real one, which also has proceed, and
                // the error object carries no URL or certificate.
                client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, new SslError() {
                });
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                                        String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, final android.webkit.WebResourceRequest request,
                                        final android.webkit.WebResourceError error) {
                // Only isForMainFrame is passed on; the real X5 request also gives the URL,
                // method, headers, and redirect and gesture flags.
                client.onReceivedError(WebView.this, new WebResourceRequest() {
                    @Override
                    public boolean isForMainFrame() {
                        return request.isForMainFrame();
                    }
                }, new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return error.getErrorCode();
                    }

                    @Override
                    public CharSequence getDescription() {
                        return error.getDescription();
                    }
                });
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        systemView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                client.onShowCustomView(view, requestedOrientation, customViewCallback(callback));
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                client.onShowCustomView(view, customViewCallback(callback));
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public boolean onConsoleMessage(final android.webkit.ConsoleMessage msg) {
                return client.onConsoleMessage(new ConsoleMessage() {
                    @Override
                    public String message() {
                        return msg.message();
                    }

                    @Override
                    public MessageLevel messageLevel() {
                        return MessageLevel.valueOf(msg.messageLevel().name());
                    }
                });
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view,
                                             final android.webkit.ValueCallback<Uri[]> callback,
                                             final FileChooserParams params) {
                // Only the accept types reach the client; the system params' mode, title and
                // capture flag are dropped.
                return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        callback.onReceiveValue(value);
                    }
                }, new WebChromeClient.FileChooserParams() {
                    @Override
                    public String[] getAcceptTypes() {
                        return params.getAcceptTypes();
                    }
                });
            }
        });
    }

    private static IX5WebChromeClient.CustomViewCallback customViewCallback(
            final android.webkit.WebChromeClient.CustomViewCallback callback) {
        return new IX5WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                callback.onCustomViewHidden();
            }
        };
    }
}
