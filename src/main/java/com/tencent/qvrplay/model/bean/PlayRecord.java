/*
 * Pairs a local file path with a VideoPlayRecord. The fields are public, so they can be read or
 * assigned directly as well as through the getters and setters, which add no checks.
 */
package com.tencent.qvrplay.model.bean;

import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;

public class PlayRecord {
	public String filePath;
	public VideoPlayRecord videoPlayRecord;

	/**
	 * Both fields start null here.
	 */
	public PlayRecord() {
	}

	public PlayRecord(String filePath, VideoPlayRecord videoPlayRecord) {
		this.filePath = filePath;
		this.videoPlayRecord = videoPlayRecord;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public VideoPlayRecord getVideoPlayRecord() {
		return videoPlayRecord;
	}

	public void setVideoPlayRecord(VideoPlayRecord videoPlayRecord) {
		this.videoPlayRecord = videoPlayRecord;
	}

	@Override
	public String toString() {
		// String concatenation prints "null" while videoPlayRecord is null,
		// for example after the no-arg constructor.
		return "PlayRecord [mFilePath=" + filePath + ", mVideoPlayRecord=" + videoPlayRecord + "]";
	}
}
