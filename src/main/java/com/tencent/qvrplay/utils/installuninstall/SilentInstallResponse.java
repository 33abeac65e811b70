/*
 * Plain holder for a silent install's outcome: finished flag, success flag and message.
 */
package com.tencent.qvrplay.utils.installuninstall;

public class SilentInstallResponse {
	public boolean isFinished;
	public boolean success;
	public String message;
}
