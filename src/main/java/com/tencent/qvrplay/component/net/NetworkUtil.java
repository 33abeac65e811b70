/*
 * Detects the device's current network and caches it as a shared static NetInfo. The snapshot is
 * classified as no network, Wi-Fi, or a mobile APN chosen from the operator code, the radio type
 * and whether a system proxy host is set. getNetInfo and isNetworkAvailable detect lazily, only
 * while the cached APN is still UN_DETECT, and otherwise return the cache until refreshNetInfo
 * runs. detectNetInfo writes the networkAvailable flag as it runs, so that flag and the cached
 * snapshot change together.
 */
package com.tencent.qvrplay.component.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qvrplay.app.QQVRBrowserApp;

public class NetworkUtil
{

	public static final byte TYPE_CMCC = 1;
	public static final byte TYPE_CTCC = 2;
	public static final byte TYPE_WIFI = 3;
	public static final byte TYPE_OTHER = 4;

	public static final int OPERATOR_CMCC = 0;
	public static final int OPERATOR_UNICOM = 1;
	public static final int OPERATOR_TELECOM = 2;
	public static final int OPERATOR_UNKNOWN = -1;
	
	/**
	 * Written only by detectNetInfo; isNetworkAvailable forces a detection before reading it if
	 * none has run yet.
	 */
	private static boolean networkAvailable = true;
	/**
	 * Its UN_DETECT apn marks that no detection has run; every successful detection sets some
	 * other APN, so the lazy check fires at most once until an explicit refresh.
	 */
	private static NetInfo currentNetInfo = new NetInfo();
	private static boolean userOverride = false;

	/** network not available if there is no available active network */
	public static boolean isNetworkAvailable()
	{
		// Lazy first detection; after that the cached flag is returned even if connectivity has
		// since changed.
		if (currentNetInfo.apn == APN.UN_DETECT)
		{
			refreshNetInfo();
		}
		
		return networkAvailable;
	}
	

	/**
	 * Looks only at whether the system default proxy host is non-empty; the port is not examined.
	 */
	public static boolean isProxyEnabled()
	{
		String proxyHost = Proxy.getDefaultHost();
		
		return !TextUtils.isEmpty(proxyHost);
		
	}

	/**
	 * Tests Wi-Fi first, so APN.WIFI gives TYPE_WIFI (3), while NO_NETWORK or UNKNOWN match no
	 * branch and fall to TYPE_OTHER (4).
	 */
	public static int getNetworkType()
	{

		if (NetworkUtil.isWifi())
		{
			return TYPE_WIFI;
		}
		else if (NetworkUtil.isChinaTelecom())
		{
			return TYPE_CTCC;
		}
		else if (NetworkUtil.isChinaMobile())
		{
			return TYPE_CMCC;
		}
		else
		{
			return TYPE_OTHER;
		}

	}

	public static boolean isWifi()
	{
		return getApn() == APN.WIFI;
	}

	public static boolean isChinaMobile()
	{
		APN apn = getApn();
		// Includes UNINET and UNIWAP, which detectMobileNetInfo assigns for Unicom GPRS/EDGE, so
		// such a connection yields TYPE_CMCC in getNetworkType.
		return apn == APN.CMNET || apn == APN.CMWAP || apn == APN.UNINET || apn == APN.UNIWAP;
	}

	public static boolean isChinaTelecom()
	{
		APN apn = getApn();
		// WAP3G and NET3G come only from the Unicom 3G branch of detectMobileNetInfo, so those
		// connections count as true here.
		return apn == APN.CTWAP || apn == APN.CTNET || apn == APN.WAP3G || apn == APN.NET3G;
	}

	/**
	 * Returns the cached object itself; refreshNetInfo swaps in a new object rather than mutating
	 * this one, so a reference a caller already holds keeps the older snapshot.
	 */
	public static NetInfo getNetInfo()
	{
		if (currentNetInfo.apn == APN.UN_DETECT)
		{
			refreshNetInfo();
		}
		return currentNetInfo;
	}

	public static APN getApn()
	{
		return getNetInfo().apn;
	}

	/**
	 * Always re-detects using the context from QQVRBrowserApp.getInstance() and replaces the
	 * cache; networkAvailable is updated along the way.
	 */
	public static void refreshNetInfo()
	{
		currentNetInfo = detectNetInfo(QQVRBrowserApp.getInstance());
	}

