/*
 * Holds one search entry as a serializable bean with an id, keyword, count and time, filled either
 * by the four-argument constructor or by setters after the empty one.
 */
package com.tencent.qvrplay.model.bean;

import java.io.Serializable;

/**
 * record
 */
public class SearchRecord implements Serializable {
	
	/**
	 * Fixed so serialized records stay readable while fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String keyword;
	private int count;
	private long time;
	
	/**
	 * Leaves id, count and time at zero and keyword null until setters run.
	 */
	public SearchRecord() {}
	
	public SearchRecord(int id, String keyword, int count, long time) {
		this.id = id;
		this.keyword = keyword;
		this.count = count;
		this.time = time;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	@Override
	public String toString() {
		// A null keyword prints as the text null.
		return "SearchRecord [id=" + id + ", keyword=" + keyword
				+ ", count=" + count + ", time=" + time + "]";
	}
}
