/*
 * Holds one download's metadata and state on top of SimpleDownloadInfo, along with the rules that
 * turn that state into file names, priorities, completion checks and sort order.
 * createDownloadInfo copies a SimpleAppModel into a new APK-type instance and sets isUpdate and
 * sllUpdate by comparing against the installed package's version; one overload first registers UI
 * listeners with AppStateUIProxy under the model's ticket. When a download ends, makeFinalFile or
 * checkCurrentDownloadSucc moves the state to SUCC and sets filePath. filePath then points either
 * at the downloaded file or at a matching APK that ApkResourceManager found locally. clone also
 * gives the copy its own DownloadResponse object, so progress fields are not shared between
 * copies.
 */
package com.tencent.qvrplay.downloader;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.downloadsdk.DownloadTask;
import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.local.app.ApkResourceManager;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * 下载信息
 */
@SuppressWarnings("rawtypes")
public class DownloadInfo extends SimpleDownloadInfo implements Cloneable, Comparable {
    private static final String TAG = "DownloadTag";

    private static final String TEMP_FILE_EXT = "";

    // 应用的id
    public long appId = 0;
    // 下载的资源id
    public long apkId = 0;
    // 包名
    public String packageName;
    // 版本号
    public int versionCode;
    // 本地版本号
    public int localVersionCode;
    // 版本名
    public String versionName = null;
    // sll下载地址列表
    public List<String> sllApkUrlList = new ArrayList<String>();
    // sll文件的大小
    public long sllFileSize = 0;

    public String sllFileMd5 = "";
    public String sllLocalManifestMd5;
    public int sllLocalVersionCode;
    /**
     * A value of 1 marks an sll update. createDownloadInfo sets it only when the installed version
     * is older and the model canUpdate. checkCurrentDownloadSucc and updateToFullUpdate reset it
     * to 0, and makeFinalFile completes a download itself only when it is not 1.
     */
    public int sllUpdate = 0;
    public long localFlag = 0;
    /**
     * Set to 1 when an installed package has a lower versionCode than the model;
     * getDownloadSubType and isUpdateApk read it.
     */
    public int isUpdate = 0;
    public String signatrue = null;
    public boolean autoInstall = true;// 是否自动安装

    // 下载发起的各种来源
    public String hostAppId = "";
    public String hostPackageName = "";
    public String hostVersionCode = "";
    public String via = "";


    public String taskId = "";

    public String uin = "";
    public String uinType = "";

    // 渠道号
    public String channelId = "";

    public byte actionFlag = 0;

    /**
     * The WISE values lower the APK priority in getPriority and change which states ignoreState
     * reports as ignored.
     */
    public UIType uiType = UIType.NORMAL;

    public String sdkId = "";

    /**
     * A value above 0 is added to both the temporary and the final file names, so gray builds that
     * share a versionCode get different files.
     */
    public int grayVersionCode = 0;

    private boolean isMakingFinalFile = false;

    private Object makingLock = new Object();
    


    public DownloadInfo(){
        super();
        
    }
    

	/**
	 * For APK files the name is packageName, versionCode and, when positive, grayVersionCode
	 * joined by underscores. For example, pkg with version 5 and gray 0 gives pkg_5.apk, and with
	 * gray 3 gives pkg_5_3.apk. Other types use the bare packageName.
	 */
	public String getTmpSaveName() {
    	String savename = "";
    	switch (fileType) {
		case APK:
			if(grayVersionCode<=0){
				savename = packageName + "_" + versionCode + ".apk";
			}else{
				savename = packageName + "_" + versionCode + "_" +grayVersionCode + ".apk";
			}
			break;

		default:
			savename = packageName;
			break;
		}
    	return savename;
	}

    /**
     * The type argument does not change the result; every type uses the APK directory from
     * FileUtil.
     */
    public static String getDownloadingDir(DownloadType type) {
        return FileUtil.getApkDir();
    }

	/**
	 * Follows the same pattern as getTmpSaveName with a trailing _2, e.g. pkg_5_2.apk or
	 * pkg_5_3_2.apk, so for one instance it differs from the temporary APK name.
	 */
	private String getFinalFileName(){
        String savename = "";
    	if(grayVersionCode<=0){
            savename = packageName + "_" + versionCode + "_2" + ".apk";
    	}else{
            savename = packageName + "_" + versionCode + "_" +grayVersionCode + "_2" + ".apk";
    	}
    	return savename;
     }

