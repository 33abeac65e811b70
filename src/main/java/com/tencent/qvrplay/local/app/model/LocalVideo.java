/*
 * Defines a LocalMedia subclass with no members of its own, only inherited behaviour.
 */
package com.tencent.qvrplay.local.app.model;

public class LocalVideo extends LocalMedia {
}