	private static NetInfo detectNetInfo(Context context)
	{
		NetInfo netInfo = new NetInfo();

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = null;
		try
		{
			if (cm != null)
			{
				ni = cm.getActiveNetworkInfo();
			}

			// With no active network, or one reported unavailable, returns NO_NETWORK without
			// querying telephony.
			if (ni == null || !ni.isAvailable())
			{
				networkAvailable = false;
				netInfo.apn = APN.NO_NETWORK;
				return netInfo;
			}
		}
		catch (Exception e)
		{
			// fall through and detect the mobile network
		}

		// Any path that reaches here, including an exception during the lookup, counts as
		// available.
		networkAvailable = true;

		// Only Wi-Fi is special-cased; any other active type, or a null ni after an exception,
		// goes through operator-based detection.
		if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI)
		{
			netInfo.apn = APN.WIFI;
		}
		else
		{
			netInfo = detectMobileNetInfo(context);
		}

		return netInfo;
	}

	/**
	 * Combines three inputs: operator category, radio type and proxy presence. Within a category a
	 * proxy selects the WAP variant and no proxy the NET variant; unmatched combinations fall back
	 * to UNKNOW_WAP or UNKNOWN. Example: "46001" on HSPA with no proxy gives OPERATOR_UNICOM, then
	 * NET3G.
	 */
	private static NetInfo detectMobileNetInfo(Context context)
	{
		NetInfo netInfo = new NetInfo();
		boolean proxyEnabled = isProxyEnabled();
		netInfo.proxyEnabled = proxyEnabled;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// MCC+MNC string; getOperatorCategory treats null or empty as OPERATOR_UNKNOWN.
		netInfo.operatorName = tm.getNetworkOperator();
		netInfo.networkType = tm.getNetworkType();

		switch (getOperatorCategory(netInfo.operatorName))
		{
		case OPERATOR_CMCC:
			switch (netInfo.networkType)
			{
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
				if (proxyEnabled)
				{
					netInfo.apn = APN.CMWAP;
				}
				else
				{
					netInfo.apn = APN.CMNET;
				}
				break;
			default:
				if (proxyEnabled)
				{
					netInfo.apn = APN.UNKNOW_WAP;
				}
				else
				{
					netInfo.apn = APN.UNKNOWN;
				}
				break;
			}
			break;
		case OPERATOR_UNICOM:
			switch (netInfo.networkType)
			{
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
				if (proxyEnabled)
				{
					netInfo.apn = APN.UNIWAP;
				}
				else
				{
					netInfo.apn = APN.UNINET;
				}
				break;
			// Unicom 3G radio types get their own APN pair, separate from GPRS/EDGE.
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				if (proxyEnabled)
				{
					netInfo.apn = APN.WAP3G;
				}
				else
				{
					netInfo.apn = APN.NET3G;
				}
				break;
			default:
				if (proxyEnabled)
				{
					netInfo.apn = APN.UNKNOW_WAP;
				}
				else
				{
					netInfo.apn = APN.UNKNOWN;
				}
				break;
			}
			break;
		// For this category only the proxy matters; the radio type is ignored.
		case OPERATOR_TELECOM:
			if (proxyEnabled)
			{
				netInfo.apn = APN.CTWAP;
			}
			else
			{
				netInfo.apn = APN.CTNET;
			}
			break;
		default:
			if (proxyEnabled)
			{
				netInfo.apn = APN.UNKNOW_WAP;
			}
			else
			{
				netInfo.apn = APN.UNKNOWN;
			}
			break;
		}
		return netInfo;
	}

	/**
	 * Exact string match against a fixed table of codes, so "46002" gives OPERATOR_CMCC (0); null,
	 * empty or any unlisted code gives OPERATOR_UNKNOWN (-1).
	 */
	public static int getOperatorCategory(String operator)
	{
		if (TextUtils.isEmpty(operator))
		{
			return OPERATOR_UNKNOWN;
		}
		else if (operator.equals("46000") || operator.equals("46002")
				|| operator.equals("46007"))
		{
			return OPERATOR_CMCC;
		}
		else if (operator.equals("46001"))
		{
			return OPERATOR_UNICOM;
		}
		else if (operator.equals("46003"))
		{
			return OPERATOR_TELECOM;
		}
		return OPERATOR_UNKNOWN;
	}

	/**
	 * Process-wide flag shared by all callers; refreshNetInfo does not reset it.
	 */
	public static void setUserOverride(boolean enabled)
	{
		userOverride = enabled;
	}

	public static boolean isUserOverride()
	{
		return userOverride;
	}

	public static boolean isAirplaneModeOn(Context context)
	{
		// A missing setting defaults to 0 (off); only the exact value 1 counts as on.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
	}

}
