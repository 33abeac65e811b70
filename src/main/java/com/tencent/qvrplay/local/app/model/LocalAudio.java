/*
 * Declares an empty LocalMedia subtype, so instances behave exactly like LocalMedia instances.
 */
package com.tencent.qvrplay.local.app.model;

public class LocalAudio extends LocalMedia {
}
