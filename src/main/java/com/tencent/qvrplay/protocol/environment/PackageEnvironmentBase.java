/*
 * Abstract per-request hooks for outgoing Jce structs: the security level check, whether to
 * encrypt, the encode type, and a packing step that returns the struct to use.
 */
package com.tencent.qvrplay.protocol.environment;

import com.qq.taf.jce.JceStruct;

public abstract class PackageEnvironmentBase {
	
	public abstract IRequestSecurityLevelParam getSecurityLevelParam();
	
	public abstract boolean isEncryptRequired(JceStruct request);
	
	public abstract int getEncodeType(JceStruct request);
	
	public abstract JceStruct packRequest(JceStruct request);
}
