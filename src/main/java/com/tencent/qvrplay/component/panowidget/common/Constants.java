/*
 * Holds one shared integer constant, DEFAULT_MODE, with value 2.
 */
package com.tencent.qvrplay.component.panowidget.common;

public class Constants {
	public static final int DEFAULT_MODE = 2;
}
