package com.tencent.qvrplay.model.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 应用信息
 */
public class AppInfo implements Serializable {
    /**
     * Constant <code>serialVersionUID=1L</code>
     */
    private static final long serialVersionUID = 1L;

    /**
     * All four fields start null and the setters accept any value unchecked, so callers of the
     * getters must handle null.
     */
    private String appName;// 应用名称
    private Drawable icon;// 应用图标
    private String packageName;// 应用包名
    private String apkPath;// apk路径

    /**
     * Getter method for property <tt>appName</tt>.
     *
     * @return property value of appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Setter method for property <tt>appName</tt>.
     *
     * @param appName value to be assigned to property appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Getter method for property <tt>icon</tt>.
     *
     * @return property value of icon
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * Setter method for property <tt>icon</tt>.
     *
     * @param icon value to be assigned to property icon
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Getter method for property <tt>packageName</tt>.
     *
     * @return property value of packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Setter method for property <tt>packageName</tt>.
     *
     * @param packageName value to be assigned to property packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Getter method for property <tt>apkPath</tt>.
     *
     * @return property value of apkPath
     */
    public String getApkPath() {
        return apkPath;
    }

    /**
     * Setter method for property <tt>apkPath</tt>.
     *
     * @param apkPath value to be assigned to property apkPath
     */
    public void setApkPath(String apkPath) {
        // The path is stored as given, with no check that the file exists.
        this.apkPath = apkPath;
    }

    /**
     * Getter method for property <tt>serialVersionUID</tt>.
     *
     * @return property value of serialVersionUID
     */
    public static long getSerialVersionUID() {
        // Static, so it returns the class constant 1; it is not part of any instance's state or
        // serialized form.
        return serialVersionUID;
    }

}
