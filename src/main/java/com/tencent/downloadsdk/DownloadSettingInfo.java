/*
 * Holds one set of download tuning values keyed by a coarse network class, and maps the device's
 * active connection onto that class. The tuning values cover segment and chunk sizes, retries,
 * timeouts, buffers, thread count and HTTP method. A set comes from one of three constructors:
 * built-in defaults per class, values from a server DownloadSetting with bounds and fallbacks
 * applied, or another set copied over the defaults for a given class. getNetworkType reads the
 * active connection through NetworkUtil using the DownloadManager singleton's context, so that
 * singleton must have a context before it is called. getNetworkTypeDesc and dump turn class codes
 * and fields into text for logs.
 */
package com.tencent.downloadsdk;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.downloadsdk.network.HttpUtils.HttpMethod;
import com.tencent.downloadsdk.protocol.jce.DownloadSetting;
import com.tencent.downloadsdk.utils.NetworkUtil;

import java.io.Serializable;

/**
 * Fields are public and mutable, so a change through one reference is seen by every holder of that
 * instance; the copying constructor yields a separate set whose fields are primitives plus the
 * HttpMethod reference.
 */
public class DownloadSettingInfo implements Serializable {

    /**
     * Network classes 0 to 4 stored in mNetWorkType; MAX_COUNT is one past the last class and
     * serves as a loop bound when a full default list is built, not as a class of its own.
     */
    public static final int DownloadSetting_NetWorkType_Unkown = 0;
    public static final int DownloadSetting_NetWorkType_Wifi = 1;
    public static final int DownloadSetting_NetWorkType_2G = 2;
    public static final int DownloadSetting_NetWorkType_3G = 3;
    public static final int DownloadSetting_NetWorkType_4G = 4;
    public static final int DownloadSetting_NetWorkType_MAX_COUNT = 5;

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = -5682636496142232742L;
    
    /**
     * 0 for built-in defaults, the server revision when built from a DownloadSetting, and 0 again
     * in the copying constructor because that constructor does not copy this field.
     */
    public long mVersion;

    /**
     * One of the DownloadSetting_NetWorkType_* codes; getSettingForCurrentNetwork picks a set by
     * comparing this field with the current class.
     */
    public int mNetWorkType;
    /**
     * Written as 1*1024*1024 = 1048576 on Wi-Fi, 3G and 4G and as 500*1024 = 512000 on 2G and
     * unknown; server values below 512000 are raised to 512000.
     */
    public long mMinSegmentSize;
    public int mRetryCount;
    public int mRetryInterval;
    public int mSocketTimeout;
    public int mConnTimeout;
    public int mReadBufferSize;
    public int mMaxThreadNum;
    public boolean mbIsThreadReuse;
    public long mIPSpeedDeadTime; // 存活时间，单位秒
    public int mMaxHTTPRedirectTimes; // http连接最大重定向次数
    public int mSpeedSampleRate; // 采样率
    public long mWriteBufferSize;
    public long mNotifyBufferSize;
    public long mWriteDBBufferSize;
    public HttpMethod mHttpMethod;
    public long mMaxChunkSize;

