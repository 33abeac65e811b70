/*
 * Checks the server for a newer app version and pushes the result into preferences,
 * SelfUpdateManager, callbacks and EventBus. The constructor loads the build config from a saved
 * file, falling back to the bundled build_config.ini, then applies channel.ini. If the installed
 * version code differs from WcsConfig.version, it re-copies and reloads the bundled assets.
 * checkSelfUpdate records the silent flag, cancels the previous tracked request and sends a
 * request filled from WcsConfig. Responses either post event 1079 with update info, notify
 * silently, or reset the update preferences and post 1080. Failures clear the force flag, show a
 * toast for manual checks, and dispatch the error code.
 */
package com.tencent.qvrplay.presenter.module;

import android.text.TextUtils;
import android.widget.Toast;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.config.ConfigHandler;
import com.tencent.qvrplay.config.SelfUpdateDispatcher;
import com.tencent.qvrplay.config.WcsConfig;
import com.tencent.qvrplay.model.manager.SelfUpdateManager;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.SelfUpdateCallback;
import com.tencent.qvrplay.protocol.qjce.CheckSelfAppUpdateReq;
import com.tencent.qvrplay.protocol.qjce.CheckSelfAppUpdateRsp;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.DeviceUtils;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.utils.SettingPrefrenceUtils;

import org.greenrobot.eventbus.EventBus;

public class SelfUpdateEngine extends BaseEngine<SelfUpdateCallback> {

  /**
   * 0 until the first check; only positive ids are cancelled.
   */
  private int requestId = 0;
  private static SelfUpdateEngine  instance;
  /**
   * Holds the last non-null success response. getLastResponse returns it, and getSelfUpdateInfo
   * converts it again on every call.
   */
  private CheckSelfAppUpdateRsp lastResponse = null;
  /**
   * Set by each checkSelfUpdate and cleared once that check's response or failure has been
   * handled.
   */
  private boolean silentCheck = false;
  private boolean updateFlag = false;

  /**
   * Config loading runs here, once, when the singleton is first created.
   */
  public SelfUpdateEngine(){
    super();
    loadConfig();
  }

  public static synchronized SelfUpdateEngine getInstance() {
    if (instance == null) {
      instance = new SelfUpdateEngine();
    }
    return instance;
  }

  private void loadConfig(){
    // The saved file is tried first.
    String setting = ConfigHandler.readFile(FileUtil.getBuildConfigPath());
    // When the file is missing or empty, the bundled asset is used and written to the file, so the
    // next start reads the file.
    if (TextUtils.isEmpty(setting)) {
      setting = ConfigHandler.readAsset(QQVRBrowserApp.getInstance(), "build_config.ini");
      if (!TextUtils.isEmpty(setting)) {
        ConfigHandler.saveToFile(setting.getBytes(), FileUtil.getBuildConfigPath());
      }
    }

    if (!TextUtils.isEmpty(setting)) {
      ConfigHandler.loadConfig(setting);
      // channel.ini is applied after every successful build-config load.
      String channel = ConfigHandler.readAsset(QQVRBrowserApp.getInstance(), "channel.ini");
      if (!TextUtils.isEmpty(channel)) {
        ConfigHandler.loadConfig(channel);
      }

      // 检查是否需要使用自带的配置文件覆盖
      String currentVersion = "" + DeviceUtils.getVersionCode();
      QLog.info("SelfUpdateEngine", "currentVersion=" + currentVersion
              + ",buildVersion=" + WcsConfig.version);
      if (!currentVersion.equals(WcsConfig.version)) {
        // 使用内嵌的配置文件覆盖
        setting = ConfigHandler.readAsset(QQVRBrowserApp.getInstance(), "build_config.ini");
        if (!TextUtils.isEmpty(setting)) {
          ConfigHandler.saveToFile(setting.getBytes(), FileUtil.getBuildConfigPath());
        }

        if (!TextUtils.isEmpty(setting)) {
          ConfigHandler.loadConfig(setting);
        }
        channel = ConfigHandler.readAsset(QQVRBrowserApp.getInstance(), "channel.ini");
        if (!TextUtils.isEmpty(channel)) {
          ConfigHandler.loadConfig(channel);
        }
      }
    }

  }

  public CheckSelfAppUpdateRsp getLastResponse(){
    return lastResponse;
  }

  public SelfUpdateManager.SelfUpdateInfo getSelfUpdateInfo() {
    return toSelfUpdateInfo(lastResponse);
  }


  public int checkSelfUpdate(String version, boolean isManualCheck, boolean silentCheck, long cahnnelid){
    // Set before sending so the handlers act on the mode of the latest check.
    this.silentCheck = silentCheck;
    if (requestId > 0) {
      cancelRequest(requestId);
    }
    requestId = sendCheckRequest(version, isManualCheck, cahnnelid);
    return requestId;
  }

  private int sendCheckRequest(String version, boolean isManualCheck, long cahnnelid) {
    CheckSelfAppUpdateReq req = new CheckSelfAppUpdateReq();
    req.sPackageName = QQVRBrowserApp.getInstance().getPackageName();
    // Version code and channel come from the loaded config; only the version argument is sent, as
    // the version name.
    req.sVersionCode = WcsConfig.version;
    req.iChannel = WcsConfig.channel;
    req.sVersionName = version;
    req.sReleaseType = WcsConfig.publishType;
    req.sBeaconUUId = BeaconActionUtil.getQimei();
    QLog.info("SelfUpdateEngine", "checkSelfUpdate sendRequest [sPackageName=" + req.sPackageName
            + ",sVersionCode=" + req.sVersionCode + ",iChannel=" + req.iChannel
            + ",sVersionName=" + req.sVersionName + ",sReleaseType=" + req.sReleaseType
            + ",sBeaconUUId=" + req.sBeaconUUId);
    return sendRequest(req);
  }

