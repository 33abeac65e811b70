/*
 * Divides a download of known length into segments and hands them out to worker threads. The
 * constructor reloads saved segments for the task, discards them if their lengths no longer add up
 * to the file length, and otherwise splits them further up to mMaxThreadNum; a fresh task is cut
 * into equal ranges. splitLargestSegment gives the back half of the largest remaining range to a
 * new segment, and pickIdleSegment returns a segment that is neither busy nor complete. Both rely
 * on remainingComparator to put idle work first and are synchronized on this object.
 */
package com.tencent.downloadsdk;

import com.tencent.downloadsdk.storage.table.SegFileTable;
import com.tencent.qvrplay.component.log.QLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SegStragey {
	public static final String logTag = "SegStragey";

	private ArrayList<SegStruct> segList;
	private long nextSegId = 0;
	private String taskId;
	private IURLSelector urlSelector;
	private long savedLength;

	private DownloadSettingInfo downloadSetting;

	/**
	 * Idle segments sort before busy ones; idle ones are ordered incomplete first, busy ones by
	 * larger remaining length first. Example order: idle incomplete, idle complete, busy with 5 MB
	 * left, busy with 1 MB left.
	 */
	private Comparator<SegStruct> remainingComparator = new Comparator() {

		public int compareByRemaining(SegStruct e1, SegStruct e2) {
			// idle segments first; busy ones ordered by remaining length
			if (e1.busy != e2.busy) {
				if (e1.busy)
					return 1;
				else
					return -1;
			} else {
				int diff = Long.signum(e2.getRemainingLength() - e1
						.getRemainingLength());
				if (!e1.busy) {
					if (e1.isComplete() == e2.isComplete())
						diff = 0;
					else if (!e1.isComplete())
						diff = -1;
					else
						diff = 1;
				}
				return diff;
			}
		}

		public int compare(Object arg0, Object arg1) {
			return compareByRemaining((SegStruct) arg0, (SegStruct) arg1);
		}
	};

	/**
	 * Sorts by descending segId, so get(0) holds the largest id: ids 3, 7, 5 become 7, 5, 3.
	 */
	private Comparator<SegStruct> segIdComparator = new Comparator() {

		public int compareBySegId(SegStruct e1, SegStruct e2) {
			return (int) (e2.segId - e1.segId);
		}

		public int compare(Object arg0, Object arg1) {
			return compareBySegId((SegStruct) arg0, (SegStruct) arg1);
		}
	};

	public SegStragey(String taskId, DownloadSettingInfo downloadSetting,
			long fileLength, IURLSelector urlSelector) {
		if (taskId == null || downloadSetting == null || fileLength <= 0) {
			throw new IllegalArgumentException("taskId: " + taskId
					+ " downloadSetting: " + downloadSetting + " fileLength: "
					+ fileLength);
		}
		this.taskId = taskId;
		this.urlSelector = urlSelector;
		this.downloadSetting = downloadSetting;
		SegFileTable segFileTable = new SegFileTable();
		this.segList = segFileTable.querySegStructsByTaskId(taskId);
		if (this.segList == null) {
			this.segList = new ArrayList<SegStruct>();
		}
		QLog.info(logTag, "task id:" + this.taskId + " load segFileTable size: "
				+ this.segList.size());
		QLog.info(logTag, "task id:" + this.taskId + " load segFileTable:"
				+ this.segList.toString());
		if (!this.segList.isEmpty()) {
			Collections.sort(this.segList,
					(Comparator<? super SegStruct>) segIdComparator);
			// New segments continue numbering after the highest stored id, e.g. 8 when the largest
			// is 7.
			nextSegId = this.segList.get(0).segId + 1;

			long totalLength = 0;
			for (int i = 0; i < this.segList.size(); i++) {
				// Sums what was already written so the caller can resume progress from it.
				savedLength += this.segList.get(i).savedLength;
				totalLength += this.segList.get(i).totalLength;
			}
			// Stored segments must cover exactly fileLength; otherwise the records are deleted and
			// the task starts from zero.
			if (fileLength != totalLength) {
				// file size changed. redownload
				this.segList.clear();
				segFileTable.deleteByTaskId(taskId);
				savedLength = 0;
			}
		}

		if (!this.segList.isEmpty()) {
			QLog.error(logTag, "task id:" + this.taskId + "! mSegList.isEmpty()");
			// Splits saved segments until there are mMaxThreadNum of them, stopping early when
			// half the first-sorted segment's remainder is below mMinSegmentSize.
			for (int i = this.segList.size(); i < this.downloadSetting.mMaxThreadNum; i++) {
				// One more new segment to fill mMaxThreadNum segment
				Collections.sort(this.segList,
						(Comparator<? super SegStruct>) remainingComparator);

				SegStruct theBiggestSegment = this.segList.get(0);

				long remainLen = theBiggestSegment.getRemainingLength();

				long newSegLen = remainLen / 2;
				if (newSegLen < this.downloadSetting.mMinSegmentSize) {
					break;
				}
				// Cutting the old segment by half its remainder keeps its end at or above
				// doneLength, so the new segment only covers bytes not yet received.
				theBiggestSegment.totalLength -= newSegLen;

				long newSegPos = theBiggestSegment.startPosition
						+ theBiggestSegment.totalLength;

				this.segList.add(new SegStruct(this.taskId, this.nextSegId++,
						this.urlSelector.getURL(0), newSegLen, newSegPos));

			}

			QLog.error(logTag, "task id:" + this.taskId + " after reseg:"
					+ this.segList.toString());
		} else {
			// One segment covers the whole file when only one thread is allowed, the file is at
			// most twice the minimum segment size, or no positive minimum is set, which also keeps
			// the division below from dividing by zero.
			if (downloadSetting.mMaxThreadNum <= 1
					|| (fileLength <= 2 * downloadSetting.mMinSegmentSize)
					|| (downloadSetting.mMinSegmentSize <= 0)) {
				SegStruct newSeg = new SegStruct(taskId, nextSegId++,
						urlSelector.getURL(0), fileLength, 0);
				this.segList.add(newSeg);
			} else {
				// Segment number is fileLength / mMinSegmentSize, at most
				// mMaxThreadNum
				long segCnt = fileLength / downloadSetting.mMinSegmentSize;
				if (segCnt <= 0) {
					segCnt = 1;
				}
				if (segCnt >= downloadSetting.mMaxThreadNum) {
					segCnt = downloadSetting.mMaxThreadNum;
				}

				// Example: fileLength 10, mMinSegmentSize 2, mMaxThreadNum 3 gives segCnt 5,
				// capped to 3, segLen 3, and ranges at 0 (3 bytes), 3 (3 bytes) and 6 (4 bytes),
				// the last taking the remainder.
				long segLen = fileLength / segCnt;

				for (int i = 0; i < segCnt; i++) {
					if (i == segCnt - 1)// last segment
					{
						SegStruct newSeg = new SegStruct(taskId, nextSegId++,
								urlSelector.getURL(0), fileLength - i * segLen,
								i * segLen);
						this.segList.add(newSeg);
					} else {
						SegStruct newSeg = new SegStruct(taskId, nextSegId++,
								urlSelector.getURL(0), segLen, i * segLen);
						this.segList.add(newSeg);
					}
				}
			}
		}

	}

	public long getSavedLength() {
		return savedLength;
	}

	/**
	 * Returns null when thread reuse is off, there are no segments, or half of the largest
	 * remainder is below mMinSegmentSize; otherwise returns the segment sorting first after the
	 * split, which is an idle incomplete one since the new segment is one.
	 */
	public synchronized SegStruct splitLargestSegment() {
		// split the segment with the largest remaining length.
		QLog.info(logTag, "reseg()");

		if (!downloadSetting.mbIsThreadReuse)
			return null;

		if (this.segList.isEmpty())
			return null;

		int oldSize = this.segList.size();

		Collections.sort(this.segList,
				(Comparator<? super SegStruct>) remainingComparator);

		SegStruct theBiggestSegment = this.segList.get(0);
		// The scan finds the largest remainder among all segments, busy or idle, since the sort
		// puts idle ones first.
		for (SegStruct seg : this.segList) {
			if (seg.getRemainingLength() > theBiggestSegment.getRemainingLength())
				theBiggestSegment = seg;
		}

		// Locks the chosen segment while its totalLength is cut, e.g. start 0, total 20 MB, done
		// 10 MB: 5 MB is split off, the segment ends at 15 MB and the new one covers 15 to 20 MB.
		synchronized (theBiggestSegment) {
			long remainLen = theBiggestSegment.getRemainingLength();

			long newSegLen = remainLen / 2;
			if (newSegLen < downloadSetting.mMinSegmentSize) {
				return null;
			}
			theBiggestSegment.totalLength -= newSegLen;
			long newSegPos = theBiggestSegment.startPosition
					+ theBiggestSegment.totalLength;
			this.segList.add(new SegStruct(taskId, nextSegId++,
					this.urlSelector.getURL(0), newSegLen, newSegPos));
		}
		if (oldSize == this.segList.size()) {
			return null;
		} else {
			Collections.sort(this.segList,
					(Comparator<? super SegStruct>) remainingComparator);
			theBiggestSegment = this.segList.get(0);
		}
		return theBiggestSegment;
	}

	/**
	 * Returns null unless the first segment after sorting is idle and incomplete; since idle
	 * incomplete segments sort first, null means none exists.
	 */
	public synchronized SegStruct pickIdleSegment()
	// pick the segment which is not busy and not complete, if it sorts first
	{
		if (this.segList.isEmpty())
			return null;

		Collections.sort(this.segList,
				(Comparator<? super SegStruct>) remainingComparator);
		SegStruct curSeg = this.segList.get(0);
		if (curSeg == null)
			return null;

		if ((curSeg.busy) || (curSeg.isComplete()))
			return null;

		return curSeg;
	}
}
