/*
 * Loads the native player libraries from the video-decode plugin and decides which decode path the
 * player should use: software, MediaCodec, hardware or both. getDecodeType runs
 * probeDecodeCommand, which first honours decode commands from VideoSettings. It then parses the
 * plugin's ext string, either '#'-separated JSON objects or plain-text markers, into hwResult and
 * mcResult and folds them into one code. On mode 0, onPrepareFinished calls loadPluginSo, which
 * loads the software libraries once and then the hardware library when the decode type asks for
 * it, recording progress as bits in decodeFlags. A single shared instance holds this state,
 * including a cache of the last ext string and its result.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.common.plugin.PluginStatBehavior;
import com.tencent.common.plugin.QBPluginItemInfo;
import com.tencent.common.utils.Base64;
import com.tencent.common.utils.CpuInfoUtils;
import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.browser.export.media.IMediaPlayer;
import com.tencent.mtt.video.export.VideoEngine;
import com.tencent.mtt.video.internal.utils.SdkVersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WonderPlayerSoSession extends PluginLoader
{
    public class LibEntry
    {
        public IMediaPlayer.DecodeType decodeType;
        public String libName;

        public LibEntry(String libName, IMediaPlayer.DecodeType decodeType)
        {
            this.decodeType = decodeType;
            this.libName = libName;
        }
    }

    private static final String TAG = "WonderPlayerSoSession";
    private static final String WDPTAG = "WDP:";

    public static WonderPlayerSoSession instance = null;
    Context context = null;
    List<LibEntry> libraries = new ArrayList<LibEntry>();
    protected Throwable lastThrowable;
    /**
     * hwResult and mcResult start at 10 and are only overwritten by the parsers, never reset, so a
     * later parse that skips one kind keeps the earlier value.
     */
    int hwResult = 10;
    int mcResult = 10;
    private boolean firstRun = true;
    private boolean softwareForced = false;

    /**
     * Bit 1 is set once the software libraries load and bit 2 once the hardware library loads.
     */
    private int decodeFlags = 0;
    private String lastExtInfo = "";
    /**
     * 99 marks that no parse result is cached yet; lastExtInfo holds the ext string that the
     * cached result came from.
     */
    int lastDecodeResult = 99;

	private WonderPlayerSoSession(Context context)
	{
		super(context);
		this.context = context;
	}

	public static WonderPlayerSoSession getInstance(Context context)
	{
		// The first caller's context is kept; contexts passed by later callers are ignored.
		if (instance == null)
		{
			instance = new WonderPlayerSoSession(context);
		}
		return instance;
	}

	private QBPluginItemInfo getPluginInfo()
	{
		QBPluginItemInfo info = null;
		try
		{
			info = pluginService.getPluginInfo(getPluginId(), 2);
		}
		catch (RemoteException re)
		{
			re.printStackTrace();
		}
		return info;
	}

	public boolean isHardwareAllowed()
	{
		// True once both the software and hardware bits are set; otherwise hardware decode types
		// still need both bits and other types only need bit 1, so flags 1 with MEDIACODEC gives
		// true. Calling getDecodeType here re-runs the probe and its stat reporting unless the CPU
		// type is 6.
		if (hasFlag(decodeFlags, 3))
		{
			return true;
		}
		else
		{
			IMediaPlayer.DecodeType decodeType = getDecodeType();
			if (decodeType == IMediaPlayer.DecodeType.HARDWARE || decodeType == IMediaPlayer.DecodeType.HWANDMC)
				return hasFlag(decodeFlags, 3);
			else
				return hasFlag(decodeFlags, 1);
		}
	}

	public int getPackageSize()
	{
		int packageSize = 0;
		if (pluginInfo != null)
		{
			try
			{
				// A null or non-numeric size throws NumberFormatException and leaves 0.
				packageSize = Integer.parseInt(pluginInfo.mPackageSize);
			}
			catch (NumberFormatException nfe)
			{
				nfe.printStackTrace();
			}
		}
		return packageSize;
	}

	public void releasePlugin(PluginTask task, boolean withSelf)
	{
		super.removePluginTask(task);
		// true stops the plugin service task for this plugin; false only unregisters this object
		// as its listener.
		if (withSelf)
		{
			pluginService.stopPluginTask(getPluginId(), 2);
		}
		else
		{
			pluginService.removePluginListner(getPluginId(), 2, this);
		}
	}

	public void loadPlugin(PluginTask task, boolean wifiMode)
	{
		super.addPluginTask(task, wifiMode);
	}

	public int isNeedDownload()
	{
		return pluginService.isPluginNeedDownload(getPluginId(), 1, 2);
	}

	public String getUnzipDir(int decodeType)
	{
		String dir = "";
		// The decodeType argument is not used; the result is the unzip folder with a trailing
		// separator, or an empty string when it is unknown.
		if (pluginInfo != null && !TextUtils.isEmpty(pluginInfo.mUnzipDir))
		{
			dir = pluginInfo.mUnzipDir + File.separator;		
		}
		return dir;
	}

    private IMediaPlayer.DecodeType getDecodeType()
    {
        IMediaPlayer.DecodeType type = IMediaPlayer.DecodeType.SOFTWARE;
        int nCpuType = CpuInfoUtils.getCPUType();
        if (nCpuType == 6)
        {
            // disable hw decoder on x86
            type.setExtravalue(15);
        }
        else
        {
            int result = probeDecodeCommand();
            // Codes under 10 pick a MediaCodec-based type: 5 gives HWANDMC, 2 or less gives
            // HARDWARE, and others such as 3 or 4 give MEDIACODEC. Codes of 10 and above, such as
            // 11 or 19 from the parsers, give SOFTWARE.
            if (result < 10)
            {
                type = IMediaPlayer.DecodeType.MEDIACODEC;
                if (result == 5)
                {
                    type = IMediaPlayer.DecodeType.HWANDMC;
                }
                else if (result <= 2)
                {
                    type = IMediaPlayer.DecodeType.HARDWARE;
                }
            }
            else
            {
                type = IMediaPlayer.DecodeType.SOFTWARE;
            }
            type.setExtravalue(result);

            LogUtils.d(TAG, "getDecodeType return " + type);
        }
        return type;
    }

    private int probeDecodeCommand()
    {
        int result = 1;
        VideoEngine.getInstance();
        // Outside third-call mode the VideoSettings commands win: a hard-decode command of 1 or
        // more returns 1 (HARDWARE), and an MC command above 0 returns 4 (MEDIACODEC). Exceptions
        // from either lookup are swallowed and the next check runs.
        if (!VideoEngine.sTbsThirdcallMode)
        {
            try
            {
                int nVideoHardDecodeCmd = com.tencent.mtt.video.internal.engine.VideoSettings.getInstance().getVideoHardDecodeCmd();
                LogUtils.d("HardDecode", "videoHardDecodeCmd = " + nVideoHardDecodeCmd);
                if (nVideoHardDecodeCmd >= 1)
                {
                    result = 1;
                    PluginStatBehavior.setPluginExtInfo("com.tencent.qb.plugin.videodecode",
                            PluginStatBehavior.OP_TYPE_PLUGIN_USE, "videoHardDecodeCmd:" + nVideoHardDecodeCmd);
                    return result;
                }
            }
            catch (Exception e)
            {
            }

            try
            {
                int nMcCmd = com.tencent.mtt.video.internal.engine.VideoSettings.getInstance().getVideoMCDecodeCmd();
                LogUtils.d(TAG, "videoMCDecodeCmd = " + nMcCmd);
                if (nMcCmd > 0)
                {
                    result = 4;
                    PluginStatBehavior.setPluginExtInfo("com.tencent.qb.plugin.videodecode",
                            PluginStatBehavior.OP_TYPE_PLUGIN_USE, "videoMCDecodeCmd:" + nMcCmd);
                    return result;
                }
            }
            catch (Exception e)
            {
            }
        }

        QBPluginItemInfo pluginInfo = getPluginInfo();
        // Without plugin info or a package name the code is 17, which maps to SOFTWARE.
        if (pluginInfo == null || TextUtils.isEmpty(pluginInfo.mPackageName))
        {
            result = 17;
        }
        else if (lastExtInfo.equals(pluginInfo.mExt) && lastDecodeResult != 99)
        {
            // ext info unchanged, reuse the last result
            String decodeInfo = "";
            // Stats are still reported when the cached code is reused, tagged "ext1:" instead of
            // "ext:".
            String extInfoBase64 = "";
            if (!TextUtils.isEmpty(pluginInfo.mExt))
            {
                extInfoBase64 = Base64.encode(pluginInfo.mExt.getBytes());
            }
            decodeInfo = "ext1:" + extInfoBase64 + "#dis:" + SdkVersionUtils.getBuildDisplay()
                    + " #result:" + lastDecodeResult + "#pluginVers:"
                    + pluginInfo.mVersion + "#pluginmd5:" + pluginInfo.mMd5;
            LogUtils.d("XXXXX", "supp  setPluginExtInfo decodeInfo:" + decodeInfo);
            result = lastDecodeResult;
            PluginStatBehavior.setPluginExtInfo("com.tencent.qb.plugin.videodecode",
                    PluginStatBehavior.OP_TYPE_PLUGIN_USE, decodeInfo);
        }
        else
        {
            String extInfo = pluginInfo.mExt;
            // A null ext is cached as "", but because equals(null) is false, a null ext is parsed
            // again on every call.
            lastExtInfo = extInfo == null ? "" : extInfo;
            LogUtils.d(TAG, "supportHW , extInfo:" + extInfo);
            result = parseExtInfo(extInfo);

            String decodeInfo = "";
            String extInfoBase64 = "";
            if (!TextUtils.isEmpty(extInfo))
            {
                extInfoBase64 = Base64.encode(extInfo.getBytes());
            }
            decodeInfo = "ext:" + extInfoBase64 + "#dis:" + SdkVersionUtils.getBuildDisplay()
                    + "#result:" + result + "#pluginVers:"
                    + pluginInfo.mVersion + "#pluginmd5:" + pluginInfo.mMd5;
            LogUtils.d("XXXXX", "supp  setPluginExtInfo decodeInfo:" + decodeInfo);
            PluginStatBehavior.setPluginExtInfo("com.tencent.qb.plugin.videodecode",
                    PluginStatBehavior.OP_TYPE_PLUGIN_USE, decodeInfo);
            lastDecodeResult = result;
            LogUtils.d(TAG, "supportHW , sw");
        }
        return result;
    }

	private void parseExtString(String extInfo)
	{
		LogUtils.d(TAG, "pareExtString");
		// Handles one '#' segment in the plain-text format; "hw" is checked before "mediacodec",
		// so a segment containing both only updates hwResult.
		if (TextUtils.isEmpty(extInfo)) return;

		if (extInfo.contains("hw"))
		{
			//hw
			String tempAd = "AD=" + Build.VERSION.RELEASE;
			String tempRom = "ROM=" + Build.VERSION.INCREMENTAL;
			String tempDis = "DIS=" + SdkVersionUtils.getBuildDisplay();
			// Matches are plain substring tests, so release "5.0" also matches a segment holding
			// "AD=5.0.1". The first match decides 11, 12, 13 or 14, and no match sets 0.
			if (extInfo.contains(tempAd))
			{
				hwResult = 11;
			}
			else if(extInfo.contains(tempRom))
			{
				hwResult = 12;
			}
			else if(extInfo.contains(tempDis))
			{
				hwResult = 13;
			}
			else if(checkCpuLimit(extInfo, ""))
			{
				hwResult = 14;
			}
			else
			{
				//default
				hwResult = 0;
			}
		}
		else if (extInfo.contains("mediacodec"))
		{
			//mc
			String tempAdMc = "AD_MC=" + Build.VERSION.RELEASE;
			String tempRomMc = "ROM_MC=" + Build.VERSION.INCREMENTAL;
			String tempDisMc = "DIS_MC=" + SdkVersionUtils.getBuildDisplay();
			// Any MC marker, or a matching "BLimit_MC" limit, sets 2; no match sets 3.
			if (extInfo.contains(tempAdMc) || extInfo.contains(tempRomMc) || extInfo.contains(tempDisMc) || checkCpuLimit(extInfo, "_MC"))
			{
				mcResult = 2;
			}
			else
			{
				mcResult = 3;
			}
		}
	}

	private int parseExtInfo(String extInfo)
	{
		int extraValue;
		LogUtils.d(TAG, "parseExtInfo");
		if (TextUtils.isEmpty(extInfo))
		{
			extraValue = 10;
		}
		else
		{
			// Each '#' segment is first tried as JSON; the loop stops at the first segment that is
			// not JSON, and empty segments count as JSON.
			String[] tempExtInfoArray = extInfo.split("#");
			boolean hasJson = true;
			if (tempExtInfoArray != null)
			{
				String Os = Build.VERSION.RELEASE;
				String sdkdis = SdkVersionUtils.getBuildDisplay();
				for (String tempExtInfo : tempExtInfoArray)
				{
					hasJson = parseDecodeJson(tempExtInfo, Os, sdkdis);
					if (!hasJson)
						break;
				}

				// If any segment failed JSON parsing and the whole string mentions "hw" or
				// "mediacodec", every segment is also run through the plain-text parser.
				if (!hasJson && !TextUtils.isEmpty(extInfo) && (extInfo.contains("hw") || extInfo.contains("mediacodec")))
				{
					for (String tempExtInfo : tempExtInfoArray)
					{
						parseExtString(tempExtInfo);
					}
				}

				// The two results are folded as follows: mc 3 with hw 0 gives 5 (HWANDMC), mc 3
				// otherwise gives 3, mc 2 gives 2 when hw is 0 and hw otherwise, and any other mc
				// gives hw. With both still at 10 the result is 10 (SOFTWARE).
				if (mcResult == 3)
				{
					if (hwResult == 0)
					{
						extraValue = 5;
					}
					else
					{	///mc or hw 
						extraValue = mcResult;
					}
				}
				else if (mcResult == 2)
				{
					extraValue = hwResult == 0 ? 2 : hwResult;
				}
				else
				{
					extraValue = hwResult;
				}
			}
			else
			{
				extraValue = 10;
			}
			LogUtils.d(TAG, "TTTTTTTTTTT test , extraValue = " + extraValue);
		}
		return extraValue;
	}

	private boolean parseDecodeJson(String extInfo, String os, String sdkdis)
	{
		if (TextUtils.isEmpty(extInfo)) return true;

		JSONObject extInfoJson = null;
		try
		{
			extInfoJson = new JSONObject(extInfo);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}

		if (extInfoJson != null)
		{
			String type = "";
			try
			{
				// A missing "dectype" throws and leaves type empty, so the object changes nothing
				// but still counts as JSON.
				type = extInfoJson.getString("dectype");
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			if (!TextUtils.isEmpty(type))
			{
				// For example, {"dectype":"mc","ad":"4.4,5.0"} on release 5.0 sets mcResult to 2,
				// and without a match it is 3. A type ending in "sf" sets hwResult to 0, or to 19
				// when matched.
				if (type.equals("mc"))
				{
					//mc
					mcResult = 3;
					if (containsValue(extInfoJson, "dis", sdkdis) || containsValue(extInfoJson, "ad", os) || checkCpuLimitJson(extInfoJson))
					{
						mcResult = 2;
					}

				}
				else if (type.endsWith("sf"))
				{
					//hw
					hwResult = 0;

					if (containsValue(extInfoJson, "dis", sdkdis) || containsValue(extInfoJson, "ad", os) || checkCpuLimitJson(extInfoJson))
					{
						hwResult = 19;
					}
				}
			}
		}
		return true;
	}

	private boolean checkCpuLimit(String extString , String postfix)
	{
		LogUtils.d(TAG, "checkCPUTypeLimited  extInfo = " + extString);
		// Needs both the "BLimit<postfix>=" tag and that tag followed by the CPU width. For
		// example, "BLimit_MC=64" matches when the CPU type is 18, while any other type looks for
		// "32".
		String limitTag = "BLimit" + postfix + "=";
		if (extString.contains(limitTag))
		{
			int type = CpuInfoUtils.getCPUType();
			String tag = limitTag;
			if (type == 18)
			{
				LogUtils.d(TAG, "checkCPUTypeLimited 64bite");
				tag += "64";
			}
			else
			{
				LogUtils.d(TAG, "checkCPUTypeLimited 32bite__" + type);
				tag += "32";
			}
			if(extString.contains(tag))
			{
				return true;
			}
		}
		return false;
	}

	private boolean checkCpuLimitJson(JSONObject obj)
	{
		int type = CpuInfoUtils.getCPUType();
		// Type 18 checks "64", type 2 checks "x86", and every other type checks "32" against the
		// comma list under "blimit".
		String val = "32";
		if (type == 18)
		{
			LogUtils.d(TAG, "checkCPUTypeLimited 64bite");
			containsValue(obj, "blimit", "64");
			val = "64";
		}

		if (type == 2)
		{
			LogUtils.d(TAG, "checkCPUTypeLimited x86__" + type);
			val = "x86";
		}
		LogUtils.d(TAG, "checkCPUTypeLimited 32bite__" + type);
		return containsValue(obj, "blimit", val);
	}

	private boolean containsValue(JSONObject jsonObject, String key, String value)
	{
		String str = "";
		try
		{
			if (jsonObject.has(key))
				str = jsonObject.getString(key);
		}
		catch (Exception e)
		{
		}
		if (!TextUtils.isEmpty(str))
		{
			try
			{
				// Entries must equal the value exactly, so "4.4, 5.0" does not match "5.0" because
				// of the space; a missing key gives false.
				String[] arr = str.split(",");
				for (int i = 0; i < arr.length; ++i)
				{
					if (value.equals(arr[i]))
					{
						return true;
					}
				}
			}
			catch (Throwable t)
			{
			}
		}
		return false;
	}

    public IMediaPlayer.DecodeType getPlayerDecodeType()
    {
        if (context != null)
        {
            // The forced-software setting is read only on the first call made with a context and
            // is then reset to false in VideoSettings. It stays in effect for this instance's
            // whole life but is consumed only once.
            if (firstRun)
            {
                softwareForced = com.tencent.mtt.video.internal.engine.VideoSettings.getInstance().isSoftwareDecodeForced();
                if (softwareForced)
                {
                    com.tencent.mtt.video.internal.engine.VideoSettings.getInstance().setSoftwareDecodeForced(false);
                }
            }
            firstRun = false;
        }
        return softwareForced ? IMediaPlayer.DecodeType.SOFTWARE : getDecodeType();
    }

	public boolean isNaluSupported(int hitHW)
	{
		boolean ret = false;

		QBPluginItemInfo info = getPluginInfo();

		String extInfo = "";
		if (info != null) extInfo = info.mExt;

		// The ext marker "nalu" turns this on; otherwise the VideoSettings value decides.
		if (!TextUtils.isEmpty(extInfo) && extInfo.contains("nalu"))
		{
			ret = true;
		}
        else
        {
            ret = com.tencent.mtt.video.internal.engine.VideoSettings.getInstance().getVideoHWNalu();
            LogUtils.d(TAG, WDPTAG +" WonderPlayerSoSession getVideoHWNalu ret = " + ret);
        }
		return ret;
	}

	public boolean isSlswSupported(int hitHW)
	{
		boolean ret = false;
		QBPluginItemInfo info = getPluginInfo();
		if (info != null)
		{
			String extInfo = info.mExt;
			if (!TextUtils.isEmpty(extInfo))
			{
				// The test is case-sensitive: only "SLSW" in the ext string counts.
				ret = extInfo.contains("SLSW");
			}
		}
		return ret;
	}

    private boolean hasFlag(int flags, int flag)
    {
        boolean ret = false;
        switch (flag)
        {
            // Flag 0 means any bit is set; other flags need all their bits, so hasFlag(1, 3) is
            // false and hasFlag(3, 2) is true.
            case 0:
                ret = (flags > 0);
                break;

            default:
                ret = ((flags & flag) == flag);
        }
        return ret;
    }

    private void setDecodeFlags(int flags)
    {
        decodeFlags = flags;
    }

	@Override
	protected String getPluginId()
	{
		return "com.tencent.qb.plugin.videodecode";
	}

	@Override
	public void onPrepareFinished(String pluginId, QBPluginItemInfo info, int mode, int errorCode)
	{
    	// Only mode 0 loads the libraries; a non-zero load code is passed on as the error code
    	// with mode -1, and other modes pass through unchanged.
    	if (mode == 0) 
    	{    		
			int nResult = loadPluginSo(pluginId,info , mode);
			int nMode = nResult;
			if(nResult != 0)
				nMode = -1;

			super.onPrepareFinished(pluginId, info, nMode, nResult);  	
    	} else
    	{
    		super.onPrepareFinished(pluginId, info, mode, errorCode);  	
    	}	
	}

	public int loadPluginSo(String pluginId, QBPluginItemInfo info, int mode)
	{
		LogUtils.d(TAG, WDPTAG + " WonderPlayerSoSession loadPluginSO");
		int retcode = 0;
		if (info == null || TextUtils.isEmpty(info.mUnzipDir))
		{
			return 29;
		}

		String libDir = info.mUnzipDir + File.separator;
		if (libraries.size() == 0) fillLibraryList(libraries);

		// Bit 2 set means the hardware library is already loaded, so nothing more is done;
		// hasFlag(..., 3) only adds the case where bit 1 is also set.
		if (hasFlag(decodeFlags, 3) || hasFlag(decodeFlags, 2))
		{
			return retcode;
		}

		// The software libraries load once; bit 1 is set only when all of them and the
		// WonderPlayer setup succeed, and a failure code is returned without trying hardware.
		if (!hasFlag(decodeFlags, 1))
		{
			retcode = loadLibs(libDir);
			if (retcode != 0)
			{
				return retcode;
			}
			setDecodeFlags(decodeFlags | 1);
		}

		// The hardware library is loaded only for HARDWARE or HWANDMC; a failure code from it is
		// returned even though the software libraries are loaded.
		IMediaPlayer.DecodeType type = getDecodeType();
		if (type == IMediaPlayer.DecodeType.HARDWARE || type == IMediaPlayer.DecodeType.HWANDMC)
		{
			retcode = loadHwLibrary(libDir);

			if (retcode == 0)
			{
				setDecodeFlags(decodeFlags | 2);
			}
		}

		return retcode;
	}

	private int loadLibrary(String libDir, String libName)
	{
		// Returns 31 for an empty folder or name and for a load that throws, 20 when the file is
		// missing, and 0 on success; the thrown error is kept in lastThrowable.
		if(TextUtils.isEmpty(libDir) || TextUtils.isEmpty(libName))
		{
			return 31;
		}
		String libPath = libDir + libName;
		File file = new File(libPath);
		LogUtils.d(TAG, "will load " + libPath);
		if (!file.exists())
		{
			LogUtils.d(TAG, "not found [ " + libPath + " ]");
			return 20;
		}

		try
		{
			System.load(libPath);
			LogUtils.d(TAG, "success to load [ " + libPath + " ]");
			return 0;
		}
		catch (Throwable e)
		{
			lastThrowable = e;
			LogUtils.e(TAG, e);
		}

		return 31;
	}

	private int loadLibs(String libDir)
	{
		int retcode = 0;

		// Entries load in list order, the ffmpeg variant first and then libwonderplayer_common.so.
		// HARDWARE entries are skipped, and the first failure stops the loop.
		for (LibEntry lib : libraries)
		{
			if (lib.decodeType == IMediaPlayer.DecodeType.SOFTWARE)
			{
				retcode = loadLibrary(libDir, lib.libName);
			}

			if (retcode != 0) break;
		}

		if (retcode == 0)
		{
			try
			{
				WonderPlayer.setAndroidSDKVersion(SdkVersionUtils.getSdkVersion());
				String mModel = android.os.Build.MODEL;
				// Spaces, '|', '/', '_' and '&' are removed before lowercasing, so "Nexus 5_X"
				// becomes "nexus5x".
				mModel = mModel.replaceAll("[ |\\/|\\_|\\&|\\|]", "");
				mModel = mModel.toLowerCase();
				WonderPlayer.setMachineModel(mModel);
				WonderPlayer.setCPUType(CpuInfoUtils.getCPUType());
			}
			catch (Throwable e)
			{
				LogUtils.d(TAG, WDPTAG + " LoadLibs failed:  " + e.toString());
				lastThrowable = e;
				// Any error from the WonderPlayer setup calls turns the result into 32.
				retcode = 32;
			}
			LogUtils.d(TAG, WDPTAG + " LoadLibs success:  wonderplayer_common");
		}
		return retcode;
	}

	private boolean fillLibraryList(List<LibEntry> libraries)
	{
		// Only an empty list is filled, so the CPU check runs once per instance.
		if (libraries.size() > 0) return true;

		// Each listed CPU type adds its ffmpeg build; other types get none, so only the common and
		// hardware entries follow.
		if (CpuInfoUtils.getCPUType() == 17)
			libraries.add(new LibEntry("libffmpeg_neon.so", IMediaPlayer.DecodeType.SOFTWARE));
		else if (CpuInfoUtils.getCPUType() == 9)
			libraries.add(new LibEntry("libffmpeg_v7vfp.so", IMediaPlayer.DecodeType.SOFTWARE));
		else if (CpuInfoUtils.getCPUType() == -2)
			libraries.add(new LibEntry("libffmpeg_v6.so", IMediaPlayer.DecodeType.SOFTWARE));
		else if (CpuInfoUtils.getCPUType() == 6)
		{
			libraries.add(new LibEntry("libffmpeg_x86sse3.so", IMediaPlayer.DecodeType.SOFTWARE));
		}
		else if (CpuInfoUtils.getCPUType() == 18)
		{
			libraries.add(new LibEntry("libffmpeg_v8.so", IMediaPlayer.DecodeType.SOFTWARE));
		}

		libraries.add(new LibEntry("libwonderplayer_common.so", IMediaPlayer.DecodeType.SOFTWARE));

		// The hardware entry is named from the SDK level, so SDK 21 gives
		// libwonderplayer_hw5.0.so; loadHwLibrary builds the same name itself.
		String libName = "libwonderplayer_hw" + sdkVersionToAndroid(SdkVersionUtils.getSdkVersion()) + ".so";
		libraries.add(new LibEntry(libName, IMediaPlayer.DecodeType.HARDWARE));

		return true;
	}

	// maps an SDK level to the Android version used in the hw library name
	private String sdkVersionToAndroid(int sdkVersion)
	{
		// Levels not listed, such as 20 or 23, fall back to "4.4".
		String ret = "4.4";
		switch (sdkVersion)
		{
			case 8:
			{
				ret = "2.2";
				break;
			}
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			{
				ret = "2.3";
				break;
			}
			case 14:
			case 15:
			{
				ret = "4.0";
				break;
			}
			case 16:
			{
				ret = "4.1";
				break;
			}
			case 17:
			{
				ret = "4.2";
				break;
			}
			case 18:
			{
				ret = "4.3";
				break;
			}
			case 19:
			{
				ret = "4.4";
				break;
			}
			case 21:
			{
				ret = "5.0";
				break;
			}
			case 22:
			{
				ret = "5.1";
				break;
			}
		}
		return ret;
	}

	private int loadHwLibrary(String libDir)
	{
		int ret;

		String libName = "libwonderplayer_hw" + sdkVersionToAndroid(SdkVersionUtils.getSdkVersion()) + ".so";

		ret = loadLibrary(libDir, libName);
		return ret;
	}
}
