/*
 * Empty class with no fields or methods, so its instances hold no state.
 */
package com.tencent.qvrplay.model.bean;

public class VideoRecord {
}
