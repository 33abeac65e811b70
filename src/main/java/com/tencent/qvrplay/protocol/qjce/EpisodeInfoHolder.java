/*
 * Wraps one publicly settable EpisodeInfo reference, null until assigned.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class EpisodeInfoHolder {

	public EpisodeInfo value;

	public EpisodeInfoHolder() {
	}

	public EpisodeInfoHolder(EpisodeInfo value) {
		this.value = value;
	}
}
