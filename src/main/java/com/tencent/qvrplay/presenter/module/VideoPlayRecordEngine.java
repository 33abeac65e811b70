/*
 * Keeps a user's video play history in a local table and syncs it with the server, tagging each
 * record by how recently it was played before handing lists to callbacks. Loading runs on a
 * background thread. A logged-in account triggers a server fetch whose response is merged into the
 * table and read back, while a logged-out user or a failed fetch gets the table's records
 * directly. Inserts, deletes and account changes write the table first and then send commit or
 * delete requests. The shared mAccount field decides which account the table reads and writes, so
 * response handlers store results under whatever account was last resolved.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.model.IdentityInfo;
import com.tencent.qvrplay.login.model.MoblieQIdentityInfo;
import com.tencent.qvrplay.login.model.WXIdentityInfo;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.model.bean.PlayRecord;
import com.tencent.qvrplay.model.db.table.VideoPlayRecordTable;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoPlayRecordEngineCallback;
import com.tencent.qvrplay.protocol.qjce.CommitPlayRecordReq;
import com.tencent.qvrplay.protocol.qjce.CommitPlayRecordRsp;
import com.tencent.qvrplay.protocol.qjce.DeletePlayRecordReq;
import com.tencent.qvrplay.protocol.qjce.DeletePlayRecordRsp;
import com.tencent.qvrplay.protocol.qjce.GetPlayRecordReq;
import com.tencent.qvrplay.protocol.qjce.GetPlayRecordRsp;
import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One shared instance is obtained through init(). Results reach callbacks with one of the three
 * WHAT codes below, and with result code 0 on success or the server error code on failure.
 */
public class VideoPlayRecordEngine extends BaseEngine<VideoPlayRecordEngineCallback> {
    public static final int LOAD_RECORDS_WHAT = 0x2699;    //播放记录加载
    public static final int COMMIT_RECORDS_WHAT = 0x269a;  //播放记录提交
    public static final int DELETE_RECORDS_WHAT = 0x269b;  //播放记录删除
    private static final String TAG = "VideoPlayRecordEngine";
    private static VideoPlayRecordEngine sInstance = null;
    /**
     * Id of the pending play-record fetch. It is -1 until one is sent, and a positive value lets
     * the next fetch cancel it.
     */
    private int mGetRequestId = -1;
    /**
     * Account the table is keyed by; null stands for a logged-out user. Most methods fill it
     * lazily, and it is replaced on load and on account change.
     */
    private String mAccount = null;
    private VideoPlayRecordTable mTable = new VideoPlayRecordTable();

    /**
     * Lazily creates the single instance; synchronized so two threads calling it at once get the
     * same object.
     */
    public static synchronized VideoPlayRecordEngine init() {
        if (sInstance == null) {
            sInstance = new VideoPlayRecordEngine();
        }
        return sInstance;
    }
    /**
     * 获取当前登录账号
     */
    public String getCurrentAccount() {
        // WeChat identities map to the open id and mobile QQ identities to the account. Any other
        // identity type leaves the result null, which the rest of the engine treats as logged out.
        IdentityInfo info = LoginProxy.getInstance().getIdentity();
        String account = null;
        if (info.getIdentityType() == LoginConst.IdentityType.WX) {
            account = ((WXIdentityInfo) info).getOpenId();
        } else if (info.getIdentityType() == LoginConst.IdentityType.MOBILEQ) {
            account = ((MoblieQIdentityInfo) info).getAccount();
        }
        QLog.debug(TAG, "getCurrentAccount account = " + account + " type = " + info.getIdentityType());
        return account;
    }

