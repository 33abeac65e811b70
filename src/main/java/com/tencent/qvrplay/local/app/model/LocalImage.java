package com.tencent.qvrplay.local.app.model;

/**
 *
 * Local image information
 */
public class LocalImage extends LocalMedia {
}
