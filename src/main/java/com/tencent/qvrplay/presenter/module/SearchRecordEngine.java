/*
 * Loads search hotwords cache-first and wraps the local search-history table. loadData runs on a
 * TemporaryThreadManager thread. It dispatches a cached LoadBasicDataRsp if one exists and only
 * requests from the server on a cache miss. A server success dispatches the hotwords and then
 * overwrites the cache. A failure falls back to the cache again, and reports the error code only
 * when no cache exists. The history accessors recreate the table if the field is null.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.model.bean.SearchRecord;
import com.tencent.qvrplay.model.db.table.SearchHistoryTable;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.HotwordEngineCallback;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.LoadBasicDataReq;
import com.tencent.qvrplay.protocol.qjce.LoadBasicDataRsp;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索热词与搜索记录引擎
 */
public class SearchRecordEngine extends BaseEngine<HotwordEngineCallback> {
    private static final String TAG = "SearchEngine";
    private static SearchRecordEngine instance = null;

    private int requestId = -1;
    /**
     * Written by both the cache path and the network path; callbacks read whichever write came
     * last.
     */
    private ArrayList<String> hotwords;

    /**
     * Created in the constructor; each accessor below recreates it if null.
     */
    private SearchHistoryTable historyTable;

    /**
     * 获取搜索记录引擎实例
     * @return SearchRecordEngine
     */
    public static synchronized SearchRecordEngine getInstance() {
        if(instance == null) {
            instance = new SearchRecordEngine();
        }
        return instance;
    }

    public SearchRecordEngine(){
        historyTable = new SearchHistoryTable();
    }

    /**
     * 加载搜索数据
     */
    public void loadData() {
        TemporaryThreadManager.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                // A cache hit ends here, so loadData never refreshes an existing cached copy from
                // the server.
                boolean localCacheAvailable = loadLocalCache();
                Log.d(TAG, "loadData loadLocalCache = " + localCacheAvailable);
                if (!localCacheAvailable) {
                    SearchRecordEngine.this.reloadBasicData();
                }
            }
        });
    }

    private boolean loadLocalCache() {
        boolean res = false;
        // A null result means nothing has been cached yet.
        LoadBasicDataRsp response = JceCacheManager.getInstance().getSearchHotword();
        Log.i(TAG, "loadLocalCache response = " + response);
        if (response != null) {
            hotwords = response.getVHotword();
            dispatchToCallbacks(new CallbackHelper.Caller<HotwordEngineCallback>() {

                @Override
                public void invoke(HotwordEngineCallback callback) {
                    callback.onHotwordsLoaded(0, hotwords);
                }
            });
            res = true;
        }
        return res;
    }

    /**
     * 重新加载数据
     */
    public int reloadBasicData() {
        // Same cancel-then-send pattern as a search: a pending id from an earlier reload is
        // cancelled first, and the new id replaces it.
        if (requestId > 0) {
            cancelRequest(requestId);
        }
        requestId = requestBasicData();
        return requestId;
    }

    private int requestBasicData() {
        int req = sendBasicDataRequest(-1);
        return req;
    }

    private int sendBasicDataRequest(int req) {
        LoadBasicDataReq lb = new LoadBasicDataReq();
        // The request carries no parameters beyond this placeholder set to 0.
        lb.iPlaceholder=0;
        return sendRequest(req, lb);
    }

    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        // Unchecked cast: LoadBasicDataReq is the only request this engine sends.
        LoadBasicDataRsp loadBasicDataRsp = (LoadBasicDataRsp)response;
        Log.i(TAG, "loadBasicDataRsp onRequestSuccessed eRet = " + loadBasicDataRsp.eRet +
                " rsp = " + loadBasicDataRsp.getVHotword());
        hotwords = loadBasicDataRsp.getVHotword();
        dispatchToCallbacks(new CallbackHelper.Caller<HotwordEngineCallback>() {

            @Override
            public void invoke(HotwordEngineCallback callback) {
                callback.onHotwordsLoaded(0, hotwords);
            }
        });
        // The cache is written only after listeners have been notified; later loadData calls and
        // failure fallbacks read this copy.
        JceCacheManager.getInstance().saveSearchHotword(loadBasicDataRsp);
    }

    @Override
    protected void onRequestFailed(int seq, final int errorCode, JceStruct request, JceStruct response) {
        Log.d(TAG, "onRequestFailed errorCode = " + errorCode);
        // On a cache hit the fallback dispatches code 0, so listeners cannot tell that the network
        // request failed.
        TemporaryThreadManager.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                //优先加载本地缓存
                if (!loadLocalCache()) {
                    SearchRecordEngine.this.dispatchToCallbacks(new CallbackHelper.Caller<HotwordEngineCallback>() {

                        @Override
                        public void invoke(HotwordEngineCallback callback) {
                            callback.onHotwordsLoaded(errorCode, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Delegates persistence of the record to SearchHistoryTable.saveRecord.
     */
    public void saveSearchRecord(SearchRecord record) {
        if(historyTable == null){
            historyTable = new SearchHistoryTable();
        }
        historyTable.saveRecord(record);
    }

    /**
     * Returns whatever SearchHistoryTable.getRecentSearches yields; ordering and limit are decided
     * there.
     */
    public List<SearchRecord> getSearchRecords() {
        if(historyTable == null){
            historyTable = new SearchHistoryTable();
        }
        return historyTable.getRecentSearches();
    }

    /**
     * Calls deleteAll on the history table, so each call clears the stored search records; the
     * value returned is deleteAll's result.
     */
    public int getSearchRecordCount() {
        if(historyTable == null){
            historyTable = new SearchHistoryTable();
        }
        return historyTable.deleteAll();
    }

    @Override
    public String toString() {
        // Returns the simple class name.
        return this.getClass().getSimpleName().toString();
    }

}
