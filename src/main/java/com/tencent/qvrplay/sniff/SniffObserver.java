/*
 * Defines the callback for a finished sniff: the implementer gets the URL list plus a Bundle read
 * through the keys declared here, with the result code compared against CODE_OK and the 600x
 * codes.
 */
package com.tencent.qvrplay.sniff;

import android.os.Bundle;

import java.util.ArrayList;

public interface SniffObserver {
	public static final int CODE_OK = 200;
	public static final int CODE_ERROR_6001 = 6001;
	public static final int CODE_ERROR_6002 = 6002;
	public static final int CODE_ERROR_6003 = 6003;
	public static final int CODE_ERROR_6004 = 6004;
	public static final int CODE_ERROR_6005 = 6005;

	public static final String KEY_SNIFF_CODE = "sniff_code";
	public static final String KEY_CUR_INDEX = "cur_index";
	public static final String KEY_VR_TYPE = "vr_type";
	public static final String KEY_ALLOW_DOWNLOAD = "allow_download";
	
	public static final String KEY_CLARITY_NUM = "clarity_num";
	
	//请求的页面
	public static final String KEY_REQ_WEB_URL = "req_weburl";
	
	public static final String KEY_USER_AGENT = "ua";
	

	/**
	 * urlList can be null when the code is not CODE_OK, as VideoSniffPoster passes null with
	 * CODE_ERROR_6004.
	 */
	public void onSniffCompleted(ArrayList<String> urlList, Bundle extras);
}
