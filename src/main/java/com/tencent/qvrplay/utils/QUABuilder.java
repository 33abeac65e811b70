/*
 * Collects app and device values through setters and joins some of them into one
 * ampersand-separated identification string.
 */
package com.tencent.qvrplay.utils;

import com.tencent.qvrplay.app.Global;

public final class QUABuilder {
    private String appName;
    private String channelId;
    private String deviceModel;
    private String deviceId;
    private String osVersion;
    private String packageName;
    private String appVersionName;
    private int appVersionCode;
    private int sdkVersion;
    private int buildNumber;
    private int screenDensity;
    private boolean rooted;
    private String guid;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setBuildNumber(int buildNumber) {
        this.buildNumber = buildNumber;
    }

    public void setScreenDensity(int screenDensity) {
        this.screenDensity = screenDensity;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Fields are written in this order: guid, sdkVersion_appVersionCode, Android's ordinal in
     * Global.PlatformType, deviceModel, packageName, channelId, appVersionName. Unset string
     * fields appear as the text null and unset numbers as 0, e.g. with only sdkVersion 21 and code
     * 5 set, the result starts null&21_5&.
     */
    public String build() {

        StringBuffer sb = new StringBuffer();
        sb.append(guid).append("&")
                .append(sdkVersion).append("_").append(appVersionCode).append("&")
                .append(Global.PlatformType.ANDROID.ordinal()).append("&")
                .append(deviceModel).append("&")
                .append(packageName).append("&")
                .append(channelId).append("&")
                .append(appVersionName).toString();

        return sb.toString();
    }

    /**
     * Puts 0, then the first character of deviceModel, then deviceId, e.g. model X1 and id abc
     * give 0Xabc; deviceModel must be non-null and non-empty.
     */
    private String getShortCode() {
        StringBuffer sb = new StringBuffer();
        sb.append("0").append(deviceModel.subSequence(0, 1)).append(deviceId);
        return sb.toString();
    }

}