  @Override
  protected void onRequestSuccessed(final int seq, JceStruct reqBean, JceStruct rspBean) {
    final CheckSelfAppUpdateRsp rsp = (CheckSelfAppUpdateRsp) rspBean;
    // Used only in the no-update branch below.
    int currVersion = DeviceUtils.getVersionCode();
    // A null response skips every update step and notifies no callback.
    if (rsp != null) {
      lastResponse = rsp;
      if (rsp.bUpdate) {
        int newestVer = 0;
        try{
          // "210" parses to 210; a non-numeric value such as "2.1" throws, and -1 is stored as the
          // newest version code.
          newestVer = Integer.valueOf(((CheckSelfAppUpdateRsp) rspBean).sVersionCode);
        }catch (NumberFormatException e){
          e.printStackTrace();
          newestVer = -1;
        }

        SettingPrefrenceUtils.getInstance().setNewestVersionCode(newestVer);
        SelfUpdateManager.getInstance().getExitInfo().onNewVersion(newestVer);

        dispatchCaller(new CallbackHelper.Caller<SelfUpdateCallback>() {
          @Override
          public void invoke(SelfUpdateCallback callback) {

            SelfUpdateManager.SelfUpdateInfo si = toSelfUpdateInfo(rsp);
            if (si != null) {
              SelfUpdateManager.getInstance().setUpdateInfo(si);
            }
            // si is non-null here because rsp is non-null; 0 marks success.
            callback.onSelfUpdateInfoLoaded(seq, 0, si);
          }
        });
        // The update path notifies the same way whether or not the check was silent; it only
        // clears the flag.
        if (silentCheck) {
          silentCheck = false;
        }
        // The update branch posts 1079 with the converted info; the no-update branch below posts
        // 1080 without info.
        EventBus.getDefault().post(new SelfUpdateDispatcher(1079, -1, -1, toSelfUpdateInfo(rsp)));
      } else {
        // A silent check that finds no update only notifies callbacks with null info; preferences
        // are left untouched and no event is posted.
        if (silentCheck) {
          // silent check, just notify callbacks
          silentCheck = false;
          dispatchCaller(new CallbackHelper.Caller<SelfUpdateCallback>() {
            @Override
            public void invoke(SelfUpdateCallback callback) {
              callback.onSelfUpdateInfoLoaded(seq, 0, null);
            }
          });
          return;
        }
        // A non-silent check with no update clears the force and diff flags and records the
        // installed version as the newest.
        SettingPrefrenceUtils.getInstance().setUpdateForce(false);
        SettingPrefrenceUtils.getInstance().setDiff(false);
        SettingPrefrenceUtils.getInstance().setNewestVersionCode(currVersion);
        EventBus.getDefault().post(new SelfUpdateDispatcher(1080));
      }
    }
    if (updateFlag) {
    }
  }

  @Override
  protected void onRequestFailed(final int seq, final int errorCode, JceStruct reqBean, JceStruct rspBean) {
    // Toast needs a thread with a Looper, so the message is posted to the main handler.
    if (!silentCheck) {
      SettingPrefrenceUtils.getInstance().setUpdateForce(false);
      if (SelfUpdateManager.getInstance().isManualCheck()) {
        HandlerUtils.getMainHandler().post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(QQVRBrowserApp.getInstance(), R.string.selfupdate_check_fail, Toast.LENGTH_SHORT).show();
          }
        });
        // The manual flag is reset so later automatic failures do not show the toast.
        SelfUpdateManager.getInstance().setManualCheck(false);
      }
    } else {
      silentCheck = false;
    }

    // Every failure, silent or not, reaches callbacks with null info.
    dispatchCaller(new CallbackHelper.Caller<SelfUpdateCallback>() {
      @Override
      public void invoke(SelfUpdateCallback callback) {
        callback.onSelfUpdateInfoLoaded(seq, errorCode, null);
      }

    });
  }


  /**
   * Returns null for a null response; otherwise copies the response fields into a new
   * SelfUpdateInfo.
   */
  private SelfUpdateManager.SelfUpdateInfo toSelfUpdateInfo(CheckSelfAppUpdateRsp rsp) {
    SelfUpdateManager.SelfUpdateInfo si = null;

    if (rsp != null) {
      si = new SelfUpdateManager.SelfUpdateInfo();
      si.appName = SelfUpdateManager.getInstance().getAppName();

      int  verCode = -1;
      try{
        verCode = Integer.parseInt(rsp.sVersionCode);
      }catch (NumberFormatException e){
        e.printStackTrace();
        verCode = -1;
      }

      // When parsing fails or gives 0 or less, versionCode keeps the SelfUpdateInfo default.
      if (verCode > 0) {
        si.versionCode = verCode;
      }
      si.versionName = rsp.sVersionName;
      si.versionFeature = rsp.sDescriptionUrl;
      // The same download URL fills both the list field and the single URL field.
      si.apkUrlList = rsp.sDownloadUrl;
      si.apkUrl = rsp.sDownloadUrl;
      si.fileSize = rsp.iSize;
      si.apkMd5 = rsp.sMD5;
      // The interval is multiplied by 1000, e.g. 3600 becomes 3600000.
      si.popInterval = rsp.iNotifyInterval * 1000;
      si.channelId = "" + rsp.iChannel;
    }

    return si;
  }

}
