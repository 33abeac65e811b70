package com.tencent.qvrplay.protocol.environment;

/**
 * 应用程序环境信息
 *
 */
public abstract class ApplicationEnvironmentBase {

}
