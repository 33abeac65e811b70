/*
 * Declares a LocalMedia subclass that adds no fields or methods, so it inherits everything.
 */
package com.tencent.qvrplay.local.app.model;

public class LocalAV extends LocalMedia {
}
