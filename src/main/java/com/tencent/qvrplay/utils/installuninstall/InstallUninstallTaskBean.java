/*
 * Serializable description of one install or uninstall job, where action holds ACTION_INSTALL (1)
 * or ACTION_UNINSTALL (-1). The twelve-argument constructor also sets the fallback, prompt and
 * important-version flags. The nine-argument constructor leaves those flags at their defaults, and
 * the four-argument one sets only style, action, package name and app name.
 */
package com.tencent.qvrplay.utils.installuninstall;

import java.io.Serializable;

/**
 * 封装安装或者卸载操作的任务实体类
 * 
 */
public class InstallUninstallTaskBean implements Serializable {

	/**
	 * Fixed so that serialized beans stay readable as long as the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	public static final int ACTION_UNINSTALL = -1;
	public static final int ACTION_INSTALL = 1;

	/**
	 * Defaults to true; only the twelve-argument constructor overrides this and
	 * promptForInstallUninstall.
	 */
	public boolean trySystemAfterSilentFail = true;

	public String downloadTicket;
	public String failDesc;

	public boolean promptForInstallUninstall = true;// 是否需要弹窗提示

	public int action;// 操作类型;
	public int style;// 安装类型;
	public String appName;// 应用名;
	public String packageName;// 包名
	/**
	 * Stays -1 when the four-argument or no-argument constructor is used.
	 */
	public int versionCode = -1;// 版本号
	public String filePath;// 安装文件路径
	public long fileSize;

	public boolean isSystemApp = false;

	/**
	 * No constructor sets this, so it stays true unless assigned directly.
	 */
	public boolean isAutoInstall = true;

	public InstallUninstallTaskBean() {
	}

	public InstallUninstallTaskBean(int style, int action, String filePath,
			String packageName, int versionCode, String appName, String signatrue,
			String downloadTicket, long fileSize, boolean trySystemAfterSilentFail,
			boolean promptForInstallUninstall, boolean isImportantVersion) {
		this.style = style;
		this.action = action;
		this.filePath = filePath;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.appName = appName;
		this.signatrue = signatrue;
		this.downloadTicket = downloadTicket;
		this.fileSize = fileSize;

		this.trySystemAfterSilentFail = trySystemAfterSilentFail;
		this.promptForInstallUninstall = promptForInstallUninstall;
		this.isImportantVersion = isImportantVersion;
	}

	public InstallUninstallTaskBean(int style, int action, String filePath,
			String packageName, int versionCode, String appName, String signatrue,
			String downloadTicket, long fileSize) {
		this.style = style;
		this.action = action;
		this.filePath = filePath;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.appName = appName;
		this.signatrue = signatrue;
		this.downloadTicket = downloadTicket;
		this.fileSize = fileSize;
	}

    public InstallUninstallTaskBean(int style, int action, String packageName,
			String appName) {
		this.style = style;
		this.action = action;
		this.packageName = packageName;
		this.appName = appName;
	}

	public String signatrue;// 签名

	public boolean isImportantVersion;// 是否为重要升级版本

}