    /**
     * 加载播放历史
     */
    public void loadVideoPlayRecord() {
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                IdentityInfo info = LoginProxy.getInstance().getIdentity();
                // The account is stored before the fetch so that the response handler, which reads
                // mAccount, merges and saves the cloud records under this same account.
                mAccount = getCurrentAccount();
                QLog.debug(TAG, "loadVideoPlayRecord account = " + mAccount + " type = " + info.getIdentityType());
                if (mAccount != null) {
                    fetchPlayRecords(mAccount);
                } else {
                    if (mTable == null) {
                        mTable = new VideoPlayRecordTable();
                    }
                    // Logged-out path: records saved with a null account are read, tagged and
                    // returned with code 0, with no network call.
                    final List<VideoPlayRecord> records = mTable.getPlayRecordsByAccount(null);
                    //界面需要修改信息
                    processLocalPlayRecords(records);
                    Log.d(TAG, "loadData loadVideoPlayRecord = " + records);
                    dispatchCaller(new CallbackHelper.Caller<VideoPlayRecordEngineCallback>() {
                        @Override
                        public void invoke(VideoPlayRecordEngineCallback videoPlayRecordEngineCallback) {
                            videoPlayRecordEngineCallback.onResult(0, LOAD_RECORDS_WHAT, records);
                        }
                    });
                }
            }
        });
    }

    //加载本地播放历史
    private void loadRecordsForAccount(final String account) {
        // Used when the server fetch fails, so the user still receives locally stored records,
        // reported with result code 0.
        if (mTable == null) {
            mTable = new VideoPlayRecordTable();
        }
        final List<VideoPlayRecord> records = mTable.getPlayRecordsByAccount(account);
        //界面需要修改信息
        processLocalPlayRecords(records);
        Log.d(TAG, "loadData loadVideoPlayRecord = " + records);
        dispatchCaller(new CallbackHelper.Caller<VideoPlayRecordEngineCallback>() {
            @Override
            public void invoke(VideoPlayRecordEngineCallback videoPlayRecordEngineCallback) {
                videoPlayRecordEngineCallback.onResult(0, LOAD_RECORDS_WHAT, records);
            }
        });
    }

    private void processLocalPlayRecords(List<VideoPlayRecord> records) {
        // Sets each record's display group in place from its last play time; the same list object,
        // now tagged, is what callers pass on to callbacks.
        for (VideoPlayRecord playRecord : records) {
            playRecord.setEPlayHistory(getPlayHistoryType(playRecord.getLPlayTime()));
            Log.d(TAG, "processLocalPlayRecords playRecord = " + playRecord.getSName()
                + " type = " + playRecord.getEPlayHistory());
        }
    }

    //返回播放历史的展示形式 今天为0，1周之内为1，1周之前为2
    private int getPlayHistoryType(long lastPLayTime) {
        // Default group 1 means played before today but less than a full week ago.
        int type = 1;
        long now = System.currentTimeMillis();
        long today = new Date().getTime();
        // The cutoff is the start of the current day in UTC+8. For example, at 10:00 UTC
        // it is 16:00 UTC of the previous day.
        long date = today - ((today + 28800000) % 86400000);
        // Whole weeks since the last play. For a record played 10 days ago this is 864000000 /
        // 604800000 = 1, so it falls in group 2; one played 3 days ago gives 0 and stays in group
        // 1.
        int intervalDays = (int) ((now - lastPLayTime) / (86400000L * 7L));
        // The today check comes first, so anything after the cutoff is group 0 regardless of the
        // week count.
        if (lastPLayTime > date) {
            type = 0;
        } else if (intervalDays >= 1) {
            type = 2;
        }
        return type;
    }

    /**
     * 获取播放历史列表
     */
    public int fetchPlayRecords(String account) {
        // Cancelling the previous fetch keeps an older response from arriving after, and
        // overwriting, a newer one.
        if (mGetRequestId > 0) {
            cancelRequest(mGetRequestId);
        }
        mGetRequestId = sendGetPlayRecordRequest(account);
        return mGetRequestId;
    }
    //获取网络播放历史
    private int sendGetPlayRecordRequest(String account) {
        GetPlayRecordReq request = new GetPlayRecordReq();
        // Only the placeholder field is set on the request; the account argument is not put into
        // it.
        request.iPlaceholder = 0;
        return sendRequest(-1, request);
    }

    /**
     * 清除播放历史记录
     */
    public int clearCloudPlayRecords() {
        // Local rows for the current account are removed right away, before the server answers. If
        // the delete request fails, onRequestFailed reports it with DELETE_RECORDS_WHAT, but the
        // local rows stay deleted.
        if (mTable == null) {
            mTable = new VideoPlayRecordTable();
        }
        if (mAccount == null) {
            mAccount = getCurrentAccount();
        }
        mTable.deleteAllPlayRecords(mAccount);
        DeletePlayRecordReq request = new DeletePlayRecordReq();
        // The clear-all flag is set in place of a list of record ids.
        request.iClearAll = 1;
        return sendRequest(-1, request);
    }

    private void clearLocalRecordsForAccount(String account) {
        Log.d(TAG, "clearDBPlayRecordsByAccount  = " + account);
        // A null account is skipped, so rows stored for a logged-out user are not cleared here.
        if (account != null) {
            if (mTable == null) {
                mTable = new VideoPlayRecordTable();
            }
            mTable.deleteAllPlayRecords(account);
        }
    }

    /**
     * 插入播放记录
     */
    public int insertPlayRecord(PlayRecord playRecord) {
        Log.d(TAG, "insertVideoPlayRecord  = " + playRecord);
        // The record is saved locally under mAccount even when that is null (logged out); only the
        // server commit further down needs an account.
        if (mAccount == null) {
            mAccount = getCurrentAccount();
        }
        if (mTable == null) {
            mTable = new VideoPlayRecordTable();
        }
        VideoPlayRecord record = playRecord.getVideoPlayRecord();
        if (record != null) {
            mTable.insertPlayRecord(mAccount, playRecord);
            int id = record.getIId();
            // Only a positive id leads to the event and the commit. Zero or lower ids, the case
            // deleteLocalPlayRecord handles by file path, stay local, and the method returns -1.
            if (id > 0) {
                // Posts event code 1085 on the default EventBus with the video id as a string,
                // before any server commit.
                EventBus.getDefault().post(new EventDispatcher(1085,
                                                   -1, -1, String.valueOf(id)));
                if (mAccount != null) {
                    ArrayList array = new ArrayList();
                    array.add(record);
                    // Returns the commit request id; onRequestSuccessed stores the records the
                    // server sends back.
                    return commitPlayRecords(array);
                }
            }
        }
        return -1;
    }

    //提交播放记录
    private int commitPlayRecords(ArrayList<VideoPlayRecord> records) {
        int requestId = -1;
        // A null list sends nothing and yields -1; an empty list is still sent.
        if (records != null) {
            CommitPlayRecordReq request = new CommitPlayRecordReq();
            request.vVideoPlayRecord = records;
            requestId = sendRequest(-1, request);
        }
        return requestId;
    }

    /**
     * 更新播放记录
     */
    public void updatePlayRecordsWithAccount() {
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The previous account's local rows are cleared using the old mAccount value
                // before it is overwritten below; null and "NULL_ACCOUNT" are skipped.
                if (mAccount != null && !"NULL_ACCOUNT".equals(mAccount)) {
                    clearLocalRecordsForAccount(mAccount);
                } else {
                    Log.i(TAG, "updatePlayRecordsWithAccount mAccount = " + mAccount);
                }
                mAccount = getCurrentAccount();
                if (mTable == null) {
                    mTable = new VideoPlayRecordTable();
                }
                if (mAccount != null) {
                    // After updateRecordsAccount runs with the new account, every row stored under
                    // that account is committed to the server in one request.
                    mTable.updateRecordsAccount(mAccount);
                    commitPlayRecords((ArrayList) mTable.getPlayRecordsByAccount(mAccount));
                } else {
                    Log.i(TAG, "updatePlayRecordsWithAccount log out, mAccount is null !!");
                }
            }
        });
    }

    //播放历史记录拉取成功或提交成功返回
    @Override
    protected void onRequestSuccessed(int msgID, JceStruct request, JceStruct response) {
        if (response instanceof GetPlayRecordRsp) {
            GetPlayRecordRsp rsp = (GetPlayRecordRsp) response;
            Log.i(TAG, "GetPlayRecord onRequestSuccessed eRet = " + rsp.eRet
                + " rsp = " + rsp.getVVideoPlayRecord());
            List<VideoPlayRecord> cloudRecords = rsp.vVideoPlayRecord;
            QLog.debug(TAG, "onRequestSuccessed " + "cloudRecords = " + cloudRecords.size());
            // The merged list is read back from the table, so callbacks receive local and cloud
            // rows together, filtered by mAccount.
            final List<VideoPlayRecord> mergeRecords = mergeVideoPlayRecords(cloudRecords);
            processLocalPlayRecords(mergeRecords);
            // Callbacks are dispatched before the merged list is written back with
            // insertPlayRecordList.
            dispatchCaller(new CallbackHelper.Caller<VideoPlayRecordEngineCallback>() {
                @Override
                public void invoke(VideoPlayRecordEngineCallback videoPlayRecordEngineCallback) {
                    videoPlayRecordEngineCallback.onResult(0, LOAD_RECORDS_WHAT, mergeRecords);
                }
            });
            if (mTable == null) {
                mTable = new VideoPlayRecordTable();
            }
            mTable.insertPlayRecordList(mAccount, mergeRecords);
        } else if (response instanceof CommitPlayRecordRsp) {
            CommitPlayRecordRsp rsp = (CommitPlayRecordRsp) response;
            Log.i(TAG, "CommitPlayRecord onRequestSuccessed eRet = " + rsp.eRet
                + " rsp = " + rsp.getVVideoPlayRecord());
            // Records returned by the server for a commit are written to the table under the
            // current account.
            ArrayList<VideoPlayRecord> commitedRecords = rsp.vVideoPlayRecord;
            if (mTable == null) {
                mTable = new VideoPlayRecordTable();
            }
            mTable.insertPlayRecordList(mAccount, commitedRecords);
        } else if (response instanceof DeletePlayRecordRsp) {
            // A successful delete only logs; no callback is dispatched for it.
            DeletePlayRecordRsp rsp = (DeletePlayRecordRsp) response;
            Log.i(TAG, "DeletePlayRecord onRequestSuccessed eRet = " + rsp.eRet
                + " rsp = " + rsp.getVVideoPlayRecord());
        }
    }

    private List<VideoPlayRecord> mergeVideoPlayRecords(List<VideoPlayRecord> playRecords) {
        QLog.debug(TAG, "mergeVideoPlayRecords account = " + mAccount
            + " cloudRecords = " + playRecords);
        if (mTable == null) {
            mTable = new VideoPlayRecordTable();
        }
        // Cloud records are merged for mAccount. When logged in, updateRecordsAccount runs with
        // that account before the read, so the result covers every row then stored under it.
        mTable.mergePlayRecordList(mAccount, playRecords);
        if (mAccount != null) {
            mTable.updateRecordsAccount(mAccount);
        }
        List<VideoPlayRecord> records = mTable.getPlayRecordsByAccount(mAccount);
        return records;
    }
    @Override
    protected void onRequestFailed(final int msgID, final int errorCode, JceStruct request, JceStruct response) {
        Log.e(TAG, "onRequestFailed errorCode = " + errorCode);
        // With a known account, updateRecordsAccount runs on every failure type, before the
        // fallback read below.
        if (mAccount != null) {
            if (mTable == null) {
                mTable = new VideoPlayRecordTable();
            }
            mTable.updateRecordsAccount(mAccount);
        }
        if (request instanceof GetPlayRecordReq) {
            // A failed fetch falls back to local records and reports code 0 with LOAD_RECORDS_WHAT
            // rather than the error code.
            loadRecordsForAccount(mAccount);
        } else if (request instanceof CommitPlayRecordReq) {
            Log.e(TAG, "onRequestFailed CommitPlayRecordList failed = " + request);
            dispatchCaller(new CallbackHelper.Caller<VideoPlayRecordEngineCallback>() {
                @Override
                public void invoke(VideoPlayRecordEngineCallback videoPlayRecordEngineCallback) {
                    // Local rows written before the commit stay in place; callbacks get the error
                    // code and a null list.
                    videoPlayRecordEngineCallback.onResult(errorCode, COMMIT_RECORDS_WHAT, null);
                }
            });
        } else if (request instanceof DeletePlayRecordReq) {
            QLog.error(TAG, "onRequestFailed DeletePlayRecord failed = " + request);
            dispatchCaller(new CallbackHelper.Caller<VideoPlayRecordEngineCallback>() {
                @Override
                public void invoke(VideoPlayRecordEngineCallback videoPlayRecordEngineCallback) {
                    videoPlayRecordEngineCallback.onResult(errorCode, DELETE_RECORDS_WHAT, null);
                }
            });
        }
    }

    /**
     * 保存播放历史
     */
    public void saveVideoPlayRecords(ArrayList<VideoPlayRecord> updateList) {
        // Deletes the listed records from the local table and asks the server to drop them too.
        if (mTable == null) {
            mTable = new VideoPlayRecordTable();
        }
        // The local delete runs for any list. A server request is built only when at least one
        // record is present, using each record's getIId value.
        mTable.deleteRecords(updateList);
        if (!updateList.isEmpty()) {
            DeletePlayRecordReq request = new DeletePlayRecordReq();
            request.vVideoRecordId = new ArrayList<>();
            for (VideoPlayRecord record : updateList) {
                request.vVideoRecordId.add(record.getIId());
            }
            sendRequest(-1, request);
        }
    }

    /**
     * 删除播放记录
     */
    public void deleteLocalPlayRecord(int videoID, String filePath) {
        QLog.debug(TAG, "deleteLocalPlayRecord videoId = " + videoID + " filePath = " + filePath);
        // Only a known path combined with an id of zero or below removes a row; a positive id or a
        // null path changes nothing.
        if (filePath != null && videoID <= 0) {
            if (mTable == null) {
                mTable = new VideoPlayRecordTable();
            }
            mTable.deleteLocalPlayRecord(filePath);
        }
    }

    @Override
    public String toString() {
        // Returns the simple class name, "VideoPlayRecordEngine".
        return super.getClass().getSimpleName().toString();
    }

    //根据视频ID返回播放进度
    public int getPlayProgressById(int videoId) {
        if (mAccount == null) {
            mAccount = getCurrentAccount();
        }
        if (mTable == null) {
            mTable = new VideoPlayRecordTable();
        }
        // Looks up by video id and the current account, so a logged-out user sees only rows stored
        // with a null account.
        PlayRecord playRecord = mTable.getPlayRecordById(videoId, mAccount);
        QLog.debug(TAG, "getPlayProgressById = " + playRecord + " videoID = " + videoId
            + " mAccount = " + mAccount);
        if (playRecord != null && playRecord.getVideoPlayRecord() != null) {
            // A missing record, or one without play data, yields progress 0.
            return playRecord.getVideoPlayRecord().getIPlayProgress();
        }
        return 0;
    }
    //根据视频ID返回最后一次看的剧集
    public int getLastEpisodeNumById(int videoID) {
        if (mAccount == null) {
            mAccount = getCurrentAccount();
        }
        if (mTable == null) {
            mTable = new VideoPlayRecordTable();
        }
        PlayRecord playRecord = mTable.getPlayRecordById(videoID, mAccount);
        QLog.debug(TAG, "getLastEpisodeNumById = " + playRecord + " videoID = " + videoID);
        // Returns -1 when there is no record, no play data or no episode info.
        if (playRecord != null && playRecord.getVideoPlayRecord() != null
            && playRecord.getVideoPlayRecord().stEpisodeInfo != null) {
            return playRecord.getVideoPlayRecord().stEpisodeInfo.getINum();
        }
        return -1;
    }

    public PlayRecord getPlayRecordById(int videoId) {
        if (mAccount == null) {
            mAccount = getCurrentAccount();
        }
        if (mTable == null) {
            mTable = new VideoPlayRecordTable();
        }
        // May return null when no row matches the id for the current account.
        PlayRecord playRecord = mTable.getPlayRecordById(videoId, mAccount);
        QLog.debug(TAG, "getPlayRecordById = " + playRecord);
        return playRecord;
    }

    public PlayRecord getPlayRecordByFilePath(String filePath) {
        if (mTable == null) {
            mTable = new VideoPlayRecordTable();
        }
        PlayRecord playRecord = null;
        if (filePath != null) {
            // Looks up by path alone, without the account; a null path returns null without
            // touching the table.
            playRecord = mTable.getPlayRecordByFilePath(filePath);
            QLog.debug(TAG, "getPlayRecordByFilePath = " + playRecord);
        }
        return playRecord;
    }
}
