package com.tencent.qvrplay.local.app.model;

/**
 * All fields are public and unchecked. title starts as "" while the other strings start as null.
 * mediaType is an int meant to hold one of the byte TYPE_ codes 1 to 5.
 */
public class LocalMedia {
    /**
     * Image type
     */
    public static final byte TYPE_IMAGE = 1;
    /**
     * Audio type
     */
    public static final byte TYPE_AUDIO = 2;
    /**
     * Video type
     */
    public static final byte TYPE_VIDEO = 3;
    /**
     * Ring type
     */
    public static final byte TYPE_RING = 4;
    /**
     * Document type
     */
    public static final byte TYPE_DOC = 5;
    /**
     * file path
     */
    public String path;
    /**
     * Resource Name
     */
    public String title = "";
    /**
     * MIME type
     */
    public String mimeType;
    /**
     * Date added
     */
    public long dateAdded;
    /**
     * Media type
     */
    public int mediaType;
    /**
     * Size
     */
    public long size;
    /**
     * File Name
     */
    public String displayName;

    /**
     * Album
     */
    public String album;
    /**
     * Duration
     */
    public long duration;
    /**
     * Thumbnail path
     */
    public String thumbnailPath;

}