    /**
     * Mobile subtype codes compared with NetworkInfo.getSubtype(); values 0 to 15 match the
     * NETWORK_TYPE_* constants of android.telephony.TelephonyManager.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;
    
    /**
     * Fills every field from a fixed table per class. Wi-Fi and 4G get identical values with two
     * threads and a connect timeout of 10. 3G differs from them only by one thread and a connect
     * timeout of 20. 2G lowers the segment size to 512000, retries once with an interval of 5,
     * uses timeouts of 30 and 20, and caps chunks at 921600.
     */
    public DownloadSettingInfo(int nNetWorkType) {
        mNetWorkType = nNetWorkType;
        switch (mNetWorkType) {
            case DownloadSetting_NetWorkType_Wifi:
                mVersion = 0;
                mMinSegmentSize = 1 * 1024 * 1024;
                mRetryCount = 3;
                mRetryInterval = 3;
                mSocketTimeout = 20;
                mConnTimeout = 10;
                mReadBufferSize = 4096;
                mMaxThreadNum = 2;
                mbIsThreadReuse = false;
                mIPSpeedDeadTime = 24 * 60 * 60;
                // 3+5 gives 8 redirects in every branch, while the server constructor falls back
                // to 3 when the server sends 0 or less.
                mMaxHTTPRedirectTimes = 3+5;
                mSpeedSampleRate = 1000;
                mWriteBufferSize = 4 * 1024;
                mNotifyBufferSize = 30 * 1024;
                mWriteDBBufferSize = 30 * 1024;
                mHttpMethod = HttpMethod.GET;
                // -1 in every branch except 2G, which sets 900*1024 = 921600.
                mMaxChunkSize = -1;
                break;
            case DownloadSetting_NetWorkType_2G:
                mVersion = 0;
                mMinSegmentSize = 500 * 1024;
                mRetryCount = 1;
                mRetryInterval = 5;
                mSocketTimeout = 30;
                mConnTimeout = 20;
                mReadBufferSize = 4096;
                mMaxThreadNum = 1;
                mbIsThreadReuse = false;
                mIPSpeedDeadTime = 24 * 60 * 60;
                mMaxHTTPRedirectTimes = 3+5;
                mSpeedSampleRate = 1000;
                mWriteBufferSize = 4 * 1024;
                mNotifyBufferSize = 30 * 1024;
                mWriteDBBufferSize = 30 * 1024;
                mHttpMethod = HttpMethod.GET;
                mMaxChunkSize = 900 * 1024;
                break;
            case DownloadSetting_NetWorkType_3G:
                mVersion = 0;
                mMinSegmentSize = 1 * 1024 * 1024;
                mRetryCount = 3;
                mRetryInterval = 3;
                mSocketTimeout = 20;
                mConnTimeout = 20;
                mReadBufferSize = 4096;
                mMaxThreadNum = 1;
                mbIsThreadReuse = false;
                mIPSpeedDeadTime = 24 * 60 * 60;
                mMaxHTTPRedirectTimes = 3+5;
                mSpeedSampleRate = 1000;
                mWriteBufferSize = 4 * 1024;
                mNotifyBufferSize = 30 * 1024;
                mWriteDBBufferSize = 30 * 1024;
                mHttpMethod = HttpMethod.GET;
                mMaxChunkSize = -1;
                break;
            case DownloadSetting_NetWorkType_4G:
                mVersion = 0;
                mMinSegmentSize = 1 * 1024 * 1024;
                mRetryCount = 3;
                mRetryInterval = 3;
                mSocketTimeout = 20;
                mConnTimeout = 10;
                mReadBufferSize = 4096;
                mMaxThreadNum = 2;
                mbIsThreadReuse = false;
                mIPSpeedDeadTime = 24 * 60 * 60;
                mMaxHTTPRedirectTimes = 3+5;
                mSpeedSampleRate = 1000;
                mWriteBufferSize = 4 * 1024;
                mNotifyBufferSize = 30 * 1024;
                mWriteDBBufferSize = 30 * 1024;
                mHttpMethod = HttpMethod.GET;
                mMaxChunkSize = -1;
                break;
            // Reached for Unknown (0) and for any code outside 1 to 4, including negatives and
            // MAX_COUNT; it is the only branch that sets mbIsThreadReuse to true.
            default:
                mVersion = 0;
                mMinSegmentSize = 500 * 1024;
                mRetryCount = 3;
                mRetryInterval = 3;
                mSocketTimeout = 20;
                mConnTimeout = 20;
                mReadBufferSize = 4096;
                mMaxThreadNum = 1;
                mbIsThreadReuse = true;
                mIPSpeedDeadTime = 24 * 60 * 60;
                mMaxHTTPRedirectTimes = 3+5;
                mSpeedSampleRate = 1000;
                mWriteBufferSize = 4 * 1024;
                mNotifyBufferSize = 30 * 1024;
                mWriteDBBufferSize = 30 * 1024;
                mHttpMethod = HttpMethod.GET;
                mMaxChunkSize = -1;
                break;
        }
    }

