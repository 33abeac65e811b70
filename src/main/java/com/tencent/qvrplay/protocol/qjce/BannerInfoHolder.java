/*
 * Mutable wrapper around a single BannerInfo reference, left null by the no-argument constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class BannerInfoHolder {
	public BannerInfo bannerInfo;

	public BannerInfoHolder() {
	}

	public BannerInfoHolder(BannerInfo bannerInfo) {
		this.bannerInfo = bannerInfo;
	}
}
