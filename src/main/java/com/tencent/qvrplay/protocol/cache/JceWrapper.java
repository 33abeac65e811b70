/*
 * Pairs an int code with a Jce struct list, which JceCache.saveWrapper and loadWrapper encode to
 * and decode from one cache file.
 */
package com.tencent.qvrplay.protocol.cache;

import com.qq.taf.jce.JceStruct;

import java.util.List;

/**
 * 协议缓存的包装类
*/
public class JceWrapper {
	
    public int code = 0;
    
    public List<? extends JceStruct> items;
    
    public JceWrapper() {
    	
	}
    
    public JceWrapper(int code, List<? extends JceStruct> items) {
    	this.code = code;
    	this.items = items;
	}
    
}
