package com.tencent.qvrplay.component.image;

/**
 * Common type for key-value caches; declares no methods itself.
 */
public interface Cache<K, V> {
}
