/*
 * Lets callers test a requested level, such as LEVEL_NONE or LEVEL_BASIC, through checkLevel.
 */
package com.tencent.qvrplay.protocol.environment;

/**
 * 请求安全等级的配置类
*/
public interface IRequestSecurityLevelParam {
	
	public static final int LEVEL_NONE 			= 0;
	public static final int LEVEL_BASIC 		= 1;
	
	/**
	 * 检测请求安全等级
	 * @return boolean
	 */
	public boolean checkLevel(int requestLevel);
	
}