    /**
     * Copies a server DownloadSetting field by field, replacing out-of-range values with fallbacks
     * and passing acceptable ones through. For example, minSegmentSize 204800 becomes 512000,
     * socketTimeout 3 becomes 30, retryCount 0 becomes 3, and speedSampleRate 50 becomes 1000.
     * netType, bIsThreadReuse and maxChunkSize are taken as sent, with no check.
     */
    public DownloadSettingInfo(long lVersion, DownloadSetting downloadSetting) {
        mVersion = lVersion;
        mNetWorkType = downloadSetting.netType;
        // A floor rather than a fallback: any value under 512000 is raised to exactly 512000,
        // while larger values are kept.
        mMinSegmentSize = downloadSetting.minSegmentSize < 500 * 1024 ? 500 * 1024 : downloadSetting.minSegmentSize;
        mRetryCount = downloadSetting.retryCount > 0 ? downloadSetting.retryCount : 3;
        mRetryInterval = downloadSetting.retryInterval > 0 ? downloadSetting.retryInterval : 5;
        // Timeouts below 5 fall back to 30, which is at least as large as every built-in timeout.
        mSocketTimeout = downloadSetting.socketTimeout < 5 ? 30 : downloadSetting.socketTimeout;
        mConnTimeout = downloadSetting.connTimeout < 5 ? 30 : downloadSetting.connTimeout;
        mReadBufferSize = downloadSetting.readBufferSize < 1024 ? 4096 : downloadSetting.readBufferSize;
        mMaxThreadNum = downloadSetting.maxThreadNum > 0 ? downloadSetting.maxThreadNum : 1;
        mbIsThreadReuse = downloadSetting.bIsThreadReuse;
        mIPSpeedDeadTime = downloadSetting.ipSpeedDeadTime > 0 ? downloadSetting.ipSpeedDeadTime : 24 * 60 * 60;
        mMaxHTTPRedirectTimes = downloadSetting.maxHTTPRedirectTimes > 0 ? downloadSetting.maxHTTPRedirectTimes : 3;
        mSpeedSampleRate = downloadSetting.speedSampleRate < 100 ? 1000 : downloadSetting.speedSampleRate;
        mWriteBufferSize = downloadSetting.writeBufferSize < 1024 ? 4 * 1024 : downloadSetting.writeBufferSize;
        // Notify and DB-write buffers below 10240 fall back to 30720, the same value every
        // built-in branch uses.
        mNotifyBufferSize = downloadSetting.notifyBufferSize < 10 * 1024 ? 30 * 1024 : downloadSetting.notifyBufferSize;
        mWriteDBBufferSize = downloadSetting.writeDBBufferSize < 10 * 1024 ? 30 * 1024 : downloadSetting.writeDBBufferSize;
        mHttpMethod = HttpMethod.valueOf(downloadSetting.httpMethod);
        mMaxChunkSize = downloadSetting.maxChunkSize;
    }

    /**
     * Starts from the defaults for nNetWorkType, then copies the tunable fields from the given
     * set; with null it returns the plain defaults. mVersion, mMaxHTTPRedirectTimes and
     * mSpeedSampleRate are not copied, so they keep the default values. mNetWorkType is the passed
     * type, not the source's.
     */
    public DownloadSettingInfo(DownloadSettingInfo oDownloadSettingInfo, int nNetWorkType) {
        this(nNetWorkType);
        if (oDownloadSettingInfo == null) {
            return;
        }
        mMinSegmentSize = oDownloadSettingInfo.mMinSegmentSize;
        mRetryCount = oDownloadSettingInfo.mRetryCount;
        mRetryInterval = oDownloadSettingInfo.mRetryInterval;
        mSocketTimeout = oDownloadSettingInfo.mSocketTimeout;
        mConnTimeout = oDownloadSettingInfo.mConnTimeout;
        mReadBufferSize = oDownloadSettingInfo.mReadBufferSize;
        mMaxThreadNum = oDownloadSettingInfo.mMaxThreadNum;
        mbIsThreadReuse = oDownloadSettingInfo.mbIsThreadReuse;
        mIPSpeedDeadTime = oDownloadSettingInfo.mIPSpeedDeadTime;
        mWriteBufferSize = oDownloadSettingInfo.mWriteBufferSize;
        mNotifyBufferSize = oDownloadSettingInfo.mNotifyBufferSize;
        mWriteDBBufferSize = oDownloadSettingInfo.mWriteDBBufferSize;
        mHttpMethod = oDownloadSettingInfo.mHttpMethod;
        mMaxChunkSize = oDownloadSettingInfo.mMaxChunkSize;
    }

