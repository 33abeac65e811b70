/*
 * Keeps the process-wide list of per-network DownloadSettingInfo sets, loading it from
 * DownloadSettingTable or creating built-in defaults. The list is later replaced with sets fetched
 * from a server in the background. initSettings must run before lookups see stored or server
 * values: it loads or creates and saves the five default sets, then starts a thread that calls
 * fetchSettingsFromServer and saves any new list. Readers call getSettingForCurrentNetwork, which
 * matches the current network class and adds a default set when none matches. The list is a
 * CopyOnWriteArrayList, and lookups, saves and the server swap all hold its monitor.
 */
package com.tencent.downloadsdk;

import com.qq.taf.jce.JceStruct;
import com.tencent.downloadsdk.network.HttpClientWrapper;
import com.tencent.downloadsdk.network.HttpResponseData;
import com.tencent.downloadsdk.network.IHttpContentHandler;
import com.tencent.downloadsdk.protocol.ProtocolPackage;
import com.tencent.downloadsdk.protocol.jce.DownloadSetting;
import com.tencent.downloadsdk.protocol.jce.GetSettingsRequest;
import com.tencent.downloadsdk.protocol.jce.GetSettingsResponse;
import com.tencent.downloadsdk.protocol.jce.Response;
import com.tencent.downloadsdk.protocol.jce.SettingsCfg;
import com.tencent.downloadsdk.storage.table.DownloadSettingTable;
import com.tencent.downloadsdk.storage.table.GlobalTable;
import com.tencent.qvrplay.component.log.QLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadSettingManager {
    final private String logTag = "DownloadSettingManager";
    /**
     * 2 days is 172800000 ms; after a successful fetch it is added to the current time to form the
     * next fetch time kept in GlobalTable.
     */
    final private long cacheExpireMillis = TimeUnit.DAYS.toMillis(2);
    final private String serverUrl = "http://download-settings.example/";

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static DownloadSettingManager instance = null;
    private CopyOnWriteArrayList<DownloadSettingInfo> settings = new CopyOnWriteArrayList<DownloadSettingInfo>();
    private DownloadSettingTable settingTable;
    /**
     * Set whenever a list is loaded, created or fetched; after the first initSettings it is true,
     * so later calls to initSettings do nothing.
     */
    private boolean hasSettings = false;

    private DownloadSettingManager() {

    }

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DownloadSettingManager getInstance() {
        if (instance == null) {
            instance = new DownloadSettingManager();
        }
        return instance;
    }

    /**
     * Appends the stored sets to the list rather than replacing it, and records in hasSettings
     * whether any were found; the table object is created lazily here, in saveSettingsToTable or
     * in fetchSettingsFromServer.
     */
    private boolean loadSettingsFromTable() {
        boolean hasRecords = false;
        if (settingTable == null) {
            settingTable = new DownloadSettingTable();
        }
        ArrayList<DownloadSettingInfo> temp = settingTable.getAllSettings();
        if (temp != null && temp.size() > 0) {
            settings.addAll(temp);
            hasRecords = true;
        }
        hasSettings = hasRecords;
        return hasRecords;
    }

    /**
     * Holds the list's monitor while the table writes it, so the server swap cannot clear the list
     * in the middle of a save.
     */
    private boolean saveSettingsToTable() {
        synchronized (settings) {
            if (settingTable == null) {
                settingTable = new DownloadSettingTable();
            }
            return settingTable.saveSettings(settings);
        }
    }

    /**
     * Returns the first set whose class equals the current one, so if the server sends duplicates
     * the earliest wins. When none matches, a default set for that class is added to the in-memory
     * list but not written to the table. The returned object is the shared instance, so changing
     * its fields changes what later callers receive.
     */
    public DownloadSettingInfo getSettingForCurrentNetwork() {
        synchronized (settings) {
            int netType = DownloadSettingInfo.getNetworkType();
            QLog.debug(logTag, "networkType: " + DownloadSettingInfo.getNetworkTypeDesc(netType));
            DownloadSettingInfo result = null;
            for (DownloadSettingInfo info : settings) {
                if (info.mNetWorkType == netType) {
                    result = info;
                    break;
                }
            }
            if (result == null) {
                result = new DownloadSettingInfo(netType);
                settings.add(result);
            }
            return result;
        }
    }

    /**
     * Returns a separate copy of the list, or null rather than an empty list when the list has no
     * entries.
     */
    public ArrayList<DownloadSettingInfo> getSettingList() {
        synchronized (settings) {
            ArrayList<DownloadSettingInfo> download = null;
            if (settings != null && settings.size() != 0) {
                download = new ArrayList<DownloadSettingInfo>(settings);
            }
            return download;
        }
    }

    /**
     * Copies the current network's set and forces one thread, leaving the shared set unchanged.
     * Because of how the copying constructor works, mVersion and the redirect and sample-rate
     * values come from the defaults, not from the shared set.
     */
    public DownloadSettingInfo getSingleThreadSetting() {
        DownloadSettingInfo orig = getSettingForCurrentNetwork();
        DownloadSettingInfo info = new DownloadSettingInfo(orig, orig.mNetWorkType);
        info.mMaxThreadNum = 1;
        return info;
    }

    protected void initSettings() {
        if (!hasSettings) {
            if (!loadSettingsFromTable()) {
                // Creates exactly one set for each class 0 to 4, since MAX_COUNT is 5, so every
                // class has an entry before any lookup.
                for (int i = 0; i < DownloadSettingInfo.DownloadSetting_NetWorkType_MAX_COUNT; i++) {
                    settings.add(new DownloadSettingInfo(i));
                }
                hasSettings = true;
                saveSettingsToTable();
            }

            // The fetch thread starts whether the sets came from the table or from defaults, and
            // the table is rewritten only when the fetch returns new sets.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (fetchSettingsFromServer()) {
                        saveSettingsToTable();
                    }
                }

            }).start();
        }
    }

    /**
     * A blocking network call that asks the server only when the stored next-fetch time is not in
     * the future; otherwise it returns false at once. On a usable reply it keeps entries of type 2
     * that decode to a DownloadSetting and replaces the whole list with them. Only then does it
     * return true and push the next fetch time ahead, so any failure or empty result leaves the
     * list unchanged and the next call retries.
     */
    public boolean fetchSettingsFromServer() {
        final boolean[] success = {false};
        GlobalTable tb = new GlobalTable();
        // cache them for 2 days
        long cacheTs = tb.getSettingTs();
        if (cacheTs <= System.currentTimeMillis()) {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("User-Agent", "AssistantDownloader");
            GetSettingsRequest request = new GetSettingsRequest();
            request.type = 2;
            if (settingTable == null) {
                settingTable = new DownloadSettingTable();
            }
            request.revision = settingTable.getVersion(1);
            byte[] requestData = ProtocolPackage.encodeRequest(ProtocolPackage.buildRequest(request));
            ByteArrayInputStream requestBuffer = new ByteArrayInputStream(requestData);
            HttpClientWrapper httpClient = new HttpClientWrapper();
            HttpResponseData<byte[]> retData = httpClient.postRequest(serverUrl, requestBuffer, headers, false,
                    new IHttpContentHandler<byte[]>() {
                        // reads the whole body when the server answers 200
                        @Override
                        public byte[] handleContent(int statusCode, HttpResponseData<byte[]> data, InputStream stream) {
                            // Any other status, or a read error, yields null content, which the
                            // length check after the request treats as no data.
                            if (statusCode == 200) {
                                try {
                                    ByteArrayBuffer buffer = new ByteArrayBuffer(4096);
                                    BufferedInputStream input = new BufferedInputStream(stream, 4096);
                                    byte[] chunk = new byte[4096];
                                    int read;
                                    while ((read = input.read(chunk)) != -1) {
                                        buffer.append(chunk, 0, read);
                                    }
                                    return buffer.toByteArray();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }
                    });
            byte[] respData = retData.content;
            if (respData != null && respData.length > 4) {
                Response resp = ProtocolPackage.parseResponse(respData);
                if (resp != null && resp.body != null) {
                    JceStruct body = ProtocolPackage.decodeStruct(request, resp.body);
                    if (body instanceof GetSettingsResponse) {
                        GetSettingsResponse settingResponse = (GetSettingsResponse) body;
                        if (settingResponse.ret == 0) {
                            ArrayList<SettingsCfg> cfgs = settingResponse.settings;
                            int size = cfgs.size();
                            if (size > 0) {
                                ArrayList<DownloadSettingInfo> newList = new ArrayList<DownloadSettingInfo>(size);
                                for (SettingsCfg cfg : cfgs) {
                                    // Entries of other types are skipped, and an entry whose bytes
                                    // do not decode is dropped without affecting the rest.
                                    if (cfg.type == 2) {
                                        DownloadSetting setting = ProtocolPackage.fromBytes(cfg.cfg, DownloadSetting.class);
                                        if (setting != null) {
                                            newList.add(new DownloadSettingInfo(cfg.revision, setting));
                                        }
                                    }
                                }
                                if (newList.size() > 0) {
                                    success[0] = true;
                                }
                                // Clears and refills under the list's monitor, so a lookup waits
                                // instead of seeing the empty list between the two steps.
                                if (success[0]) {
                                    QLog.info(logTag, "get new settings:" + newList.toString());
                                    synchronized (settings) {
                                        settings.clear();
                                        settings.addAll(newList);
                                        hasSettings = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Example: a success at time T stores T + 172800000, so calls before that time skip
            // the request and return false.
            if (success[0]) {
                tb.setSettingTs(System.currentTimeMillis() + cacheExpireMillis);
            }
        }
        return success[0];
    }
}
