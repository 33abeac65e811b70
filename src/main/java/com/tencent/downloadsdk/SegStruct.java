/*
 * Holds one byte range of a task's download: it starts at startPosition and spans totalLength
 * bytes, with doneLength counting bytes received and savedLength bytes written to the file. The
 * length fields are volatile so an update made on one thread is seen by others.
 */
package com.tencent.downloadsdk;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;

public class SegStruct
{
    public static String logTag = "SegStruct";
    public String taskId;
    public long segId;
    public String srcUrl;
    public String urlTag;
    public volatile long doneLength; // # of bytes received; start of the next buffer
    public volatile long savedLength; // # of bytes written to file
    public volatile long totalLength; // # of bytes in this block
    public long startPosition;
    public boolean busy = false;
    
    public APN apn;
    public long elapsedTime;
    public String errorInfo;
    public int retryCount;
    public long lastUpdateTime; // ms

    public SegStruct()
    {
        busy = false;
    }

    public SegStruct(String taskId, long segId, String srcUrl, long totalLength, long startPosition)
    {
        this.taskId = taskId;
        this.segId=segId;
        this.srcUrl=srcUrl;
        this.totalLength = totalLength;
        this.startPosition = startPosition;
        busy = false;
    }

    /**
     * Completion depends on received bytes, not saved ones; a zero-length segment never counts as
     * complete.
     */
    public boolean isComplete()
    {
        return (totalLength <= doneLength && totalLength > 0);
    }

    /**
     * Clamped at zero: totalLength 100 with doneLength 120 gives 0, not -20.
     */
    public long getRemainingLength()
    {
        long ret = totalLength - doneLength;
        if (ret < 0) {
        	ret = 0;
        }
        return ret;
    }
    
    public void dump() {
    	QLog.info(logTag, "segId: " + segId);
    	QLog.info(logTag, "\tmStartPosition: " + startPosition);
    	QLog.info(logTag, "\tmSegTotalLength: " + totalLength);
    	QLog.info(logTag, "\tmSegSavedLen: " + savedLength);
    	QLog.info(logTag, "\tmSrcURL: " + srcUrl);    	    	
    }
}
