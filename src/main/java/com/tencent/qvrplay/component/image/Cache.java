/*
 * Declares key-value cache operations; DiskCache implements them with String keys and File values.
 */
package com.tencent.qvrplay.component.image;

/**
 * Common type for key-value caches.
 */
public interface Cache<K, V> {
    V get(K key);

    void put(K key, V value);

    void remove(K key);

    /**
     * DiskCache evicts least recently used entries until its size fits.
     */
    void trimTo(long maxSize);

    void clear();

    int size();

    int maxSize();
}
