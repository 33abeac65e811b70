/*
 * Mutable wrapper around a single CategoryInfo reference, null until one is given.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class CategoryInfoHolder {
	public CategoryInfo categoryInfo;

	public CategoryInfoHolder() {
	}

	public CategoryInfoHolder(CategoryInfo categoryInfo) {
		this.categoryInfo = categoryInfo;
	}
}
