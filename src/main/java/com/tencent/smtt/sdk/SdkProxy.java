/*
 * Answers video player queries by delegating to the providers and listener held by a TbsVideo, and
 * falls back to fixed defaults when one is absent. Clarity queries fall back to an empty string or
 * 1, context queries to null, and playlist queries to null or false. Each method fetches the
 * provider from TbsVideo again instead of caching it, so a provider set or cleared later takes
 * effect on the next call. Player events are wrapped in VideoEvent objects that carry a numeric
 * type and the caller's bundle.
 */
package com.tencent.smtt.sdk;

import android.os.Bundle;

class SdkProxy
{
	/**
	 * Source of the providers and listener; every method uses it directly, so it has to be
	 * non-null.
	 */
	private TbsVideo mTbsVideo;
	
	public SdkProxy(TbsVideo tbsVideo)
	{
		mTbsVideo = tbsVideo;
	}
	
	public String getClarityDescription(int clarity)
	{
		if(mTbsVideo.getTbsVideoClarityProvider() != null)
		{
			return mTbsVideo.getTbsVideoClarityProvider().getClarityDescription(clarity);
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Reports a single clarity when no clarity provider is set.
	 */
	public int getVideoClarityCount()
	{
		if(mTbsVideo.getTbsVideoClarityProvider() != null)
		{
			return mTbsVideo.getTbsVideoClarityProvider().getVideoClarityCount();
		}
		else
		{
			return 1;
		}
	}
	
	public int getVideoClarityType(String url)
	{
		if(mTbsVideo.getTbsVideoClarityProvider() != null)
		{
			return mTbsVideo.getTbsVideoClarityProvider().getVideoClarityType(url);
		}
		else
		{
			return 1;
		}
	}
	
	public String getVideoUrlByClarityType(int type)
	{
		if(mTbsVideo.getTbsVideoClarityProvider() != null)
		{
			return mTbsVideo.getTbsVideoClarityProvider().getVideoUrlByClarityType(type);
		}
		else
		{
			return "";
		}
	}
	
	public Bundle getExtraData()
	{
		if(mTbsVideo.getTbsVideoContext() != null)
		{
			return mTbsVideo.getTbsVideoContext().getExtraData();
		}
		else
		{
			return null;
		}
	}
	
	private final static float[] IDENTITY_MATRIX = new float[] {
        1f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f,
        0f, 0f, 1f, 0f,
        0f, 0f, 0f, 1f
	};
    
	public float[] getHeadMatrix()
	{
		if(mTbsVideo.getTbsVideoContext() != null)
		{
			return mTbsVideo.getTbsVideoContext().getHeadMatrix();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Sends event type 3 with the bundle unchanged; does nothing when no listener is set.
	 */
	public void onVideoChange(Bundle bundle)
	{
		if(mTbsVideo.getEventListener() != null)
		{
			VideoEvent videoEvent = new VideoEvent(3, bundle);
			mTbsVideo.getEventListener().onVideoEvent(videoEvent);
		}
	}
	
	/**
	 * Maps the from key to an event type: a value of 1, or a missing key, gives type 1, and any
	 * other value gives type 2, e.g. from=0 gives type 2. The key is removed from the caller's
	 * bundle before the event is built, so the listener never sees it. The bundle has to be
	 * non-null when a listener is set.
	 */
	public void onPlayerExit(Bundle bundle)
	{
		if(mTbsVideo.getEventListener() != null)
		{
			int value = bundle.getInt("from", 1);
			bundle.remove("from");
			VideoEvent videoEvent = null;
			if(value == 1)
			{
				videoEvent = new VideoEvent(1, bundle);
			}
			else
			{
				videoEvent = new VideoEvent(2, bundle);
			}
			mTbsVideo.getEventListener().onVideoEvent(videoEvent);
		}
	}
	
	public Bundle getNextVideo(String url, Bundle bundle)
	{
		if(mTbsVideo.getTbsVideoPlayListProvider() != null)
		{
			return mTbsVideo.getTbsVideoPlayListProvider().getNext(url, bundle);
		}
		else
		{
			return null;
		}
	}
	
	public Bundle getPreVideo(String url, Bundle bundle)
	{
		if(mTbsVideo.getTbsVideoPlayListProvider() != null)
		{
			return mTbsVideo.getTbsVideoPlayListProvider().getPre(url, bundle);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Returns a boxed Boolean, which is false when no playlist provider is set; hasPreVideo
	 * behaves the same way.
	 */
	public Boolean hasNextVideo(String url, Bundle bundle)
	{
		if(mTbsVideo.getTbsVideoPlayListProvider() != null)
		{
			return mTbsVideo.getTbsVideoPlayListProvider().hasNext(url, bundle);
		}
		else
		{
			return false;
		}
	}
	
	public Boolean hasPreVideo(String url, Bundle bundle)
	{
		if(mTbsVideo.getTbsVideoPlayListProvider() != null)
		{
			return mTbsVideo.getTbsVideoPlayListProvider().hasPre(url, bundle);
		}
		else
		{
			return false;
		}
	}
		
	private void play()
	{
		
	}
	
	public void print()
	{
		
	}
}
