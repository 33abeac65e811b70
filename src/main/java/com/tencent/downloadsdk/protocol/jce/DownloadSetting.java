/*
 * Encodes the settings with JCE tags 0 to 16 in field order, and decodes them by the same tags.
 * Only netType is required when reading. Each numeric and boolean field passes its current value
 * into read, so decoding into a fresh instance starts from the zero defaults declared here.
 * httpMethod is read with readString and is not given a current value.
 */
package com.tencent.downloadsdk.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The download settings of one network type as the settings server sends them; DownloadSettingInfo
 * replaces values out of range with its defaults. Times are seconds, sizes bytes.
 */
public final class DownloadSetting extends JceStruct {
    public int netType = 0;
    public long minSegmentSize = 0;
    public int retryCount = 0;
    public int retryInterval = 0;
    public int socketTimeout = 0;
    public int connTimeout = 0;
    public int readBufferSize = 0;
    public int maxThreadNum = 0;
    public boolean bIsThreadReuse = false;
    public long ipSpeedDeadTime = 0;
    public int maxHTTPRedirectTimes = 0;
    public int speedSampleRate = 0;
    public long writeBufferSize = 0;
    public long notifyBufferSize = 0;
    public long writeDBBufferSize = 0;
    public String httpMethod = "GET";
    public long maxChunkSize = 0;

    /**
     * Each tag must match the one readFrom uses and the one the server encodes. Renumbering or
     * swapping a tag makes values land in the wrong field.
     */
    public void writeTo(JceOutputStream os) {
        os.write(netType, 0);
        os.write(minSegmentSize, 1);
        os.write(retryCount, 2);
        os.write(retryInterval, 3);
        os.write(socketTimeout, 4);
        os.write(connTimeout, 5);
        os.write(readBufferSize, 6);
        os.write(maxThreadNum, 7);
        os.write(bIsThreadReuse, 8);
        os.write(ipSpeedDeadTime, 9);
        os.write(maxHTTPRedirectTimes, 10);
        os.write(speedSampleRate, 11);
        os.write(writeBufferSize, 12);
        os.write(notifyBufferSize, 13);
        os.write(writeDBBufferSize, 14);
        os.write(httpMethod, 15);
        os.write(maxChunkSize, 16);
    }

    public void readFrom(JceInputStream is) {
        // True marks netType as required, so a payload without tag 0 fails to decode.
        // ProtocolPackage.fromBytes then returns null.
        netType = is.read(netType, 0, true);
        minSegmentSize = is.read(minSegmentSize, 1, false);
        retryCount = is.read(retryCount, 2, false);
        retryInterval = is.read(retryInterval, 3, false);
        socketTimeout = is.read(socketTimeout, 4, false);
        connTimeout = is.read(connTimeout, 5, false);
        readBufferSize = is.read(readBufferSize, 6, false);
        maxThreadNum = is.read(maxThreadNum, 7, false);
        bIsThreadReuse = is.read(bIsThreadReuse, 8, false);
        ipSpeedDeadTime = is.read(ipSpeedDeadTime, 9, false);
        maxHTTPRedirectTimes = is.read(maxHTTPRedirectTimes, 10, false);
        speedSampleRate = is.read(speedSampleRate, 11, false);
        writeBufferSize = is.read(writeBufferSize, 12, false);
        notifyBufferSize = is.read(notifyBufferSize, 13, false);
        writeDBBufferSize = is.read(writeDBBufferSize, 14, false);
        httpMethod = is.readString(15, false);
        maxChunkSize = is.read(maxChunkSize, 16, false);
    }
}
