package com.tencent.qvrplay.local.app.model;

/**
 *
 * Ring information
 */
public class LocalRing extends LocalMedia {
    /**
     * Is it selected
     */
    public boolean selected;
}
