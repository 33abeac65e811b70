/*
 * Reports the device's connection type and pushes changes to registered listeners.
 * getCurrentNetworkState queries ConnectivityManager on demand. NetworkBroadReceiver maps Wi-Fi
 * and connectivity broadcasts to the STATE_ codes and calls every listener. The listener list
 * drives registration: adding the first listener registers the receiver on the application
 * context, and removing the last one unregisters it. getInstance keeps one shared monitor, though
 * the public constructor can still create others.
 */
package com.tencent.qbvr.extension.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor
{
	
	/**
	 * The STATE_ values are opaque codes handed to listeners; the code here only compares them for
	 * equality.
	 */
	public static final int STATE_UNKNOWN = 12559;
	
	public static final int STATE_DISCONNECTED = 12560;
	
	public static final int STATE_MOBILE = 12561; 
	
	public static final int STATE_WIFI = 12562;
	
	public static final int STATE_WIFI_DISABLED = 12563; 
	
	public static final int STATE_WIFI_DISABLING = 12564; 
	
	private static NetworkMonitor instance;
	private static String TAG = "NetworkMonitor";
	
	private IntentFilter intentFilter=null;
	/**
	 * Prevents registering the same receiver twice and unregistering one that is not registered.
	 */
	private boolean registered=false;
	
	private NetworkBroadReceiver receiver=null;

	private List<NetworkChangedListener> listeners;
	
	private Context appContext;
	
	public NetworkMonitor(Context ctx)
	{
		listeners = new ArrayList<NetworkMonitor.NetworkChangedListener>();
		// Keeps the application context rather than the caller's, so the receiver registration
		// lives with the application context.
		appContext = ctx.getApplicationContext();
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * ctx.
	 */
	public static synchronized NetworkMonitor getInstance(Context ctx)
	{
		if (instance == null)
		{
			instance = new NetworkMonitor(ctx);
		}

		return instance;
	}

	public int getCurrentNetworkState()
	{
		int networkType = STATE_DISCONNECTED;

		ConnectivityManager cMan = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = cMan.getActiveNetworkInfo();
		
		// A connected network of any type other than Wi-Fi or mobile is reported as
		// STATE_DISCONNECTED, the same as having no active network.
		if( info != null && info.isConnected()) 
		{
			if(info.getType() == ConnectivityManager.TYPE_WIFI)
				networkType = STATE_WIFI;
			else if(info.getType() == ConnectivityManager.TYPE_MOBILE)
				networkType = STATE_MOBILE;
			else
				networkType = STATE_DISCONNECTED ;
		}
		else
		{
			networkType = STATE_DISCONNECTED ;
		}
			
		MyLog.debug(TAG, "getCurrentNetworkState:" + networkType);
		return networkType;
	}
	
	private void registerBroadcastReceiver()
	{		
		if(!registered)
		{
			MyLog.debug(TAG, "registerBroadcastReceiver");			
			if(intentFilter==null)
			{
				intentFilter=new IntentFilter();
				// This is the Wi-Fi network state action. The receiver has no branch for it, so
				// such broadcasts reach listeners as STATE_UNKNOWN.
				intentFilter.addAction("android.net.wifi.STATE_CHANGE");
				intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");//wifi开关变化
				intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			}
			if(receiver==null){
				receiver=new NetworkBroadReceiver();
			}
			appContext.registerReceiver(receiver,intentFilter);
			registered = true;
		}
	}
	
    private void unregisterBroadcastReceiver()
	{
		if(null != receiver && registered)
		{
			MyLog.debug(TAG,"unRegisterBroadcastReceiver");
			appContext.unregisterReceiver(receiver);
			registered = false;
		}
		
	}
	
    public void addNetworkChangedListener(NetworkChangedListener listener)
	{
		MyLog.debug(TAG, "addNetworkChangedListener");
		// Duplicates are ignored by equals, so a listener is notified once per broadcast however
		// often it is added.
		if(!listeners.contains(listener))
			listeners.add(listener);
		
		 if(!listeners.isEmpty()){
			 registerBroadcastReceiver();
		 }		
	}
	
    public void removeNetworkChangedListener(NetworkChangedListener listener)
	{
		MyLog.debug(TAG, "removeNetworkChangedListener");
		if(listeners.contains(listener)){
			listeners.remove(listener);
		}
		
		 // Removing a listener that was never added changes nothing unless the list is already
		 // empty; in that case unregisterBroadcastReceiver does nothing when no receiver is
		 // registered.
		 if(listeners.isEmpty()){
			 unregisterBroadcastReceiver();
		 }
	}
	
	public interface NetworkChangedListener
	{
		public void onNetworkStateChanged(int state);
	}
	
	public class NetworkBroadReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			int type = STATE_UNKNOWN;
			
			// WIFI_STATE_CHANGED maps only the disabling and disabled states; enabling and enabled
			// fall to STATE_UNKNOWN.
			if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				MyLog.debug(TAG, "wifiState-" + wifiState);
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLING:
					MyLog.debug(TAG, "wifiState-----WIFI_STATE_DISABLING");
					type = STATE_WIFI_DISABLING;				
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					MyLog.debug(TAG, "wifiState------WIFI_STATE_DISABLED");
					type = STATE_WIFI_DISABLED;				
					break;	
				default:
					type = STATE_UNKNOWN;					
					break;
				}
			}
			MyLog.debug(TAG, "intent.getAction(): " + intent.getAction());
			// Connectivity broadcasts set type to Wi-Fi or mobile when connected and to
			// STATE_DISCONNECTED when not. A connected network of another type leaves type at
			// STATE_UNKNOWN, unlike getCurrentNetworkState.
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
			
				if( info != null && info.isConnected()) 
				{
					if(info.getType() == ConnectivityManager.TYPE_WIFI)
						type = STATE_WIFI;
					else if(info.getType() == ConnectivityManager.TYPE_MOBILE)
					{	MyLog.debug(TAG, "NETWORK_MOBILE"); type = STATE_MOBILE;}
				}
				else
					type = STATE_DISCONNECTED ;			
			} 
		
			// Iterating over a copy lets a listener add or remove listeners inside its callback
			// without disturbing this loop; those changes apply from the next broadcast.
			List<NetworkChangedListener> snapshot = new ArrayList<NetworkChangedListener>(listeners);
			for (int i = 0, size = snapshot.size(); i < size; i++) 
			{
				NetworkChangedListener listener = snapshot.get(i);
				listener.onNetworkStateChanged(type);
			}			
		}		
	}
}
