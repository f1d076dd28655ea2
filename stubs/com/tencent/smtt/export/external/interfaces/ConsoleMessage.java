// Stand-in for the X5 web view SDK (com.tencent.smtt), which no registry serves: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

// 控制台消息
public interface ConsoleMessage {
    String message();

    MessageLevel messageLevel();

    // 与 android.webkit.ConsoleMessage.MessageLevel 同名
    enum MessageLevel {
        TIP, LOG, WARNING, ERROR, DEBUG
    }
}
