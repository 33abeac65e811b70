/*
 * Runs the app's own update flow: it checks for a newer build, turns the server's answer into a
 * download task, and decides when to prompt the user. The lazy singleton registers itself with
 * SelfUpdateEngine and with the network monitor when it is built, so a WiFi connection can start a
 * silent check on its own. checkSelfUpdate deletes stale APKs and then queries the engine, loading
 * the local APK info first if it is not cached. Update info from setUpdateInfo feeds
 * prepareUpdateDownload and startSelfUpdate, and SelfUpdateInfo.isDiff picks between the diff and
 * full package fields. SelfUpdatePop and SlefUpdateExitInfo keep prompt counters in settings as
 * query-string URLs.
 */
package com.tencent.qvrplay.model.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qvrplay.config.WcsConfig;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.component.net.NetworkUtil;
import com.tencent.qvrplay.downloader.AppDownloadMiddleResolver;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.local.app.ApkResourceManager;
import com.tencent.qvrplay.local.app.callback.LoadSelfInfoCallBack;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.presenter.module.SelfUpdateEngine;
import com.tencent.qvrplay.presenter.module.callback.SelfUpdateCallback;
import com.tencent.qvrplay.utils.DeviceUtils;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.SettingPrefrenceUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelfUpdateManager implements SelfUpdateCallback {
	private static final String LOG_TAG = "SelfUpdateManager";
	/**
	 * Filled lazily by the loadSelfInfo callback in checkSelfUpdate and null until then; while
	 * null, getLocalApkPath returns null, so isDiff always chooses the full package.
	 */
	private LocalApkInfo localApkInfo; // 自己的安装信息

	private static SelfUpdateManager instance = null;

	private SimpleAppModel appModel;

	/**
	 * Holds the task from the latest prepareUpdateDownload call and is replaced on each call;
	 * getDownloadProgress, cancelDownload and onDownloadFailed all act on it.
	 */
	private DownloadInfo downloadInfo = null;
	/**
	 * Null until setUpdateInfo or getUpdateInfo fills it; while null, startSelfUpdate returns
	 * false, prepareUpdateDownload returns null and the WiFi listener may still trigger checks.
	 */
	private SelfUpdateInfo updateInfo = null;
	/**
	 * Version code of the running build, read once at construction; shouldShowUpdate compares the
	 * saved newest version code against it.
	 */
	private int currentVersionCode = 0;
	private boolean manualCheck = false;
	/**
	 * Starts as SILENT so the automatic WiFi check is active until prepareUpdateDownload records a
	 * different type.
	 */
	private SelfUpdateType updateType = SelfUpdateType.SILENT;
	/**
	 * Static, but assigned in the instance constructor, so it stays null until getInstance has run
	 * once.
	 */
	private static SelfUpdatePop selfUpdatePop;
	private static SlefUpdateExitInfo exitInfo;
	/**
	 * Kept in memory only; once true, it suppresses the non-forced, non-manual prompt in
	 * shouldShowUpdate for the rest of the process.
	 */
	private boolean clickedLater = false;
	private boolean installing = false;

	private SelfUpdateManager() {
		currentVersionCode = DeviceUtils.getVersionCode();
		// networkListener is a field initializer, and field initializers run before the
		// constructor body, so it is already set here even though it is declared further down.
		SystemEventManager.getInstance().addNetworkListener(networkListener);
		SelfUpdateEngine.getInstance().addCallback(this);
		selfUpdatePop = new SelfUpdatePop();
		exitInfo = new SlefUpdateExitInfo();
	}

	/**
	 * The constructor runs only from here, so the listener and the engine callback are each
	 * registered once per process.
	 */
	public static synchronized SelfUpdateManager getInstance() {
		if (instance == null) {
			instance = new SelfUpdateManager();
		}
		return instance;
	}

	private NetworkMonitor.ConnectivityChangeListener networkListener = new NetworkMonitor.ConnectivityChangeListener() {
		@Override
		public void onApnConnected(APN newApn) {
			// Only a connection event to WiFi triggers a check, and only without a user override,
			// in silent mode and while no update info is known. Going from mobile to WiFi arrives
			// as a switch, not a connect, so it starts no check.
			if (newApn == APN.WIFI && !NetworkUtil.isUserOverride() && updateType == SelfUpdateType.SILENT && updateInfo == null) {
				checkSelfUpdate(false);
			}
		}

		@Override
		public void onApnDisconnected(APN oldApn) {
		}

		@Override
		public void onApnSwitched(APN oldApn, APN newApn) {
		}
	};

	/**
	 * 开始自升级管理流程，开始下载。
	 * 
	 * return 成功true失败false
	 */
	public boolean startSelfUpdate(SelfUpdateType type) {
		// The result is true whenever a task could be prepared, even if the silent branch below
		// decides not to save it.
		boolean result = false;
		if (updateInfo != null) {
			downloadInfo = prepareUpdateDownload(type);
			if (downloadInfo != null) {
				QLog.debug(LOG_TAG, "startSelfUpdate:uiType:" + downloadInfo.uiType + ",downloadInfo:" + downloadInfo);
				// 非静默升级时，交给下载中间层处理
				if (type != SelfUpdateType.SILENT) {
					AppDownloadMiddleResolver.getInstance().saveDownloadInfo(downloadInfo, downloadInfo.uiType);
				} else { // 静默升级时，检查之前是否已经存在下载任务，或者已经下载完成的任务
					// versionlow stays true unless an existing task for this package has a version
					// code at least as high as the new one; normal becomes true if any existing
					// task uses the NORMAL UI type. For example, with an existing task at 121 and
					// a new one at 121, versionlow becomes false and nothing is saved.
					boolean versionlow = true, normal = false;
					List<DownloadInfo> downloadInfos = DownloadProxy.getInstance().getDownloadInfosByPackage(
							QQVRBrowserApp.getInstance().getPackageName());
					if (downloadInfos != null && !downloadInfos.isEmpty()) {
						for (DownloadInfo info : downloadInfos) {
							// 已经存在不低于该版本或普通类型的任务，不需要静默下载
							if (info != null && info.versionCode >= downloadInfo.versionCode) {
								versionlow = false;
							}
							if (!normal && info.uiType == SimpleDownloadInfo.UIType.NORMAL) {
								normal = true;
							}
						}
					}
					if (versionlow && !normal) {
						DownloadProxy.getInstance().saveDownloadInfo(downloadInfo);
					}
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * 
	 * 自升级预下载流程，用于本地文件检测和Task建立，但不开始下载。
	 */
	public DownloadInfo prepareUpdateDownload(SelfUpdateType type) {
		// Records the type in updateType as a side effect, which later decides whether
		// cancelDownload acts and whether the WiFi listener checks.
		DownloadInfo result = null;
		if (updateInfo != null) {
			updateType = type;
			appModel = buildAppModel(localApkInfo, updateInfo);
			if (appModel != null) {
				downloadInfo = DownloadInfo.createDownloadInfo(appModel);
				downloadInfo.autoInstall = false;
			}
			if (downloadInfo != null) {
				// A SILENT request gets the WISE_SELF_UPDAET UI type, and FORCE or NORMAL get
				// NORMAL; startSelfUpdate's duplicate scan relies on this difference.
				downloadInfo.uiType = updateType == SelfUpdateType.SILENT ? SimpleDownloadInfo.UIType.WISE_SELF_UPDAET
						: SimpleDownloadInfo.UIType.NORMAL;
				if (downloadInfo.uiType == SimpleDownloadInfo.UIType.NORMAL) {
					downloadInfo.autoInstall = false;
				}
				result = downloadInfo;
			}
		}
		return result;
	}

	public int getDownloadProgress() {
		return downloadInfo.getProgress();
	}

	public boolean cancelDownload() {
		boolean result = false;
		// Silent tasks are never cancelled here. For other types, the resolver's installDownloaded
		// is called with the ticket and false, and its answer is returned.
		if (downloadInfo != null && updateType != SelfUpdateType.SILENT) {
			result = AppDownloadMiddleResolver.getInstance().installDownloaded(downloadInfo.downloadTicket, false);
		}
		return result;
	}

	public synchronized boolean onDownloadFailed() {
		boolean isSuccess = true;
		QLog.debug(LOG_TAG, "updateDownloadFail:downloadinfo:" + downloadInfo);
		// Restarts the same stored task through DownloadProxy; the return value is fixed at true
		// whatever the restart does.
		DownloadProxy.getInstance().startDownload(downloadInfo);
		return isSuccess;
	}

	/**
	 * 检测更新
	 * 
	 * @param isManul
	 *            是否手动刷新的
	 */
	public void checkSelfUpdate(boolean isManul) {
		// Delegates with isForce false.
		checkSelfUpdate(isManul, false);
	}

	/**
	 * 检测更新
	 * 
	 * @param isManul
	 *            是否手动刷新的
	 * @param isForce
	 *            是否强制检测
	 */
	public void checkSelfUpdate(boolean isManul, final boolean isForce) {
		QLog.debug(LOG_TAG, "checkSelfUpdate manual=" + isManul);
		// The manual flag is stored before the request, so the engine call, shouldShowUpdate and
		// recordPopShown all see the value from this call.
		setManualCheck(isManul);
		SettingPrefrenceUtils.getInstance().setForceDownloading(false);
		// Stale APKs are removed before every check, so a file at or below the installed version
		// never survives into a diff decision.
		deleteOldApks();
		if (localApkInfo != null) {
			QLog.debug(LOG_TAG, "checkSelfUpdate mSelfLocalInfo=" + localApkInfo.toString());
			SelfUpdateEngine.getInstance().checkSelfUpdate(localApkInfo.versionName, isManualCheck(), isForce, WcsConfig.channel);
		} else {
			// 如果没有获取到自己的信息，再次获取
			ApkResourceManager.getInstance().loadSelfInfo(new LoadSelfInfoCallBack() {

				@Override
				public void onSelfInfoLoaded(LocalApkInfo info) {
					if (info != null) {
						QLog.debug(LOG_TAG, "checkSelfUpdate onLoadFinish=" + info.toString());
						SelfUpdateManager.this.localApkInfo = info; // 缓存
						SelfUpdateEngine.getInstance().checkSelfUpdate(info.versionName, isManualCheck(), isForce,
								WcsConfig.channel);
					}
				}
			});
		}
	}

	/**
	 * 保存获取到的自升级信息
	 * 
	 * @param info
	 */
	public void setUpdateInfo(SelfUpdateInfo info) {
		updateInfo = info;
		// Pop counters are refreshed only when force updating is off; with it on, shouldShowUpdate
		// takes the isForce branch and never consults them.
		if (!isAutoUpdateEnabled()) {
			selfUpdatePop.updatePopInfo(info);
		}
	}

	/**
	 * 返回自升级的数据
	 * 
	 * @return 自升级的数据
	 */
	public SelfUpdateInfo getUpdateInfo() {
		// Falls back to the engine's copy and keeps it in the field, so later calls skip the
		// engine.
		if (updateInfo == null) {
			updateInfo = SelfUpdateEngine.getInstance().getSelfUpdateInfo();
		}
		return updateInfo;
	}

	/**
	 * 获取已安装apk路径
	 * 
	 * @return 已安装apk路径
	 */
	public String getLocalApkPath() {
		String path = null;
		if (localApkInfo != null) {
			path = localApkInfo.localFilePath;
		}
		return path;
	}

	/**
	 * 获取自己的名字
	 * 
	 * @return 自己的名字
	 */
	public String getAppName() {
		return localApkInfo != null ? localApkInfo.appName : QQVRBrowserApp.getInstance().getString(R.string.app_name);
	}

	/**
	 * 获取自己的ticket
	 * 
	 * @return 自己的ticket
	 */
	public String getUpdateKey() {
		// Without local info, the fixed default ticket is returned. Otherwise appModel is built
		// once and cached, so update info that arrives later shows up in the ticket only after
		// prepareUpdateDownload rebuilds the model.
		String ticket = "000000";
		if (localApkInfo != null) {
			if (appModel == null) {
				appModel = buildAppModel(localApkInfo, updateInfo);
			}
			ticket = appModel.getTicket();
		}
		return ticket;
	}

	/**
	 * 设置是否是用户在设置界面单击检查更新
	 * 
	 * @param isManual
	 *            是否是用户在设置界面单击检查更新
	 */
	public void setManualCheck(boolean isManual) {
		manualCheck = isManual;
	}

	/**
	 * 判断是用户在设置界面单击检查更新
	 * 
	 * @return 是用户在设置界面单击检查更新
	 */
	public boolean isManualCheck() {
		return manualCheck;
	}

	/**
	 * 返回下载信息
	 * 
	 * @return 下载信息
	 */
	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	/**
	 * 判断是否显示自升级的更新弹窗
	 * 
	 * @return 是否显示
	 */
	public boolean shouldShowUpdate() {
		boolean show = false;
		boolean isForce = isAutoUpdateEnabled();
		int versionCode = getSavedVersionCode();
		// A manual check always shows the prompt. Otherwise the saved newest version must exceed
		// the running one, and then either force mode or all of the pop rules must pass. Example:
		// saved 121, current 120, not forced, isPopWindow true, popCount 2 below a max of 100,
		// interval elapsed and not clicked later gives true; with current 121 it gives false.
		if (isManualCheck() || versionCode > currentVersionCode && (isForce || updateInfo != null && updateInfo.isPopWindow
				&& selfUpdatePop.shouldShowPop(versionCode) && !clickedLater)) {
			show = true;
		}
		return show;
	}

	/**
	 * 是否提示用户自动更新
	 * 
	 * @return true设置强制更新，不提示用户false设置非强制更新，提示用户
	 */
	public boolean isAutoUpdateEnabled() {
		return SettingPrefrenceUtils.getInstance().isUpdateForce();
	}

	/**
	 * 获取保存的版本Code
	 * 
	 * @return 保存的版本Code
	 */
	public int getSavedVersionCode() {
		return SettingPrefrenceUtils.getInstance().getNewestVersionCode();
	}

	/**
	 * 删除不高于当前版本的apk
	 */
	public void deleteOldApks() {
		String packageName = QQVRBrowserApp.getInstance().getPackageName();
		// Drops the download task whose version equals the installed build, because that task can
		// no longer be useful.
		DownloadInfo currOldTask = DownloadProxy.getInstance().getDownloadInfoByVersionCode(packageName, DeviceUtils.getVersionCode());
		if (currOldTask != null) {
			DownloadProxy.getInstance().removeDownload(currOldTask.downloadTicket);
		}
		List<LocalApkInfo> allApks = ApkResourceManager.getInstance().scanLocalApkInfosByPackage(packageName);
		if (allApks != null && allApks.size() > 0) {
			int currVersionCode = DeviceUtils.getVersionCode();
			for (LocalApkInfo apk : allApks) {
				// Deletes every scanned APK at or below the installed version; with 120 installed,
				// files for 119 and 120 go and a 121 file stays.
				if (apk.versionCode <= currVersionCode) {
					String filePath = apk.localFilePath;
					if (FileUtil.fileExists(filePath)) {
						File file = new File(filePath);
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 返回简单版下载信息
	 * 
	 * @param localApkInfo
	 *            本地已有Apk的信息
	 * @param syncInfo
	 *            自升级的数据
	 * @return 简单版下载信息
	 */
	public static SimpleAppModel buildAppModel(LocalApkInfo localApkInfo, SelfUpdateInfo syncInfo) {
		// Never returns null: without local info it starts from an empty model, and with null
		// syncInfo only the local fields are set.
		SimpleAppModel model = null;
		if (localApkInfo == null) {
			model = new SimpleAppModel();
		} else {
			model = new SimpleAppModel(localApkInfo);
		}
		if (syncInfo != null) {
			// Written into the fields that DownloadInfo.createDownloadInfo reads: sourceId holds the
			// apkId, subtitle the URL, downloadCount the size, ratingText the MD5, and the diff package
			// goes into the sll fields (hint/tags, versionTime, apkPath, extraInfo, extraCode).
			model.sourceId = syncInfo.apkId;
			model.appId = syncInfo.appId;
			// An empty icon URL falls back to the fixed resource name.
			model.iconUrl = !TextUtils.isEmpty(syncInfo.iconUrl) ? syncInfo.iconUrl : "ic_launcher";
			model.versionCode = syncInfo.versionCode;
			model.versionName = syncInfo.versionName;
			model.summary = syncInfo.versionFeature; // 更新描述
			model.signature = syncInfo.signatrue;
			model.title = syncInfo.appName;
			/* 非差分下载信息 */
			model.subtitle = syncInfo.apkUrl;
			model.downloadCount = syncInfo.fileSize;
			model.ratingText = syncInfo.apkMd5;
			/* 差分下载信息 */
			model.hint = syncInfo.diffApkUrl;
			model.tags = syncInfo.diffApkUrlList;
			model.versionTime = syncInfo.diffFileSize;
			model.apkPath = syncInfo.diffApkMd5;

			/* sll signature info */
			model.extraInfo = syncInfo.sllLocalManifestMd5;
			model.extraCode = syncInfo.sllLocalVersionCode;
			// checksum carries the channel id rather than a file hash.
			model.checksum = syncInfo.channelId;
		}
		return model;
	}

	/**
	 * 自升级查询回包
	 * 
	 * @param retCode
	 *            错误码
	 * @param command
	 *            命令
	 * @param sublink
	 *            自升级信息
	 */
	@Override
	public void onSelfUpdateInfoLoaded(int retCode, int command, SelfUpdateInfo sublink) {
		if (!getInstance().shouldShowUpdate()) {
		}
	}

	/**
	 * 自升级信息
	 */
	public static class SelfUpdateInfo implements Serializable {
		/**
		 * Holds the server's update description. The diff and full alternatives are both stored,
		 * and the getters below pick one on each call.
		 */
		private static final long serialVersionUID = 1L;
		public long appId;
		public long apkId;
		public String iconUrl;
		public int subType;
		public String appName;
		public int versionCode;
		public String versionName;
		public long publishTime;
		public String versionFeature;
		public String apkUrl;
		public String apkUrlList;
		public long fileSize;
		public String apkMd5;
		public String diffApkUrl;
		public ArrayList<String> diffApkUrlList = new ArrayList<String>();
		public String diffApkMd5;
		public long diffFileSize;
		public String desc;
		public String sllLocalManifestMd5;
		public int sllLocalVersionCode;
		public String signatrue = null;
		public boolean isPopWindow = true;
		/**
		 * Defaults used when the server sends nothing: 100 prompts at most, spaced at least 6 ×
		 * 3600 × 1000 = 21,600,000 ms (six hours) apart.
		 */
		public int maxPopTimes = 100;
		public long popInterval = 6 * 3600 * 1000;
		public String popWindowTitle = null;
		public String channelId = null;

		/**
		 * 获得下载链接
		 * 
		 * @return 下载链接
		 */
		public String getDownloadUrl() {
			// Each getter calls isDiff again, which reads the file system, settings and the
			// download proxy, so two calls can disagree if that state changes between them.
			return isDiff() ? diffApkUrl : apkUrl;
		}

		/**
		 * 获得文件大小
		 * 
		 * @return 文件大小
		 */
		public long getFileSize() {
			return isDiff() ? diffFileSize : fileSize;
		}

		/**
		 * 获得Md5
		 * 
		 * @return Md5
		 */
		public String getMd5() {
			return isDiff() ? diffApkMd5 : apkMd5;
		}

		/**
		 * 判断是否使用差分方式
		 * 
		 * @return 差分方式
		 */
		public boolean isDiff() {
			boolean isDiff = true;
			String localPath = SelfUpdateManager.getInstance().getLocalApkPath();
			boolean realExist = false;
			if (!TextUtils.isEmpty(localPath)) {
				File localFile = new File(localPath);
				if (localFile != null && localFile.exists()) {
					realExist = true;
				}
			}
			boolean localExist = realExist;
			boolean configDiff = SettingPrefrenceUtils.getInstance().isDiff();
			boolean hasDiffConfig = !TextUtils.isEmpty(diffApkUrl);
			// The diff package is chosen only when diff is enabled in settings, a diff URL exists
			// and the installed APK file is really on disk.
			if (!configDiff || !hasDiffConfig || !localExist) {
				isDiff = false;
			} else {
				DownloadInfo downloadInfo = DownloadProxy.getInstance().getDownloadInfo(
						SelfUpdateManager.getInstance().getUpdateKey());
				// Even when diff is allowed, an existing task under the update key with sllUpdate
				// other than 1 switches back to the full package.
				if (downloadInfo != null && downloadInfo.sllUpdate != 1) {
					isDiff = false;
				}
			}
			return isDiff;
		}

		/**
		 * 获得自升级的sub Type
		 * 
		 * @return 非差分 1 差分 3
		 */
		public int getSubType() {
			return isDiff() ? 3 : 1;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("SelfUpdateInfo{");
			builder.append("appId=").append(appId);
			builder.append(", apkId=").append(apkId);
			builder.append(", iconUrl='").append(iconUrl).append('\'');
			builder.append(", subType=").append(subType);
			builder.append(", appName='").append(appName).append('\'');
			builder.append(", versionCode=").append(versionCode);
			builder.append(", versionName='").append(versionName).append('\'');
			builder.append(", publishTime=").append(publishTime);
			builder.append(", versionFeature='").append(versionFeature).append('\'');
			builder.append(", apkUrl='").append(apkUrl).append('\'');
			builder.append(", apkUrlList=").append(apkUrlList);
			builder.append(", fileSize=").append(fileSize);
			builder.append(", apkMd5='").append(apkMd5).append('\'');
			builder.append(", diffApkUrl='").append(diffApkUrl).append('\'');
			builder.append(", diffApkUrlList=").append(diffApkUrlList);
			builder.append(", diffApkMd5='").append(diffApkMd5).append('\'');
			builder.append(", diffFileSize=").append(diffFileSize);
			builder.append(", desc='").append(desc).append('\'');
			builder.append(", sllLocalManifestMd5='").append(sllLocalManifestMd5).append('\'');
			builder.append(", sllLocalVersionCode=").append(sllLocalVersionCode);
			builder.append(", signatrue='").append(signatrue).append('\'');
			builder.append(", isPopWindow=").append(isPopWindow);
			builder.append(", maxPopTimes=").append(maxPopTimes);
			builder.append(", popInterval=").append(popInterval);
			builder.append(", popWindowTitle='").append(popWindowTitle).append('\'');
			builder.append(", channelId='").append(channelId).append('\'');
			builder.append('}');
			return builder.toString();
		}
	}

	/**
	 * 自升级类型
	 */
	public static enum SelfUpdateType {
		NORMAL, // 普通自升级
		FORCE, // 强制自升级
		SILENT, // 静默自升级
	}

	public SelfUpdatePop getPopWindow() {
		return selfUpdatePop;
	}

	public SlefUpdateExitInfo getExitInfo() {
		return exitInfo;
	}

	public boolean isClickedLater() {
		return clickedLater;
	}

	public void setClickedLater(boolean isClickedLater) {
		clickedLater = isClickedLater;
	}

	/**
	 * 指定版本的安装包是否已在本地存在
	 */
	public boolean isUpdateApkDownloaded(int versionCode) {
		// The APK must both be known to ApkResourceManager for this package and version and still
		// exist on disk.
		LocalApkInfo localApkInfo = ApkResourceManager.getInstance().scanLocalApkInfoByFile(
				QQVRBrowserApp.getInstance().getPackageName(), versionCode, 0);
		if (localApkInfo != null && FileUtil.fileExists(localApkInfo.localFilePath)) {
			return true;
		}
		return false;
	}

	/**
	 * Limits update prompts per version and keeps its state in settings as a query-string URL; the
	 * KEY constants are used both to parse and to build it, so renaming one makes saved values
	 * unreadable.
	 */
	public class SelfUpdatePop {
		public static final String KEY_VERSION_CODE = "versionCode",
				KEY_POP_TIMES = "popTimes",
				KEY_POP_TIMESTAMP = "popTimeStamp",
				KEY_MAX_POP_TIMES = "maxpopTimes",
				KEY_MIN_INTERVAL_TIME = "minIntervalTime";
		public String popInfoUrl;
		public int savedVersionCode;
		public int popCount;
		public long popTimeStamp;
		public int maxPopTimes;
		public long minIntervalTime;

		public SelfUpdatePop() {
			init();
		}
		
		private void init(){
			// Loading must come before parsing, because parsePopInfo reads popInfoUrl. With
			// nothing saved, every counter stays 0, so shouldShowPop returns false until
			// updatePopInfo sets a maximum.
			loadPopInfo();
			parsePopInfo();
			QLog.error("devuser", "tipInfo = " + popInfoUrl);
		}

		public void recordPopShown() {
			popTimeStamp = System.currentTimeMillis();
			// A manual check does not count against the limit and is consumed here. The timestamp
			// is always updated, so the interval restarts either way.
			if (SelfUpdateManager.getInstance().isManualCheck()) {
				SelfUpdateManager.getInstance().setManualCheck(false);
			} else {
				popCount++;
			}
			QLog.error("devuser", "popTimes = " + popCount);
			savePopInfo();
		}

		public boolean shouldShowPop(int versionCode) {
			QLog.debug(LOG_TAG, "needShowPop updateVersionCode=" + versionCode + ",saveVersionCode=" + savedVersionCode
					+ ",currentCount=" + popCount + ",maxCount=" + maxPopTimes + ",intervalTime="
					+ (System.currentTimeMillis() - popTimeStamp) + ",minIntervalTime=" + minIntervalTime);
			// Example: saved 121, popCount 3, max 100, interval 21,600,000 ms and last shown 7
			// hours ago gives true. Shown 5 hours ago, or asked about a version 122 that is not
			// yet saved, gives false.
			if (versionCode == savedVersionCode && popCount < maxPopTimes
					&& System.currentTimeMillis() - popTimeStamp > minIntervalTime) {
				return true;
			} else {
				return false;
			}
		}

		public void loadPopInfo() {
			popInfoUrl = SettingPrefrenceUtils.getInstance().getPopInfo();
		}

		private void parsePopInfo() {
			if (!TextUtils.isEmpty(popInfoUrl)) {
				Uri uri = Uri.parse(popInfoUrl);
				if (uri.getQueryParameter(KEY_VERSION_CODE) != null) {
					// Values go through Integer.valueOf and Long.valueOf, so a non-numeric saved
					// value throws NumberFormatException out of the constructor.
					savedVersionCode = Integer.valueOf(uri.getQueryParameter(KEY_VERSION_CODE));
				}
				if (uri.getQueryParameter(KEY_POP_TIMES) != null) {
					popCount = Integer.valueOf(uri.getQueryParameter(KEY_POP_TIMES));
				}
				if (uri.getQueryParameter(KEY_MAX_POP_TIMES) != null) {
					maxPopTimes = Integer.valueOf(uri.getQueryParameter(KEY_MAX_POP_TIMES));
				}
				if (uri.getQueryParameter(KEY_POP_TIMESTAMP) != null) {
					popTimeStamp = Long.valueOf(uri.getQueryParameter(KEY_POP_TIMESTAMP));
				}
				if (uri.getQueryParameter(KEY_MIN_INTERVAL_TIME) != null) {
					minIntervalTime = Long.valueOf(uri.getQueryParameter(KEY_MIN_INTERVAL_TIME));
				}
			}
		}

		private void savePopInfo() {
			SettingPrefrenceUtils.getInstance().setPopInfo(buildPopInfoUrl());
		}

		private String buildPopInfoUrl() {
			StringBuilder builder = new StringBuilder("selfUpdate://popInfo?");
			builder.append(KEY_VERSION_CODE + "=").append(savedVersionCode);
			builder.append("&" + KEY_POP_TIMES + "=").append(popCount);
			builder.append("&" + KEY_MAX_POP_TIMES + "=").append(maxPopTimes);
			builder.append("&" + KEY_POP_TIMESTAMP + "=").append(popTimeStamp);
			builder.append("&" + KEY_MIN_INTERVAL_TIME + "=").append(minIntervalTime);
			QLog.debug(LOG_TAG, "savePopInfo=" + builder.toString());
			return builder.toString();
		}

		private void updatePopInfo(SelfUpdateInfo info) {
			// Info for an older version is ignored. A newer version resets the count and
			// timestamp; the same version only refreshes the limits from the server.
			if (TextUtils.isEmpty(popInfoUrl) || info.versionCode >= savedVersionCode) {
				if (info.versionCode > savedVersionCode) {
					savedVersionCode = info.versionCode;
					popCount = 0;
					popTimeStamp = 0;
				}
				maxPopTimes = info.maxPopTimes;
				minIntervalTime = info.popInterval;
				savePopInfo();
			}
		}
	}

	/**
	 * Persists the state of the exit-time update prompt in the same query-string style as
	 * SelfUpdatePop.
	 */
	public class SlefUpdateExitInfo {
		public static final String KEY_VERSION_CODE = "versionCode",
				KEY_POP_TIMES = "popTimes",
				KEY_IS_CLICK_LATER = "isClickLater",
				KEY_IS_MANUAL_CHECK = "isManualCheck";
		public String exitInfoUrl;
		public int versionCode = 0;
		public int popTimes = 0;
		public boolean clickLater = false;
		public boolean manualCheck = false;

		public SlefUpdateExitInfo() {
			init();
		}

		private void init() {
			reloadFromSettings();
			parseExitInfo();
		}

		public void reloadFromSettings() {
			exitInfoUrl = SettingPrefrenceUtils.getInstance().getExitInfo();
		}

		private void parseExitInfo() {
			if (!TextUtils.isEmpty(exitInfoUrl)) {
				Uri uri = Uri.parse(exitInfoUrl);
				if (uri.getQueryParameter(KEY_VERSION_CODE) != null) {
					versionCode = Integer.valueOf(uri.getQueryParameter(KEY_VERSION_CODE));
				}
				if (uri.getQueryParameter(KEY_POP_TIMES) != null) {
					popTimes = Integer.valueOf(uri.getQueryParameter(KEY_POP_TIMES));
				}
				if (uri.getQueryParameter(KEY_IS_CLICK_LATER) != null) {
					clickLater = Boolean.valueOf(uri.getQueryParameter(KEY_IS_CLICK_LATER));
				}
				if (uri.getQueryParameter(KEY_IS_MANUAL_CHECK) != null) {
					manualCheck = Boolean.valueOf(uri.getQueryParameter(KEY_IS_MANUAL_CHECK));
				}
			}
		}

		public void onNewVersion(int versionCode) {
			// Only a strictly newer version resets the counters and flags; the same or an older
			// version changes nothing.
			if (versionCode > this.versionCode) {
				this.versionCode = versionCode;
				popTimes = 0;
				clickLater = false;
				manualCheck = false;
				saveExitInfo();
			}
		}

		/**
		 * Each setter here writes the whole state back to settings right away.
		 */
		public void setManualCheck(boolean manualCheck) {
			this.manualCheck = manualCheck;
			saveExitInfo();
		}

		public void setClickLater(boolean clickLater) {
			this.clickLater = clickLater;
			saveExitInfo();
		}

		public void incrementPopTimes() {
			popTimes++;
			saveExitInfo();
		}

		private void saveExitInfo() {
			SettingPrefrenceUtils.getInstance().setExitInfo(buildExitInfoUrl());
		}

		private String buildExitInfoUrl() {
			StringBuilder builder = new StringBuilder("selfUpdate://exitInfo?");
			builder.append(KEY_VERSION_CODE + "=").append(versionCode);
			builder.append("&" + KEY_POP_TIMES + "=").append(popTimes);
			builder.append("&" + KEY_IS_CLICK_LATER + "=").append(clickLater);
			builder.append("&" + KEY_IS_MANUAL_CHECK + "=").append(manualCheck);
			return builder.toString();
		}

		/**
		 * Uses the outer updateInfo and isUpdateApkDownloaded. It is true only if the prompt was
		 * never shown for this version, that version is newer than the installed build, its APK is
		 * already on disk, the user chose later and the check was not manual.
		 */
		public boolean shouldPopExit() {
			if (updateInfo != null 
					&& popTimes <= 0 
					&& versionCode > DeviceUtils.getVersionCode() 
					&& isUpdateApkDownloaded(updateInfo.versionCode)
					&& clickLater && !manualCheck) {
				return true;
			}
			return false;
		}
	}

	public String getEmptyValue() {
		return "";
	}

	public boolean isInstalling() {
		return installing;
	}

	public void setInstalling(boolean installing) {
		this.installing = installing;
	}

}
