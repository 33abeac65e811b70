package com.tencent.qvrplay.component.image;

/**
 * Type only; Group matches requests against it by identity.
 */
public interface ImageLoadListener {
}
