/*
 * Holds the slogan, app name and contact text with getters only. toString prints all three for
 * logs.
 */
package org.sybelia.model;

/**
 * APP配置信息：口号、名称、联系方式(html)
 */
public class AppInfo {

    private String slogan;
    private String appName;
    private String contact;

    public String getSlogan() {
        return slogan;
    }

    public String getAppName() {
        return appName;
    }

    public String getContact() {
        return contact;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "slogan='" + slogan + '\'' +
                ", appName='" + appName + '\'' +
                ", contact='" + contact + '\'' +
                '}';
    }
}
