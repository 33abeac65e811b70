/*
 * Turns server game records (GameInfo, GameDetail), download records and update records into
 * SimpleAppModel objects. It merges in the installed-package data from ApkResourceManager and any
 * update record from AppUpdateEngine, and works out a LoginConst.AppState for an app. Conversion
 * copies fields in a fixed order: source record first, then copyLocalApkInfo, then update fields.
 * Later copies overwrite earlier ones, so signature ends as the update MD5 when an update applies.
 * getAppState asks DownloadProxy for a download record first and uses computeAppState on it. Only
 * when that gives ILLEGAL does it compare the local APK file and the installed package by
 * versionCode and then by channelId against grayVersionCode. The filter helpers read a filter
 * string to decide auto-install and whether a download may start now.
 */
package com.tencent.qvrplay.presenter.module;

import android.text.TextUtils;

import com.tencent.qvrplay.component.net.NetworkUtil;
import com.tencent.qvrplay.downloader.AppDownloadMiddleResolver;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;
import com.tencent.qvrplay.downloader.model.DownloadableModel;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.local.app.ApkResourceManager;
import com.tencent.qvrplay.local.app.model.AppStateRelateStruct;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.protocol.qjce.AppUpdateInfo;
import com.tencent.qvrplay.protocol.qjce.GameDetail;
import com.tencent.qvrplay.protocol.qjce.GameInfo;
import com.tencent.qvrplay.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppRelatedDataProcesser {
    public static final byte TYPE_APK = 1;
    public static final byte TYPE_GAME = 2;
    /**
     * Filter codes are matched as substrings in matchesFilter, so a filter string such as "13"
     * matches both FILTER_1 and FILTER_3.
     */
    public static final String FILTER_ALL = "0";
    public static final String FILTER_1 = "1";
    public static final String FILTER_2 = "2";
    public static final String FILTER_3 = "3";
    /**
     * Shared by every caller of this class and never filled in here; getAppState checks an app's
     * ticket against it to report INSTALLING instead of DOWNLOADED.
     */
    public static ArrayList<String> packageWhiteList = new ArrayList<String>();
    static Random random = new Random(System.currentTimeMillis());

    public static boolean isInWhiteList(String packageName) {
        // An empty or null name returns false before the list is searched, and a null list is
        // tolerated.
        return !TextUtils.isEmpty(packageName) && packageWhiteList != null
            && packageWhiteList.contains(packageName);
    }

    /**
     * Does something only for packages that are installed; a null model or an uninstalled package
     * leaves the model untouched.
     */
    public static void applyLocalUpdate(final SimpleAppModel appModel) {
        if (appModel != null) {
            LocalApkInfo info = ApkResourceManager.getInstance().getInstalledApkInfo(
                appModel.packageName);
            if (info != null) {
                // Local data is copied before the update check, so sdkVersion already holds the
                // installed versionCode and signature holds the installed sortKey.
                copyLocalApkInfo(ApkResourceManager.getInstance().getInstalledApkInfo(
                    appModel.packageName), appModel);
                if (AppUpdateEngine.isUpdateEnabled()) {
                    AppUpdateInfo updateInfo = AppUpdateEngine.init().getUpdateInfo(appModel.packageName);
                    // The model's versionCode (the server version) must exceed the installed one
                    // and the update's apkId must equal sourceId. Example: model 12, installed 10,
                    // apkId 55 == sourceId 55 gives true; with installed 12 it gives false.
                    boolean isUpdate = (updateInfo != null)
                        && appModel.versionCode > info.versionCode
                        && updateInfo.apkId == appModel.sourceId;
                    // Written even when false, which clears an earlier true; when updates are
                    // disabled the flag is left as it was.
                    appModel.isAutoUpdate = isUpdate;
                    if (isUpdate) {
                        appModel.signature = updateInfo.signatureMd5;
                        appModel.ratingText = updateInfo.apkMd5;
                        appModel.downloadPath = updateInfo.apkUrl;
                        appModel.downloadCount = updateInfo.fileSize;
                        appModel.hint = updateInfo.diffApkUrl;
                        appModel.versionTime = updateInfo.diffFileSize;
                        appModel.apkPath = updateInfo.diffApkMd5;
                        appModel.extraInfo = updateInfo.localManifestMd5;
                        appModel.extraCode = updateInfo.localVersionCode;
                    }
                }
            }
        }
    }

    /**
     * Always returns a non-null list, empty for null or empty input, in the same order as the
     * input with local and update data merged into each entry.
     */
    public static ArrayList<SimpleAppModel> convertGameInfos(final ArrayList<GameInfo> gameInfos) {
        ArrayList<SimpleAppModel> list = new ArrayList<>();
        if (gameInfos != null && gameInfos.size() != 0) {
            for (GameInfo gameInfo : gameInfos) {
                SimpleAppModel appModel = new SimpleAppModel();
                copyGameInfo(gameInfo, appModel);
                applyLocalUpdate(appModel);
                list.add(appModel);
            }
        }

        return list;
    }

    /**
     * Never returns null; a null detail yields a model with default fields and no local merge.
     */
    public static SimpleAppModel fromGameDetail(final GameDetail gameDetail) {
        SimpleAppModel appModel = new SimpleAppModel();
        if (gameDetail != null) {
            copyGameDetail(gameDetail, appModel);
            applyLocalUpdate(appModel);
        }
        return appModel;
    }

    /**
     * Returns null for null input; otherwise a plain field copy with no installed-package or
     * update lookup.
     */
    public static SimpleAppModel fromDownloadInfo(final DownloadInfo downloadInfo) {
        SimpleAppModel appModel = null;
        if (downloadInfo != null) {
            appModel = new SimpleAppModel();
            appModel.appId = downloadInfo.appId;
            appModel.sourceId = downloadInfo.apkId;
            appModel.packageName = downloadInfo.packageName;
            appModel.versionCode = downloadInfo.versionCode;
            appModel.versionName = downloadInfo.versionName;
            appModel.title = downloadInfo.name;
            appModel.iconUrl = downloadInfo.iconUrl;
            appModel.signature = downloadInfo.signatrue;
            appModel.ratingText = downloadInfo.fileMd5;
            appModel.downloadCount = downloadInfo.fileSize;
            appModel.subtitle = downloadInfo.apkUrlList;
            appModel.versionTime = downloadInfo.sllFileSize;
            appModel.apkPath = downloadInfo.sllFileMd5;
            appModel.tags = (ArrayList) downloadInfo.sllApkUrlList;
            appModel.checksum = downloadInfo.channelId;
            appModel.mode = downloadInfo.actionFlag;
            appModel.channelId = downloadInfo.grayVersionCode;
            appModel.extraInfo = downloadInfo.sllLocalManifestMd5;
            appModel.extraCode = downloadInfo.sllLocalVersionCode;
        }
        return appModel;
    }

    /**
     * A null element in the list gives a null entry in the result, because fromDownloadInfo
     * returns null for it.
     */
    public static ArrayList<SimpleAppModel> fromDownloadInfos(
        final ArrayList<DownloadInfo> downloadInfoList) {
        ArrayList<SimpleAppModel> resultList = new ArrayList<SimpleAppModel>();
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                resultList.add(fromDownloadInfo(downloadInfo));
            }
        }
        return resultList;
    }

    /**
     * Returns null when the package is not installed. Otherwise the model starts with only the
     * package name, and fillAppModel supplies the installed data and any matching update.
     */
    public static SimpleAppModel getAppModelByPackage(String packageName) {
        SimpleAppModel model = null;
        LocalApkInfo info = ApkResourceManager.getInstance().getInstalledApkInfo(packageName);
        if (info != null) {
            model = new SimpleAppModel();
            model.packageName = info.packageName;
            model = fillAppModel(model);
        }
        return model;
    }

    /**
     * The id is both the lookup key and the initial appId; copyUpdateInfo may replace appId when
     * the update carries a non-zero one.
     */
    public static SimpleAppModel getAppModelById(long id) {
        SimpleAppModel model = null;
        LocalApkInfo info = ApkResourceManager.getInstance().getInstalledApkInfoById(
            Long.valueOf(id).longValue());
        if (info != null) {
            model = new SimpleAppModel();
            model.packageName = info.packageName;
            model.appId = id;
            model = fillAppModel(model);
        }
        return model;
    }

    /**
     * Unlike fillAppModel this does not copy local data, so the test compares against whatever
     * sdkVersion the model already holds. The installed lookup only decides whether to go on.
     */
    public static SimpleAppModel applyUpdateIfNewer(SimpleAppModel appModel) {
        LocalApkInfo info;
        if (appModel == null)
            return null;
        if ((info = ApkResourceManager.getInstance().getInstalledApkInfo(appModel.packageName)) == null)
            return appModel;
        AppUpdateInfo updateInfo = AppUpdateEngine.init().getUpdateInfo(appModel.packageName);
        // A versionCode of -1 always passes; otherwise the model version must be above sdkVersion.
        // Example: versionCode 12 with sdkVersion 10 passes, 10 with 10 does not.
        if (updateInfo != null && (appModel.versionCode == -1 || appModel.versionCode > appModel.sdkVersion)) {
            // A sourceId of -99 accepts any update apkId; any other sourceId must equal apkId.
            // Example: sourceId 55 with apkId 60 returns the model without update fields.
            if (appModel.sourceId != -99 && appModel.sourceId != updateInfo.apkId)
                return appModel;
            copyUpdateInfo(updateInfo, appModel);
        }
        return appModel;
    }

    /**
     * Mutates and returns the same object. Local data is refreshed first, so sdkVersion is the
     * current installed versionCode for the check below. isUpdateEnabled is not consulted here.
     */
    public static SimpleAppModel fillAppModel(SimpleAppModel appModel) {
        if (appModel != null) {
            LocalApkInfo info = ApkResourceManager.getInstance().getInstalledApkInfo(
                appModel.packageName);
            if (info != null) {
                copyLocalApkInfo(info, appModel);
                AppUpdateInfo updateInfo = AppUpdateEngine.init().getUpdateInfo(appModel.packageName);
                if (updateInfo != null && (appModel.versionCode == -1 || appModel.versionCode > appModel.sdkVersion)) {
                    // On an apkId mismatch the local data stays merged but no update fields are
                    // applied.
                    if (appModel.sourceId != -99 && appModel.sourceId != updateInfo.apkId)
                        return appModel;
                    copyUpdateInfo(updateInfo, appModel);
                }
            }
        }
        return appModel;
    }

    /**
     * Fills each element in place and returns the same list; a null or empty list is returned as
     * is, and null elements are skipped by fillAppModel.
     */
    public static List<SimpleAppModel> fillAppModels(List<SimpleAppModel> appModels) {
        if (appModels != null && !appModels.isEmpty()) {
            for (SimpleAppModel appModel : appModels) {
                fillAppModel(appModel);
            }
        }
        return appModels;
    }

    /**
     * Returns null for null input but an empty list for an empty one. It does not check
     * isUpdateEnabled or apkId, so any update record with a higher model versionCode marks the
     * entry as an update.
     */
    static List<SimpleAppModel> convertGameInfoList(List<GameInfo> gameInfoList) {
        List<SimpleAppModel> list = null;
        if (gameInfoList != null) {
            list = new ArrayList<>();
            for (GameInfo gameInfo : gameInfoList) {
                SimpleAppModel appModel = new SimpleAppModel();
                copyGameInfo(gameInfo, appModel);
                LocalApkInfo info = ApkResourceManager.getInstance().getInstalledApkInfo(
                    appModel.packageName);
                if (info != null) {
                    copyLocalApkInfo(ApkResourceManager.getInstance().getInstalledApkInfo(
                        appModel.packageName), appModel);
                    AppUpdateInfo updateInfo = AppUpdateEngine.init().getUpdateInfo(appModel.packageName);
                    appModel.isAutoUpdate = (updateInfo != null && appModel.versionCode > info.versionCode);
                    if (appModel.isAutoUpdate) {
                        appModel.signature = updateInfo.signatureMd5;
                        appModel.ratingText = updateInfo.apkMd5;
                        appModel.downloadPath = updateInfo.apkUrl;
                        appModel.downloadCount = updateInfo.fileSize;
                        appModel.hint = updateInfo.diffApkUrl;
                        appModel.versionTime = updateInfo.diffFileSize;
                        appModel.apkPath = updateInfo.diffApkMd5;
                        appModel.extraInfo = updateInfo.localManifestMd5;
                        appModel.extraCode = updateInfo.localVersionCode;
                    }
                }
                list.add(appModel);
            }
        }
        return list;
    }

    /**
     * Both appId and sourceId take iId, and the download URL goes into both downloadPath and
     * subtitle. signature set here is overwritten by copyLocalApkInfo when the package is
     * installed.
     */
    private static void copyGameInfo(GameInfo gameInfo, SimpleAppModel appModel) {
        if (gameInfo != null && appModel != null) {
            appModel.appId = gameInfo.iId;
            appModel.sourceId = gameInfo.iId;
            appModel.packageName = gameInfo.SPackageName;
            appModel.title = gameInfo.sName;
            appModel.fileSize = gameInfo.iDownloaded;
            appModel.versionName = gameInfo.sVersionName;
            appModel.versionCode = gameInfo.iVersionCode;
            appModel.downloadPath = gameInfo.sDownloadUrl;
            appModel.subtitle = gameInfo.sDownloadUrl;
            appModel.downloadCount = gameInfo.iSize;
            appModel.signature = gameInfo.sSignatureMD5;
            appModel.ratingText = gameInfo.sApkMD5;
            appModel.iconUrl = gameInfo.sIconUrl;
            appModel.sourceTag = gameInfo.sBrief;
        }
    }

    /**
     * Has no null check on appModel; both callers pass a freshly created model. It adds remark and
     * screenshots and takes sourceTag from sIntroduce.
     */
    private static void copyGameDetail(GameDetail gameDetail, SimpleAppModel appModel) {
        if (gameDetail != null) {
            appModel.appId = gameDetail.iId;
            appModel.sourceId = gameDetail.iId;
            appModel.packageName = gameDetail.SPackageName;
            appModel.title = gameDetail.sName;
            appModel.fileSize = gameDetail.iDownloaded;
            appModel.versionName = gameDetail.sVersionName;
            appModel.versionCode = gameDetail.iVersionCode;
            appModel.downloadPath = gameDetail.sDownloadUrl;
            appModel.subtitle = gameDetail.sDownloadUrl;
            appModel.downloadCount = gameDetail.iSize;
            appModel.signature = gameDetail.sSignatureMD5;
            appModel.ratingText = gameDetail.sApkMD5;
            appModel.iconUrl = gameDetail.sIconUrl;
            appModel.sourceTag = gameDetail.sIntroduce;
            appModel.remark = gameDetail.sPostId;
            appModel.screenshots = gameDetail.vPreviewPicUrl;
        }
    }

    /**
     * sdkVersion receives the installed versionCode that fillAppModel and applyUpdateIfNewer
     * compare against, and channel receives the installed signature.
     */
    private static void copyLocalApkInfo(LocalApkInfo info, SimpleAppModel appModel) {
        if (info != null && appModel != null) {
            appModel.packageName = info.packageName;
            appModel.ownerName = info.versionName;
            appModel.sdkVersion = info.versionCode;
            appModel.grade = info.launchCount;
            appModel.signature = info.sortKey;
            appModel.language = info.localFilePath;
            appModel.startTime = info.occupySize;
            appModel.endTime = info.installDate;
            appModel.channel = info.signature;
            appModel.totalSize = info.flags;
        }
    }

    /**
     * appId, sourceId, title and signature change only when the update carries a non-zero or
     * non-empty value. Every other field, including packageName, is overwritten unconditionally,
     * and isAutoUpdate is always set true.
     */
    public static void copyUpdateInfo(AppUpdateInfo updateInfo, SimpleAppModel appModel) {
        if (updateInfo != null && appModel != null) {
            if (updateInfo.appId != 0)
                appModel.appId = updateInfo.appId;
            if (updateInfo.apkId != 0)
                appModel.sourceId = updateInfo.apkId;
            if (!TextUtils.isEmpty(updateInfo.appName))
                appModel.title = updateInfo.appName;
            if (!TextUtils.isEmpty(updateInfo.signatureMd5))
                appModel.signature = updateInfo.signatureMd5;
            appModel.versionName = updateInfo.versionName;
            appModel.versionCode = updateInfo.versionCode;
            appModel.url = updateInfo.newFeature;
            appModel.channelId = (updateInfo.grayVersionCode);
            appModel.reviewCount = (updateInfo.downCount);
            appModel.isAutoUpdate = (true);
            appModel.extraData = (updateInfo.recommendedId);
            // createTime is replaced only by a positive categoryId, so zero or negative keeps the
            // model's value.
            if (updateInfo.categoryId > 0)
                appModel.createTime = (updateInfo.categoryId);
            appModel.ratingText = (updateInfo.apkMd5);
            appModel.downloadPath = (updateInfo.apkUrl);
            appModel.downloadCount = (updateInfo.fileSize);
            appModel.hint = (updateInfo.diffApkUrl);
            appModel.versionTime = (updateInfo.diffFileSize);
            appModel.apkPath = (updateInfo.diffApkMd5);
            appModel.extraInfo = (updateInfo.localManifestMd5);
            appModel.extraCode = (updateInfo.localVersionCode);
            appModel.packageName = (updateInfo.packageName);
        }
    }

    /**
     * Uses the same conditional rules as copyUpdateInfo for ids, name and signature; download URLs
     * and full file size of downloadInfo are left as they were.
     */
    public static void copyUpdateInfoToDownload(AppUpdateInfo updateInfo, DownloadInfo downloadInfo) {
        if (updateInfo != null && downloadInfo != null) {
            if (updateInfo.appId != 0)
                downloadInfo.appId = (updateInfo.appId);
            if (updateInfo.apkId != 0)
                downloadInfo.apkId = (updateInfo.apkId);
            if (!TextUtils.isEmpty(updateInfo.appName))
                downloadInfo.name = (updateInfo.appName);
            if (!TextUtils.isEmpty(updateInfo.signatureMd5))
                downloadInfo.signatrue = (updateInfo.signatureMd5);
            downloadInfo.versionName = (updateInfo.versionName);
            downloadInfo.versionCode = (updateInfo.versionCode);
            downloadInfo.grayVersionCode = (updateInfo.grayVersionCode);
            downloadInfo.fileMd5 = (updateInfo.apkMd5);
            downloadInfo.sllFileSize = (updateInfo.diffFileSize);
            downloadInfo.sllFileMd5 = (updateInfo.diffApkMd5);
            downloadInfo.sllLocalManifestMd5 = (updateInfo.localManifestMd5);
            downloadInfo.sllLocalVersionCode = (updateInfo.localVersionCode);
            downloadInfo.packageName = (updateInfo.packageName);
        }
    }

    /**
     * Returns null for an empty name or an uninstalled package, so update records are looked up
     * only for installed apps.
     */
    public static AppUpdateInfo getUpdateInfo(String packageName) {
        AppUpdateInfo updateInfo = null;
        if (!TextUtils.isEmpty(packageName)
                && ApkResourceManager.getInstance().getInstalledApkInfo(packageName) != null) {
            updateInfo = AppUpdateEngine.init().getUpdateInfo(packageName);
        }
        return updateInfo;
    }

    /**
     * isRefresh chooses the engine's list over the cached one. The result is null, not empty, when
     * the source list is null or empty, and packages no longer installed are dropped.
     */
    public static List<SimpleAppModel> getUpdateAppModels(boolean isRefresh) {
        List<AppUpdateInfo> updateInfoList = null;
        if (isRefresh) {
            updateInfoList = AppUpdateEngine.init().getUpdateInfoList();
        } else {
            updateInfoList = getCachedUpdateInfos();
        }
        List<SimpleAppModel> modelList = null;
        if (updateInfoList != null && !updateInfoList.isEmpty()) {
            modelList = new ArrayList<>();
            SimpleAppModel model;
            for (AppUpdateInfo updateInfo : updateInfoList) {
                model = getAppModelByPackage(updateInfo.packageName);
                if (model != null) {
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }

    /**
     * Null for null or empty input; a repeated package name gives a repeated model and uninstalled
     * names are skipped.
     */
    public static List<SimpleAppModel> getAppModelsByPackages(List<String> packages) {
        List<SimpleAppModel> modelList = null;
        if (packages != null && !packages.isEmpty()) {
            modelList = new ArrayList<>();
            SimpleAppModel model;
            for (String pkg : packages) {
                model = getAppModelByPackage(pkg);
                if (model != null) {
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }

    /**
     * Same as the refresh path of getUpdateAppModels: each update record becomes a freshly filled
     * model, and uninstalled packages are dropped.
     */
    public static List<SimpleAppModel> listUpdatableAppModels() {
        List<AppUpdateInfo> updateInfoList = AppUpdateEngine.init().getUpdateInfoList();
        List<SimpleAppModel> modelList = null;
        if (updateInfoList != null && !updateInfoList.isEmpty()) {
            modelList = new ArrayList<>();
            SimpleAppModel model;
            for (AppUpdateInfo updateInfo : updateInfoList) {
                model = getAppModelByPackage(updateInfo.packageName);
                if (model != null) {
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }

    public static List<SimpleAppModel> getCachedAppModels() {
        return null;
    }

    public static List<AppUpdateInfo> getCachedUpdateInfos() {
        return null;
    }

    public interface SimpleAppModelFilter {
        boolean accept(SimpleAppModel apk);
    }

    public static int getUpdateCount() {
        List<AppUpdateInfo> updateInfoList = AppUpdateEngine.init().getUpdateInfoList();
        // A null list counts as zero.
        int count = updateInfoList != null ? updateInfoList.size() : 0;
        return count;
    }

    /**
     * Resolves state in priority order: null model, unsupported flagLevel, a non-ILLEGAL
     * download-record state, then local APK file and installed-package comparison.
     */
    public static LoginConst.AppState getAppState(final SimpleAppModel app) {
        if (app == null) {
            return LoginConst.AppState.ILLEGAL;
        }
        if (app.flagLevel > CommonUtil.getSdkVersion()) {
            return LoginConst.AppState.SDKUNSUPPORT;
        }
        DownloadInfo dinfo = DownloadProxy.getInstance().getDownloadInfoByModel(app);
        if (dinfo != null) {
            LoginConst.AppState state = getDownloadAppState(dinfo);
            if (state != LoginConst.AppState.ILLEGAL) {
                return state;
            }
        }
        // Looks for a local APK file of this exact package, versionCode and channelId; finding one
        // gives DOWNLOADED, or INSTALLING for a whitelisted ticket.
        LocalApkInfo downloadInfo = ApkResourceManager.getInstance().findLocalApkInfo(
            app.packageName, app.versionCode, app.channelId);
        LoginConst.AppState appState = LoginConst.AppState.ILLEGAL;
        if (downloadInfo != null) {
            if (isInWhiteList(app.getTicket())) {
                appState = LoginConst.AppState.INSTALLING;
            } else {
                appState = LoginConst.AppState.DOWNLOADED;
            }
        }
        LocalApkInfo apkInfo = ApkResourceManager.getInstance().getInstalledApkInfo(
            app.packageName);

        if (apkInfo != null) {
            // With equal versions, channelId decides: at or below the installed grayVersionCode
            // returns INSTALLED even if a file was found. Example: app channelId 3, installed gray
            // 2 gives UPDATE.
            if (apkInfo.versionCode == app.versionCode) {
                if (app.channelId <= apkInfo.grayVersionCode) {
                    return LoginConst.AppState.INSTALLED;
                } else if (appState == LoginConst.AppState.ILLEGAL) {
                    appState = LoginConst.AppState.UPDATE;
                }
            } else if (apkInfo.versionCode > app.versionCode) {
                return LoginConst.AppState.INSTALLED;
            } else if (appState == LoginConst.AppState.ILLEGAL) {
                appState = LoginConst.AppState.UPDATE;
            }
        } else if (appState == LoginConst.AppState.ILLEGAL) {
            appState = LoginConst.AppState.DOWNLOAD;
        }
        return appState;
    }

    public static LoginConst.AppState getDownloadAppState(final DownloadInfo info) {
        // Both flags false, so a finished download counts as present only if its file exists or a
        // matching local APK is found.
        return computeAppState(info, false, false);
    }

    public static int getDownloadPercent(final DownloadInfo info, LoginConst.AppState appState) {
        int percent = 0;
        // Uses the record's fake progress when SimpleDownloadInfo says to show it, otherwise the
        // real percent.
        if (SimpleDownloadInfo.isProgressShowFake(info, appState)) {
            percent = info.response.fakeProgress;
        } else {
            percent = SimpleDownloadInfo.getPercent(info);
        }
        return percent;
    }

    /**
     * INIT and ILLEGAL records give ILLEGAL so callers fall back to other checks. When
     * installedWithoutInfo is set, an INSTALLED record returns INSTALLED without asking
     * ApkResourceManager.
     */
    public static LoginConst.AppState computeAppState(DownloadInfo di, boolean checkFileWhenDownloaded,
                                                boolean installedWithoutInfo) {
        if (di == null) {
            return LoginConst.AppState.ILLEGAL;
        }
        if (di.downloadState == SimpleDownloadInfo.DownloadState.INIT
                || di.downloadState == SimpleDownloadInfo.DownloadState.ILLEGAL) {
            return LoginConst.AppState.ILLEGAL;
        }
        if (di.downloadState == SimpleDownloadInfo.DownloadState.INSTALLED && installedWithoutInfo) {
            return LoginConst.AppState.INSTALLED;
        } else if (di.downloadState == SimpleDownloadInfo.DownloadState.INSTALLED
                || di.downloadState == SimpleDownloadInfo.DownloadState.SUCC) {
            LocalApkInfo apkInfo = ApkResourceManager.getInstance().getInstalledApkInfo(
                di.packageName);
            LocalApkInfo downloadApkInfo = ApkResourceManager.getInstance().findLocalApkInfo(
                di.packageName, di.versionCode, di.grayVersionCode);
            // A true checkFileWhenDownloaded counts the file as present without checking;
            // otherwise the file itself or a matching local APK must exist.
            boolean checkFileDownloaded = checkFileWhenDownloaded || di.isDownloadFileExist()
                    || downloadApkInfo != null;
            if (apkInfo != null) {
                // Mirrors getAppState: same version and grayVersionCode at or below the installed
                // one is INSTALLED. A newer gray or version is DOWNLOADED if the file is present,
                // else UPDATE. Example: record 12, installed 10, file gone gives UPDATE.
                if (di.versionCode == apkInfo.versionCode) {
                    if (di.grayVersionCode <= apkInfo.grayVersionCode) {
                        return LoginConst.AppState.INSTALLED;
                    }
                    return checkFileDownloaded ? LoginConst.AppState.DOWNLOADED
                            : LoginConst.AppState.UPDATE;
                } else if (di.versionCode > apkInfo.versionCode) {
                    return checkFileDownloaded ? LoginConst.AppState.DOWNLOADED
                            : LoginConst.AppState.UPDATE;
                }
                return LoginConst.AppState.INSTALLED;
            } else {
                return checkFileDownloaded ? LoginConst.AppState.DOWNLOADED
                        : LoginConst.AppState.DOWNLOAD;
            }
        } else if (di.isUiTypeWiseDownload()) {
            LocalApkInfo localApk = ApkResourceManager.getInstance().getInstalledApkInfo(
                di.packageName);
            return (localApk == null || di.versionCode <= localApk.versionCode) ? LoginConst.AppState.DOWNLOAD
                    : LoginConst.AppState.UPDATE;
        } else {
            switch (di.downloadState) {
                case QUEUING:
                    return LoginConst.AppState.QUEUING;
                case DOWNLOADING:
                    return LoginConst.AppState.DOWNLOADING;
                case PAUSED:
                    return LoginConst.AppState.PAUSED;
                case FAIL:
                    return LoginConst.AppState.FAIL;
                // COMPLETE is reported as DOWNLOADING; only SUCC or INSTALLED reach the file and
                // installed checks above.
                case COMPLETE:
                    return LoginConst.AppState.DOWNLOADING;
                case INSTALLING:
                    return LoginConst.AppState.INSTALLING;
                default:
                    return LoginConst.AppState.ILLEGAL;
            }
        }
    }

    public static int getCachedUpdateCount() {
        List<AppUpdateInfo> cachedInfos = getCachedUpdateInfos();
        int count = cachedInfos != null ? cachedInfos.size() : 0;
        return count;
    }

    /**
     * A refresh always reports zero; otherwise it reports the size of the cached list, or zero
     * when there is none.
     */
    public static int getCachedAppModelCount(boolean isRefresh) {
        int count = 0;
        if (!isRefresh) {
            List<SimpleAppModel> cachedAppList = getCachedAppModels();
            if (cachedAppList != null) {
                count = cachedAppList.size();
            }
        }
        return count;
    }

    public static long getCachedUpdateTotal() {
        List<AppUpdateInfo> infos = getCachedUpdateInfos();
        long totalSize = 0;
        if (infos != null && !infos.isEmpty()) {
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                AppUpdateInfo ui = infos.get(i);
            }
        }
        return totalSize;
    }

    /**
     * Requires an exact version match. Example: installed 11 with versionCode 10 returns false.
     */
    public static boolean isVersionInstalled(String packageName, long versionCode) {
        LocalApkInfo info = ApkResourceManager.getInstance().getInstalledApkInfo(packageName);
        return (info != null && info.versionCode == versionCode);
    }

    public static boolean hasPackageName(AppUpdateInfo ai) {
        return ai != null && !TextUtils.isEmpty(ai.packageName);
    }

    public static boolean matchesFilter(String filterName, final String filters) {
        // A null filter string is treated as empty, and an empty string matches only FILTER_ALL.
        String safeFilters = (filters == null ? "" : filters);
        if (FILTER_ALL.equals(filterName)) {
            return safeFilters.length() == 0 || safeFilters.contains(FILTER_ALL);
        } else {
            // A plain substring test, so "12" matches both FILTER_1 and FILTER_2.
            boolean matches = safeFilters.contains(filterName);
            return matches;
        }
    }

    /**
     * downloadInfo must be non-null because it is written before any check. A "2" in the filter
     * turns off auto-install.
     */
    public static boolean startDownloadIfAllowed(DownloadInfo downloadInfo, final String uiFilter) {
        downloadInfo.autoInstall = !matchesFilter(FILTER_2, uiFilter);
        boolean canDownload = false;
        // && binds tighter than ||, so the download starts on "1" alone or on "3" while on Wi-Fi.
        // Example: "23" on mobile data only clears autoInstall and returns false.
        if (matchesFilter(FILTER_3, uiFilter) && NetworkUtil.isWifi() || matchesFilter(FILTER_1, uiFilter)) {
            AppDownloadMiddleResolver.getInstance().startDownload(downloadInfo);
            canDownload = true;
        }
        return canDownload;
    }

    /**
     * Non-APK download types are reported as DOWNLOAD without checks. APK-type models must be
     * SimpleAppModel instances, or the cast throws.
     */
    public static LoginConst.AppState getAppStateOf(final DownloadableModel model) {
        LoginConst.AppState appState = LoginConst.AppState.DOWNLOAD;
        if (model.getDownloadType() == SimpleDownloadInfo.DownloadType.APK) {
            appState = getAppState((SimpleAppModel) model);
        }
        return appState;
    }

    public static AppStateRelateStruct createStateStruct(final SimpleAppModel app) {
        if (app == null) {
            return null;
        }
        final AppStateRelateStruct relateStruct = new AppStateRelateStruct();
        DownloadInfo downloadInfo = DownloadProxy.getInstance().getDownloadInfoByModel(app);
        relateStruct.downloadInfo = downloadInfo;
        // The struct's packageName holds the download ticket when a record exists, else sourceId
        // as text.
        relateStruct.packageName = (downloadInfo != null ? downloadInfo.downloadTicket
                : String.valueOf(app.sourceId));
        // getAppState looks up the download record again rather than reusing the one fetched
        // above.
        relateStruct.appState = getAppState(app);
        return relateStruct;
    }

    public static AppStateRelateStruct createStateStructWithState(final SimpleAppModel app,
            final LoginConst.AppState appState) {
        if (app == null) {
            return null;
        }
        final AppStateRelateStruct relateStruct = new AppStateRelateStruct();
        DownloadInfo downloadInfo = DownloadProxy.getInstance().getDownloadInfoByModel(app);
        relateStruct.downloadInfo = downloadInfo;
        relateStruct.packageName = (downloadInfo != null ? downloadInfo.downloadTicket
                : String.valueOf(app.sourceId));
        relateStruct.appState = appState;
        // The caller's state is kept unless it is ILLEGAL. Then the download record is tried, and
        // if it also gives ILLEGAL the full getAppState check runs.
        if (relateStruct.appState == LoginConst.AppState.ILLEGAL) {
            if (downloadInfo != null) {
                relateStruct.appState = computeAppState(downloadInfo, false, false);
            }
            if (relateStruct.appState == LoginConst.AppState.ILLEGAL) {
                relateStruct.appState = getAppState(app);
            }
        }
        return relateStruct;
    }

    /**
     * Returns null for null input. The state comes only from the download record, so an ILLEGAL
     * result is not replaced by an installed-package check.
     */
    public static AppStateRelateStruct createStateStructFromDownload(DownloadInfo info) {
        if (info == null) {
            return null;
        }
        final AppStateRelateStruct relateStruct = new AppStateRelateStruct();
        relateStruct.downloadInfo = info;
        relateStruct.packageName = info.downloadTicket;
        relateStruct.appState = computeAppState(info, false, false);
        return relateStruct;
    }
}
