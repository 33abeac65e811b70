/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.qvrplay.notification;

public class StatusBarConst {
}
