package com.tencent.qvrplay.component.image.transition;

/**
 * Where a loaded image came from.
 */
public enum DataSource {
    REMOTE,
    MEMORY_CACHE,
    DATA_DISK_CACHE,
    RESOURCE_DISK_CACHE
}
