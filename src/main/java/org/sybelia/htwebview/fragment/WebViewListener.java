/*
 * Callbacks for a WebView: page finished, error, and requests to load a URL or reload.
 */
package org.sybelia.htwebview.fragment;

import com.tencent.smtt.sdk.WebView;

/**
 * webview回调接口
 */

public interface WebViewListener {
    void onPageFinished(WebView webView);

    void loadUrl(String url);

    void reload();

    void onError(WebView webView);
}
