/*
 * Supplies a count of download URLs and looks one up by index.
 */
package com.tencent.downloadsdk;

public interface IURLSelector {
	public int getURLCount();
	public String getURL(int idx);
}
