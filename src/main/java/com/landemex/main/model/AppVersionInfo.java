/*
 * Carries one app version's data: a name and an integer code, a download URL, an int fore value,
 * an update time as a long and a description. Fields are public and hold Java defaults, null or
 * zero, until set.
 */
package com.landemex.main.model;

public final class AppVersionInfo {

    public String versionName;

    public String downloadUrl;

    /**
     * fore is a plain int with no range check here; any value set is returned as is.
     */
    public int fore;

    public int versionCode;

    /**
     * Stored as a long with no unit conversion applied in this class.
     */
    public long updateTime;

    public String versionDesc;

    public final String getVersionName() {
        return versionName;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final int getFore() {
        return fore;
    }

    public final void setFore(int fore) {
        this.fore = fore;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final String getVersionDesc() {
        return versionDesc;
    }

    public final void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }
}