    /**
     * Gives "UNKOWN" for 0 and any code outside 1 to 4; dump uses its own labels and spells the
     * unknown case "Unknow", so the two texts differ for that case.
     */
    public static String getNetworkTypeDesc(int nNetWorkType) {
        String strNetWorkTypeDesc = "";
        switch (nNetWorkType) {
            case DownloadSetting_NetWorkType_Wifi:
                strNetWorkTypeDesc = "WIFI";
                break;
            case DownloadSetting_NetWorkType_2G:
                strNetWorkTypeDesc = "2G";
                break;
            case DownloadSetting_NetWorkType_3G:
                strNetWorkTypeDesc = "3G";
                break;
            case DownloadSetting_NetWorkType_4G:
                strNetWorkTypeDesc = "4G";
                break;
            default:
                strNetWorkTypeDesc = "UNKOWN";
                break;
        }
        return strNetWorkTypeDesc;
    }

    /**
     * Reads the active connection on each call, so the result follows the current network. No
     * active network gives Unknown, and a Wi-Fi connection gives Wi-Fi without looking at the
     * subtype. Any other connection type is classified only by its subtype, so a non-mobile type
     * reporting subtype 0 also ends as Unknown.
     */
    public static int getNetworkType() {
        NetworkInfo activeNetwork = NetworkUtil.getActiveNetworkInfo(DownloadManager.getInstance().getContext());
        if (activeNetwork == null) {
            return DownloadSetting_NetWorkType_Unkown;
        }
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return DownloadSetting_NetWorkType_Wifi;
        }

        // Example: subtype 13 returns 4G, subtype 8 returns 3G and subtype 2 returns 2G, while
        // subtype 0 or any subtype above 15 reaches the default.
        int networkType = activeNetwork.getSubtype();
        switch (networkType) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return DownloadSetting_NetWorkType_2G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return DownloadSetting_NetWorkType_3G;
            case NETWORK_TYPE_LTE:
                return DownloadSetting_NetWorkType_4G;
            default:
                // unmapped subtypes are treated as unknown
                return DownloadSetting_NetWorkType_Unkown;
        }
    }

    /**
     * Builds one "Name:value" line per field for logging, with the class printed as a label
     * instead of its number.
     */
    public String dump() {
        StringBuilder oStringBuilder = new StringBuilder();
        oStringBuilder.append("Version:").append(mVersion).append("\n");
        oStringBuilder.append("NetWorkType:");
        switch (mNetWorkType) {
            case DownloadSetting_NetWorkType_Wifi:
                oStringBuilder.append("WIFI");
                break;
            case DownloadSetting_NetWorkType_2G:
                oStringBuilder.append("2G");
                break;
            case DownloadSetting_NetWorkType_3G:
                oStringBuilder.append("3G");
                break;
            case DownloadSetting_NetWorkType_4G:
                oStringBuilder.append("4G");
                break;
            default:
                oStringBuilder.append("Unknow");
                break;
        }
        oStringBuilder.append("\n");
        oStringBuilder.append("MinSegmentSize:").append(mMinSegmentSize).append("\n");
        oStringBuilder.append("RetryCount:").append(mRetryCount).append("\n");
        oStringBuilder.append("RetryInterval:").append(mRetryInterval).append("\n");
        oStringBuilder.append("SocketTimeout:").append(mSocketTimeout).append("\n");
        oStringBuilder.append("ConnTimeout:").append(mConnTimeout).append("\n");
        oStringBuilder.append("ReadBufferSize:").append(mReadBufferSize).append("\n");
        oStringBuilder.append("MaxThreadNum:").append(mMaxThreadNum).append("\n");
        oStringBuilder.append("bIsThreadReuse:").append(mbIsThreadReuse).append("\n");
        oStringBuilder.append("IPSpeedDeadTime:").append(mIPSpeedDeadTime).append("\n");
        oStringBuilder.append("MaxHTTPRedirectTimes:").append(mMaxHTTPRedirectTimes).append("\n");
        oStringBuilder.append("SpeedSampleRate:").append(mSpeedSampleRate).append("\n");
        oStringBuilder.append("WriteBufferSize:").append(mWriteBufferSize).append("\n");
        oStringBuilder.append("NotifyBufferSize:").append(mNotifyBufferSize).append("\n");
        oStringBuilder.append("WriteDBBufferSize:").append(mWriteDBBufferSize).append("\n");
        // Prints GET only for HttpMethod.GET and POST for any other value, null included.
        oStringBuilder.append("HttpMethod:").append(mHttpMethod == HttpMethod.GET ? "GET" : "POST").append("\n");
        oStringBuilder.append("MaxChunkSize:").append(mMaxChunkSize).append("\n");
        return oStringBuilder.toString();
    }
}
