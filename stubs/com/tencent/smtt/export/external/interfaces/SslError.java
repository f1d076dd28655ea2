// Stand-in for the X5 web view SDK (com.tencent.smtt), which no registry serves: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

// SSL错误（调用方不读取内容）
public interface SslError {
}
