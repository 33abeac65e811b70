/*
 * Wraps the two video-type detectors in Bundle results. getVideoAttribute classifies one frame
 * with VRDetector, and getLocalVideoAttribute runs the multi-frame OpencvUtils path. Both put the
 * integer code under the key "type". isLocalVideo decides by prefix whether an address is local.
 */
package com.tencent.qbvr.extension.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class VRVideoUtils 
{
	public static Bundle getVideoAttribute(Context context, String uri, Bundle params)
	{
		int videoType = VRDetector.detectType(context, Uri.parse(uri));
		if(Utils.isDebug())
		{
			MyLog.debug("getVideoAttribute:url=" + uri + ", type=" + videoType);
		}		
		Bundle results = new Bundle();
		//结果放入Bundle的type字段返回
		results.putInt("type", videoType);
		return results;
	}
	/**
	 * Codes come from OpencvUtils, in the VRDetector codes that a local video's video_vr_type holds.
	 */
	public static Bundle getLocalVideoAttribute(Context context, String uri, Bundle params)
	{
		int videoType;

		// The Uri is parsed from the full string before the scheme is stripped, so
		// MediaMetadataRetriever gets the URI and the native code gets a plain path.
		Uri video_fd = Uri.parse(uri);
		if(uri.contains("file://"))
		{
			uri = uri.substring(7);
		}
		videoType = OpencvUtils.judgeVideoTypeAccordFrames(context, uri, video_fd);

		if(Utils.isDebug())
		{
			MyLog.debug("getVideoAttribute:url=" + uri + ", type=" + videoType);
		}		
		Bundle results = new Bundle();
		//结果放入Bundle的type字段返回
		results.putInt("type", videoType);
		return results;
	}

	public static boolean isLocalVideo(String uri)
	{
		boolean is_local_video = false;
		if (uri != null)
		{
			if(Utils.isDebug())
			{
				MyLog.debug("isLocalVideo:url=" + uri);
			}

			// Both file: URIs and absolute paths count as local; a null uri returns false.
			if (uri.startsWith("file:") || uri.startsWith("/"))
				is_local_video = true;
		}
		return is_local_video;
	}

}
