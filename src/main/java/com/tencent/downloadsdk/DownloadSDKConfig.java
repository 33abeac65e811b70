/*
 * Holds process-wide static SDK settings and device identifiers that init fills once from the
 * context and the rest of the SDK reads, plus a task id counter and a guid kept in shared
 * preferences. DownloadManager setters overwrite channelId, netType, macAddress and maxRetry
 * directly, so the last writer wins.
 */
package com.tencent.downloadsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.beacon.event.UserAction;
import com.tencent.downloadsdk.utils.DeviceUtils;
import com.tencent.downloadsdk.utils.QUASetting;

public class DownloadSDKConfig
{
	public static boolean isOfficialEnv = false; //判断是否正式环境
	
	private static String qimei = ""; //QImei
	
	public static String ssoVersion = "";
	
	public static String macAddress = "";
	
	public static int netType;//当前网络类型
	
	public static String channelId = "";
	
	protected static final String SHARED_PREFERENCE_NAME = "TMAssistantSDKSharedPreference";
	
	public static int maxRetry = 0;
	
	public static String quas = "";//QUAS
		
	public static String androidId = "";
	
	public static int qdbh = 0;

	public static boolean enableLog = false;
	
	private static int taskIdCounter = 0;
	
	private static boolean initialized = false;
    
    /**
     * Synchronized so concurrent callers get distinct values; returns the current value and then
     * increments, starting at 0.
     */
    public static synchronized int nextTaskId()
    {
    	return taskIdCounter++;
    }
    
	/**
	 * After the first call the initialized flag makes later calls return at once, so values later
	 * set through DownloadManager setters are not overwritten; the counter is reset to 0 only
	 * here.
	 */
	public static void init(Context context) {

		if (initialized) {
			return;
		}

		UserAction.initUserAction(context);
		//ssoVersion
		ssoVersion = DeviceUtils.getVersionName(context);
		// mac address
		macAddress = DeviceUtils.getMacAddress(context);
		// net type
		netType = DownloadSettingInfo.getNetworkType();
		//QUAS
		QUASetting qas = new QUASetting(context);
		quas = qas.getQua();
		qdbh = 5007;
		//initial unique download task id
		taskIdCounter = 0;
		//android platform's id
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		initialized = true;
	}	
    /**
     * Skips a null context or empty guid; commit writes the value synchronously.
     */
    public static void savePhoneGuid(Context context, String guid)
    {
    	if(context == null)
    	{
    		return;
    	}
    	
    	if(TextUtils.isEmpty(guid))
    	{
    		return;
    	}
    	
    	SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    	if(sharedPreferences == null)
    	{
    		return;
    	}
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putString("TMAssistantSDKPhoneGUID", guid).commit();
    }

	/**
	 * Fetched lazily and cached; while the fetch gives empty or throws, the field stays empty and
	 * the next call tries again.
	 */
	public static String getQimei() {
		if (TextUtils.isEmpty(qimei)) {
			try {
				qimei = UserAction.getQIMEI();
			} catch (Exception e2){
				e2.printStackTrace();
			}
		}
		return qimei;
	}
    
    /**
     * Returns "" for a null context or when no guid has been saved.
     */
    public static String getPhoneGuid(Context context)
    {
    	if(context == null)
    	{
    		return "";
    	}
    	
    	String guid = "";
    	
    	SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    	if(sharedPreferences != null)
    	{
    		guid = sharedPreferences.getString("TMAssistantSDKPhoneGUID", "");
    	}
    	
    	return guid;
    }
}
