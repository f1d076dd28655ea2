/*
 * Gson-mapped update record for a published app version: version code and name, download URL,
 * change log, app name and whether the update is forced. It is Serializable, and its fields are
 * public, so callers may read them directly or through the getters.
 */
package org.sybelia.htwebview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 软件更新信息
 */

public class AppVersion implements Serializable {

    @SerializedName("versionCode")
    public int versionCode;
    @SerializedName("downUrl")
    public String downUrl;
    @SerializedName("logs")
    public String logs;
    @SerializedName("isForce")
    public boolean isForce;
    /**
     * Read directly; unlike most fields it has no getter.
     */
    @SerializedName("versionName")
    public String versionName;
    @SerializedName("appName")
    public String appName;
    /**
     * Has no SerializedName, so Gson maps it by its field name; starts as an empty string rather
     * than null.
     */
    @Expose()
    public String extra = "";


    public int getVersionCode() {
        return versionCode;
    }

    public String getDownUrl() {
        return downUrl;

    }

    public String getLogs() {
        return logs;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isForce() {
        return isForce;
    }

    @Override
    public String toString() {
        // Labels itself VersionObj and leaves out extra.
        return "VersionObj{" +
                "AppName='" + appName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", logs='" + logs + '\'' +
                ", force=" + isForce +
                '}';
    }
}
