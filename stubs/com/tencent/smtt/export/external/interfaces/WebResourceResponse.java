// Stand-in for the X5 web view SDK (com.tencent.smtt), which no registry serves: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

// 拦截请求的返回（调用方只返回 null）
public class WebResourceResponse {
}
