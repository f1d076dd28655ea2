/*
 * Builds the app's server URLs by prefixing paths with a lazily resolved base URL and appending
 * query strings. getBaseUrl fills baseUrl from ApiConfig.baseUrl whenever it is still null, and
 * setBaseUrl can replace it at any time, so later URLs follow the new base. One shared query of
 * product key, API version and app version is produced by getCommonParams and reused by
 * appendCommonParams and getTokenQuery. getTokenQuery also reads the stored login token, so
 * token-dependent URLs such as getNewMsgUrl come back null when no token is saved.
 */
package org.sybelia.common;

import org.sybelia.ApiConfig;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.util.AppUtils;

/**
 * 应用链接辅助工具
 */
public class UrlHelper {

    /**
     * Public and mutable; null means "not resolved yet", so getBaseUrl re-reads ApiConfig.baseUrl
     * whenever it is null, including after setBaseUrl(null).
     */
    public static String baseUrl;

    public static String getBaseUrl() {
        if (baseUrl == null) {
            baseUrl = ApiConfig.baseUrl;
        }
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        UrlHelper.baseUrl = baseUrl;
    }

    public static String toAbsoluteUrl(String path){
        // path must be non-null because startsWith is called on it; a relative path such as
        // "/api/x" becomes base + "/api/x", with no slash added or removed.
        if(!path.startsWith("http://") && !path.startsWith("https://")) {
            return String.format("%s%s", getBaseUrl(), path);
        }
        return path;
    }

    public static String withProductKey(String url) {
        String key = "tbkt-incubator-android";
        // Always joins with "?", so url must not already carry a query; this product key also
        // differs from the one getCommonParams sends.
        return getBaseUrl() + url + "?productkey=" + key;
    }

    public static String withToken(String token) {
        // The token is appended as given, without URL encoding.
        return appendToBaseUrl(ApiConfig.hashRoute) + "?token=" + token;
    }

    public static String getHomeUrl() {
        return appendToBaseUrl(ApiConfig.hashRoute);
    }

    public static String appendToBaseUrl(String subUrl) {
        return getBaseUrl() + subUrl;
    }

    public static String concat(String url, String path){
        return url + path;
    }

    public static String concatWithSuffix(String path) {
        return concat(path, ApiConfig.hashRoute);
    }

    public static String getTokenUrl() {
        // The common params are appended after the base is prefixed, while getIpUrl appends them
        // to the bare path first; both give base + path + "?" + params as long as the base itself
        // holds no "?".
        return appendCommonParams(appendToBaseUrl(ApiConfig.tokenPath));
    }

    public static String getIpUrl() {
        return appendToBaseUrl(appendCommonParams(ApiConfig.ipPath));
    }

    public static String getVersionUrl(){
        return withProductKey(ApiConfig.versionPath);
    }

    public static String getContactFormUrl() {
        return withProductKey("/api/app/contact.form");
    }

    public static String getNewMsgUrl() {
        String query = getTokenQuery();
        // null is passed on when no token is stored, so callers must check the result.
        if(query == null)
            return null;
        return appendToBaseUrl(String.format("%s?%s", "/api/msg/newmsg", query));
    }

    public static String getMessageReceiverUrl() {
        return appendToBaseUrl("/h5/msg/msg_message_receiver.vm");
    }

    public static String getSmsReceiverUrl() {
        return appendToBaseUrl("/h5/msg/msg_sms_receiver.vm");
    }

    public static String buildWxLoginUrl(String code) {
        return appendToBaseUrl("/dist/#/login/wx_login") + "?code=" + code;
    }

    /**
     * 获取App存放于`app_user_configure`中的`token`参数，并追加在常用参数之后.
     * @return productkey=...&vapi=...&version=...&token=xxx，如果没有获取到，返回null.
     */
    public static String getTokenQuery() {
        // Reads the "token" entry of the "app_user_configure" shared store, defaulting to null
        // when absent.
        String token = (String) HTApp.getShared("app_user_configure").get("token", null);
        if(token == null) {
            return null;
        }
        return getCommonParams() + "&token=" + token;
    }

    /**
     * appendCommonParams 在给定路径后添加常用参数
     * @param baseUrl API路径，也可以带有参数，如 ...?pram=a
     * @return  返回值大致是 ...?pram=a&productkey=tbkt-hk-android&vapi=1.0&version=1.0.0
     */
    public static String appendCommonParams(String baseUrl) {
        // The separator depends on whether a query already exists: "/a" becomes
        // "/a?productkey=..." and "/a?p=1" becomes "/a?p=1&productkey=...".
        if(baseUrl.contains("?")) {
            return String.format("%s&%s", baseUrl, getCommonParams());
        }
        return String.format("%s?%s", baseUrl, getCommonParams());
    }

    /**
     * 获取常用参数 productkey:产品线名称
     *              vapi:当前使用的api版本
     *              version:当前应用的版本号
     * @return  形如 productkey=tbkt-hk-android&vapi=1.0&version=1.0.0
     */
    public static String getCommonParams() {
        String key = "tbkt-hk-android";
        String vapi = "1.0";
        // The app version is read on every call rather than cached.
        String version = AppUtils.getAppVersion(HTApp.getAppInstance());
        return new StringBuffer()
                .append("productkey=").append(key)
                .append("&")
                .append("vapi=").append(vapi)
                .append("&")
                .append("version=").append(version)
                .toString();
    }
}