    /**
     * PLUGIN downloads are URGENT. APK downloads are HIGH unless uiType is one of the WISE types,
     * which lowers them to NORMAL. Any other type is NORMAL.
     */
    public static DownloadTask.PRIORITY getPriority(DownloadType type, UIType uiType) {
        DownloadTask.PRIORITY priority;
        switch (type) {
            case PLUGIN:
                priority = DownloadTask.PRIORITY.URGENT;
                break;
            case APK:
                if (isUiTypeWiseDownload(uiType)) {
                    priority = DownloadTask.PRIORITY.NORMAL;
                } else {
                    priority = DownloadTask.PRIORITY.HIGH;
                }
                break;
            default:
                priority = DownloadTask.PRIORITY.NORMAL;
                break;
        }
        return priority;
    }

    /**
     * 判断下载成功后的文件是否存在
     */
    public boolean isSuccApkFileExist() {
        // True only when filePath is set and a file exists there; the download state is not
        // consulted.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断apk下载文件是否存在
     */
    @Deprecated
    public boolean isApkFileExist() {
        return isDownloadFileExist();
    }

    /**
     * 判断下载文件是否存在
     */
    public boolean isDownloadFileExist() {
        // An unfinished download (any state but SUCC, INSTALLING or INSTALLED) counts as existing
        // without touching the disk, even if nothing has been written yet. Only finished downloads
        // check filePath.
        if (isDownloadInfoNotFinish()) {
            return true;
        }
        String apkPath = this.filePath;
        if (apkPath == null) {
            return false;
        }
        File file = new File(apkPath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Delegates with UIType.NORMAL and registers no listeners.
     */
    public static DownloadInfo createDownloadInfo(SimpleAppModel appModel) {
        return createDownloadInfo(appModel, UIType.NORMAL);
    }

    /**
     * Listeners are registered under appModel.getTicket(), while the built info falls back to
     * packageName when the ticket is empty. Since registerListener ignores empty identifiers,
     * listeners are not registered in that case.
     */
    public static DownloadInfo createDownloadInfo(SimpleAppModel appModel, AppStateUIProxy.UIStateListener... uiStateListeners) {
        if (appModel != null && uiStateListeners != null) {
            for (AppStateUIProxy.UIStateListener uiStateListener : uiStateListeners) {
                AppStateUIProxy.getInstance().registerListener(appModel.getTicket(), uiStateListener);
            }
        }
        return createDownloadInfo(appModel, UIType.NORMAL);
    }

    public static DownloadInfo createDownloadInfo(SimpleAppModel appModel, UIType uiType) {
        DownloadInfo downloadInfo = null;

        // A null model yields null, not an empty info.
        if(appModel == null){
            return downloadInfo;
        }
        /**
         * SimpleAppModel与DownloadInfo之间的转换
         */
        downloadInfo = new DownloadInfo();

        // 应用的下载类型
        downloadInfo.uiType = uiType;
        downloadInfo.fileType = DownloadType.APK;

        // 下载的ticket
        downloadInfo.downloadTicket = appModel.getTicket();
        // An empty ticket falls back to the package name, so the info is still keyed by something
        // when the model carries no ticket.
        if (TextUtils.isEmpty(downloadInfo.downloadTicket)) {
            downloadInfo.downloadTicket = appModel.packageName;
        }

        // With an installed copy older than the model, isUpdate becomes 1 and sllUpdate follows
        // canUpdate. For example, installed 10, model 12 and canUpdate true give 1 and 1, and
        // getDownloadSubType then returns 3. An equal or newer installed version, or none, gives
        // isUpdate 0 and leaves sllUpdate at 0.
        LocalApkInfo localApk = ApkResourceManager.getInstance().getInstalledApkInfo(appModel.packageName);
        if (localApk != null) {
            // 判断是否是更新
            if (localApk.versionCode < appModel.versionCode) {
                downloadInfo.isUpdate = 1;
                if (appModel.canUpdate()) {
                    downloadInfo.sllUpdate = 1;
                } else {
                    downloadInfo.sllUpdate = 0;
                }
            } else {
                downloadInfo.isUpdate = 0;
            }
        } else {
            downloadInfo.isUpdate = 0;
        }

        downloadInfo.appId = appModel.appId;
        downloadInfo.apkId = appModel.sourceId;
        downloadInfo.packageName = appModel.packageName;
        // 名称
        downloadInfo.name = appModel.title;
        // logo
        downloadInfo.iconUrl = appModel.iconUrl;
        downloadInfo.versionName = appModel.versionName;
        downloadInfo.versionCode = appModel.versionCode;
        // subtitle is used as the URL list when it is non-empty, otherwise downloadPath is used;
        // subtitle must not be null here because isEmpty is called on it.
        if (!appModel.subtitle.isEmpty()) {
            downloadInfo.apkUrlList = appModel.subtitle;
        } else {
            downloadInfo.apkUrlList = appModel.downloadPath;
        }
        downloadInfo.fileSize = appModel.downloadCount;
        downloadInfo.fileMd5 = appModel.ratingText;
        downloadInfo.signatrue = appModel.signature;

        // When TextUtil.isFirstNonEmpty accepts tags, every tag is added as an sll URL; otherwise
        // hint alone is added as a single entry.
        if (TextUtil.isFirstNonEmpty(appModel.tags)) {
            downloadInfo.sllApkUrlList.addAll(appModel.tags);
        } else {
            downloadInfo.sllApkUrlList.add(appModel.hint);
        }
        
       
        
        downloadInfo.sllFileSize = appModel.versionTime;
        downloadInfo.sllFileMd5 = appModel.apkPath;
        downloadInfo.sllLocalManifestMd5 = appModel.extraInfo;
        downloadInfo.sllLocalVersionCode = appModel.extraCode;
        downloadInfo.localVersionCode = appModel.sdkVersion;
        downloadInfo.localFlag = appModel.totalSize;

        // 默认下载优先级是NORMAL
        downloadInfo.response.priority = DownloadTask.PRIORITY.NORMAL;
        // getProgress returns this random starting value instead of the real percent while
        // SimpleDownloadInfo.isProgressShowFake holds.
        downloadInfo.response.fakeProgress = getRandomPercent(downloadInfo);
        // 将消息的渠道号赋值给下载信息的渠道号
        downloadInfo.channelId = appModel.checksum;
        downloadInfo.grayVersionCode =appModel.channelId;

        downloadInfo.actionFlag = appModel.mode;

        downloadInfo.sdkId = appModel.bannerUrl;

        downloadInfo.categoryId = appModel.createTime;
        return downloadInfo;
    }

    /**
     * 创建下载信息
     *
     * @param type 文件类型
     */
    public DownloadInfo createDownloadInfo(DownloadType type) {
        // An instance method that does not read this object: it returns a new info with only
        // fileType set.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.fileType = type;
        return downloadInfo;
    }

    public static int getRandomPercent(DownloadInfo downloadInfo) {
        Random random = new Random();
        int percent = 0;
        if (downloadInfo != null) {
            // nextInt(3) yields 0 to 2, so the result is 1, 2 or 3; a null argument gives 0.
            percent = 1 + random.nextInt(3);
        }
        return percent;
    }

    @Override
    public DownloadInfo clone() {
        DownloadInfo obj = null;
        try {
            // After the field copy, response is replaced by a copy of this.response, so progress
            // updates on the clone do not change the original.
            obj = (DownloadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        if (obj.response != null) {
            obj.response = this.response.copy();
        }
        return obj;
    }

    /**
     * 更新下载时的地址
     */
    public void updateDownloadingApkSavePath(String newDownloadingPath) {
        this.downloadingPath = newDownloadingPath;
    }

    /**
     * 生成最终文件路径，非增量更新时直接使用下载文件并置为下载成功
     */
    public synchronized boolean makeFinalFile() throws Exception {

        // Returns true only when the downloading file exists, the state is COMPLETE and sllUpdate
        // is not 1; filePath then becomes downloadingPath, the state becomes SUCC and
        // downloadEndTime is set to now. With sllUpdate 1, filePath keeps the path built from the
        // download directory and getFinalFileName, the state is unchanged and false is returned.
        boolean isSuccessful = false;
        try {
            boolean isLegalDownloading = checkDownloadingFileLegal();
            if (Global.isDebug()) {
                QLog.debug(TAG, "ticket:" + downloadTicket + ",islegal:" + isLegalDownloading + ",downloadpath:"
                        + downloadingPath + ",state:" + downloadState);
            }
            if (!isLegalDownloading) {
                return false;
            }

            LocalApkInfo localPkg = ApkResourceManager.getInstance().getInstalledApkInfo(packageName);
            String apkPath = null;
            if (localPkg != null) {
                apkPath = localPkg.localFilePath;
            }

            if (downloadState == DownloadState.COMPLETE) {
                filePath = DownloadInfo.getDownloadingDir(fileType) + File.separator + getFinalFileName();
                if (Global.isDebug()) {
                    QLog.debug(TAG, "ticket:" + downloadTicket + ",sllUpdate:" + sllUpdate
                            + ",merge final path:" + filePath);
                }
                if (sllUpdate != 1) {
                    /**
                     * 非增量更新
                     */
                    filePath = downloadingPath; // 直接使用下载文件
                    isSuccessful = Boolean.valueOf(true);
                    this.downloadState = DownloadState.SUCC;
                    this.downloadEndTime = System.currentTimeMillis();
                }
                if (isSuccessful) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Deprecated
    private String renameFileToFinal() throws Exception {
        File file = new File(downloadingPath);
        if (!file.exists()) {
            throw new Exception("file:" + downloadingPath + " not exist!");
        }

        File newFile = new File(DownloadInfo.getDownloadingDir(fileType) + File.separator + getFinalFileName());
        if (!file.renameTo(newFile)) {
            throw new Exception("rename to file:" + newFile.getAbsolutePath() + " fail!");
        }
        return newFile.getAbsolutePath();
    }

    /**
     * Here legal means only that downloadingPath is non-empty and a file exists there; size and
     * content are not checked.
     */
    private boolean checkDownloadingFileLegal() {
        if (!TextUtils.isEmpty(downloadingPath)) {
            File file = new File(downloadingPath);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }



    /**
     * 检查当前APK文件下载是否成功。 0未找到文件，1成功下载(有文件)，2从本地找到对应版本的apk文件
     */
    public int checkCurrentDownloadSucc() {

        // A SUCC state with a missing file gives 0 without the local search, because the else-if
        // branch is reached only when the state is not SUCC or filePath is empty.
        int downloadSuccStatus = 0;
        if (downloadState == DownloadState.SUCC && !TextUtils.isEmpty(filePath)) {
            if (new File(filePath).exists()) {
                downloadSuccStatus = 1;
            }
        } else if (fileType == DownloadType.APK) {

            // For APKs not marked SUCC, a local APK matching packageName, versionCode and
            // grayVersionCode is adopted. filePath points at it, errorCode and sllUpdate are
            // cleared, and the state becomes SUCC unless it is INSTALLING or INSTALLED, which are
            // kept.
            String apkPath = ApkResourceManager.getInstance().getApkPathByVersion(packageName,
                    versionCode, grayVersionCode);
            if (!TextUtils.isEmpty(apkPath)) {
                downloadSuccStatus = 2;
                this.errorCode = 0;
                this.sllUpdate = 0;
                this.filePath = apkPath;
                this.downloadEndTime = System.currentTimeMillis();
                if (downloadState != DownloadState.INSTALLED && downloadState != DownloadState.INSTALLING) {
                    downloadState = DownloadState.SUCC;
                }
            }
        }

        return downloadSuccStatus;
    }

    public void initStartDownload() {
        // createTime is set only on the first start, so restarting keeps the download's place in
        // the newest-first ordering, while fakeProgress is drawn again on every start.
        if (createTime == 0) {
            // 初始化创建时间
            createTime = System.currentTimeMillis();
        }
        if (response == null) {
            response = new DownloadResponse();
        }

        response.fakeProgress = getRandomPercent(this);

    }

    private static void rewriteMSDKChannelIdToFile(String apkPath, String channelId, String extra) {}

    public void initCallParamsFromActionBundle(Bundle actionBundle) {}

    public boolean ignoreState() {
        // PLUGIN downloads are always ignored. WISE-type downloads are ignored only while QUEUING,
        // DOWNLOADING, PAUSED, COMPLETE or FAIL, and every other download in any state is not
        // ignored.
        boolean ignore =
                this.fileType == DownloadType.PLUGIN
                        || (isUiTypeWiseDownload(uiType) && (this.downloadState == DownloadState.QUEUING
                                || this.downloadState == DownloadState.DOWNLOADING
                                || this.downloadState == DownloadState.PAUSED
                                || this.downloadState == DownloadState.COMPLETE || this.downloadState == DownloadState.FAIL));

        return ignore;
    }

    public boolean isDownloadInfoNotFinish() {
        // Any state other than SUCC, INSTALLING and INSTALLED counts as unfinished, including
        // COMPLETE and FAIL.
        return this.downloadState != DownloadState.SUCC && this.downloadState != DownloadState.INSTALLING
                && this.downloadState != DownloadState.INSTALLED;
    }

    public boolean isDownloaded() {
        // INSTALLING and INSTALLED count without checking the disk, while SUCC also needs the file
        // at filePath to exist.
        if (this.downloadState == DownloadState.INSTALLING || this.downloadState == DownloadState.INSTALLED) {
            return true;
        }
        if (this.downloadState == DownloadState.SUCC) {
            String validPath = this.filePath;
            if (!TextUtils.isEmpty(validPath) && new File(validPath).exists()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDownloadedFile() {
        // Unlike isDownloaded, every finished state, the installing and installed ones included,
        // needs the file at filePath to still exist.
        if (this.downloadState == DownloadState.SUCC || this.downloadState == DownloadState.INSTALLING
                || this.downloadState == DownloadState.INSTALLED) {
            String validPath = this.filePath;
            if (!TextUtils.isEmpty(validPath) && new File(validPath).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为wise类型的下载
     */
    public boolean isUiTypeWiseDownload() {
        // These five WISE values must stay in step with the static overload, which getPriority and
        // ignoreState use.
        return (uiType == UIType.WISE_APP_UPDATE || uiType == UIType.WISE_NEW_DOWNLOAD
                || uiType == UIType.WISE_SELF_UPDAET || uiType == UIType.WISE_BOOKING_DOWNLOAD || uiType == UIType.WISE_SUBSCRIPTION_DOWNLOAD);
    }

    public static boolean isUiTypeWiseDownload(UIType uiType) {
        return (uiType == UIType.WISE_APP_UPDATE || uiType == UIType.WISE_NEW_DOWNLOAD
                || uiType == UIType.WISE_SELF_UPDAET || uiType == UIType.WISE_BOOKING_DOWNLOAD || uiType == UIType.WISE_SUBSCRIPTION_DOWNLOAD);
    }

    /**
     * 是否为wise更新下载
     */
    public boolean isUiTypeWiseUpdateDownload() {
        return (uiType == UIType.WISE_APP_UPDATE || uiType == UIType.WISE_SELF_UPDAET);
    }

    /**
     * 是否为wise预约下载
     */
    public boolean isUiTypeWiseBookingDownload() {
        return (uiType == UIType.WISE_BOOKING_DOWNLOAD);
    }

    /**
     * 订阅下载后是否自动安装
     * 
     * @return  始终返回false
     */
    public boolean isUiTypeWiseSubscribtionDownloadAutoInstall() {
        return false;
    }

    public boolean isSllUpdate() {
        return this.sllUpdate == 1;
    }

    public boolean isUiTypeWiseAppUpdateDownload() {
        return uiType == UIType.WISE_APP_UPDATE;
    }

    /**
     * Reads the same flag as isSllUpdate.
     */
    public boolean isSslUpdate() {
        return this.sllUpdate == 1;
    }

    public void updateToFullUpdate() {
        this.sllUpdate = 0;
    }

    public void setSslUpdate(boolean b) {
        this.sllUpdate = b ? 1 : 0;
    }

    /**
     * 获取apk下载类型：1全量更新，2新下载，3增量更新
     */
    public int getDownloadSubType() {
        // For example, isUpdate 1 with sllUpdate 1 gives 3, isUpdate 1 with sllUpdate 0 gives 1,
        // and isUpdate 0 gives 2 whatever sllUpdate holds.
        int retType = 1;
        if (isUpdate == 1) {
            if (isSllUpdate()) {
                retType = 3;
            }
        } else {
            retType = 2;
        }
        return retType;
    }

    /**
     * 记录当前能用的文件路径，可能是未下载完的文件，也可能是完整的文件
     */
    public String getCurrentValidPath() {
        if (isDownloadInfoNotFinish()) {
            return downloadingPath;
        } else {
            return filePath;
        }
    }

    /**
     * DownloadInfo Comparator
     */
    public static final class DownloadInfoReverseComparator implements Comparator<DownloadInfo> {

        @Override
        public int compare(DownloadInfo lhs, DownloadInfo rhs) {
            return compareCreateTime(lhs, rhs);
        }

        public int compareCreateTime(DownloadInfo newDownloadInfo, DownloadInfo oldDownloadInfo) {
            // The later createTime sorts first: diff > 0 means lhs is newer and yields -1. Mapping
            // the sign instead of casting diff to int keeps large time gaps from overflowing.
            long diff = newDownloadInfo.createTime - oldDownloadInfo.createTime;

            return diff > 0 ? -1 : (diff < 0 ? 1 : 0);
        }

    }

    @Override
    public int compareTo(Object another) {
        // Also newest first, like the comparator; a null or non-DownloadInfo argument returns 1.
        if (another != null && another instanceof DownloadInfo) {
            long diff = this.createTime - ((DownloadInfo) another).createTime;
            if (diff > 0) {
                return -1;
            }
            if (diff == 0) {
                return 0;
            }
        }
        return 1;
    }
    
    public static final class DownloadResponse implements Cloneable {
        public long downloadedBytes = 0;// 已下载字节数
        public long totalBytes = 0;// 总字节数
        public int percent = 0;// 下载百分比
        public String speedText = "0KB/S";// 下载速度
        public long lastUpdateTime = 0;
        /**
         * 用于控制UI 进度，但不是真实的下载进度
         */
        public int fakeProgress = 0;

        public DownloadTask.PRIORITY priority;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * A failed super.clone is printed and the method then returns null.
         */
        public DownloadResponse copy() {
            DownloadResponse copy = null;
            try {
                copy = (DownloadResponse) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return copy;
        }
    }

    /**
     * 全量更新的标识
     */
    public boolean isUpdateApk() {
        return (fileType == DownloadType.APK && isUpdate == 1);
    }

    /**
     * 增量更新的标识
     */
    public boolean isSllUpdateApk() {
        return (fileType == DownloadType.APK && sllUpdate == 1);
    }

    public boolean needReCreateInfo(SimpleAppModel appInfo) {
        // True for a model whose versionCode is at least this one's, in either of two cases. The
        // first: the file is absent, the model's checksum or this channelId is non-empty, and the
        // two differ, where a null on either side counts as differing. The second: the download is
        // FAIL with no bytes received. Example: model 6, info 5, state FAIL and 0 bytes. FAIL
        // counts as unfinished, so isDownloadFileExist is true and the first case fails, but the
        // second returns true.
        return appInfo != null
                && appInfo.versionCode >= versionCode
                && ((!isDownloadFileExist()
                        && (!TextUtils.isEmpty(appInfo.checksum) || !TextUtils.isEmpty(channelId))
                        && (appInfo.checksum == null || channelId == null || !appInfo.checksum.equals(channelId)))
                        || (downloadState == DownloadState.FAIL && (response == null || response.downloadedBytes == 0)));
    }

    public boolean needReCreateInfo() {
        // This overload takes no model, so only a missing response or a zero byte count matters.
        return (response == null || response.downloadedBytes == 0);
    }


    public int getProgress(){
        // When isProgressShowFake holds for the state computed by AppRelatedDataProcesser, the
        // random fakeProgress is returned, which needs a non-null response. Otherwise the real
        // percent comes from SimpleDownloadInfo.getPercent.
        boolean isFake = SimpleDownloadInfo.isProgressShowFake(this, AppRelatedDataProcesser.computeAppState(this, true, true));
        if (isFake) {
            return response.fakeProgress;
        } else {
            return SimpleDownloadInfo.getPercent(this);
        }
    }

    @Override
    public String toString() {
        // Prints most of the fields declared in this class, but none of the inherited ones such as
        // name, state or paths.
        return "DownloadInfo{" + "appId=" + appId + ", apkId=" + apkId + ", packageName='" + packageName + '\''
                + ", versionCode=" + versionCode + ", versionName='" + versionName + '\'' + ", sllApkUrlList="
                + sllApkUrlList + ", sllFileSize=" + sllFileSize + ", sllFileMd5='" + sllFileMd5 + '\''
                + ", sllUpdate=" + sllUpdate + ", localFlag=" + localFlag + ", isUpdate=" + isUpdate + ", signatrue='"
                + signatrue + '\'' + ", autoInstall=" + autoInstall + ", hostAppId='" + hostAppId + '\''
                + ", hostPackageName='" + hostPackageName + '\'' + ", hostVersionCode='" + hostVersionCode + '\''
                + ", via='" + via + '\'' + ", taskId='" + taskId + '\'' + ", uin='" + uin + '\'' + ", uinType='"
                + uinType + '\'' + ", channelId='" + channelId + '\'' + ", actionFlag=" + actionFlag + ", uiType="
                + uiType + ", sdkId='" + sdkId + '\'' + ", grayVersionCode=" + grayVersionCode + '}';
    }
}
