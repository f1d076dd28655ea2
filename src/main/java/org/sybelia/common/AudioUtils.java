/*
 * Builds javascript: URL strings that call the page's callback functions for playback state and
 * for recording start, finish and error, with each argument written straight into the call text.
 */
package org.sybelia.common;

/**
 * 音频/录音回调页面的JS语句
 */
public class AudioUtils {

    //播放状态回调
    public static String stateCallback(int code) {
        return "javascript:stateCallback(" + code + ")";
    }

    //开始录音回调
    public static String recordCallback() {
        return "javascript:recordCallback()";
    }

    //录音结束回调
    public static String recordFinishCallback(String fileName, int code) {
        // The file name goes inside single quotes as a JavaScript string, so
        // recordFinishCallback("a.wav", 0) gives javascript:recordFinishCallback('a.wav',0).
        return "javascript:recordFinishCallback('" + fileName + "'," + code + ")";
    }

    //录音出错回调
    public static String recordErrorCallback(int status) {
        return "javascript:recordErrorCallback(" + status + ")";
    }
}
