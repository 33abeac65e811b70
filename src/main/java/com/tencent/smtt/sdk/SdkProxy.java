package com.tencent.smtt.sdk;

import android.os.Bundle;

/**
 * Each method forwards to the object TbsVideo returns for it. When that object is null, the method
 * falls back to a fixed default: "", 1, null or false.
 */
class SdkProxy
{
	private TbsVideo mTbsVideo;
	
	public SdkProxy(TbsVideo tbsVideo)
	{
		mTbsVideo = tbsVideo;
	}
	
	public String getClarityDescription(int clarity)
	{
		if(mTbsVideo.c() != null)
		{
			return mTbsVideo.c().getClarityDescription(clarity);
		}
		else
		{
			return "";
		}
	}
	
	public int getVideoClarityCount()
	{
		if(mTbsVideo.c() != null)
		{
			return mTbsVideo.c().getVideoClarityCount();
		}
		else
		{
			// With no source, one clarity level is reported.
			return 1;
		}
	}
	
	public int getVideoClarityType(String title)
	{
		if(mTbsVideo.c() != null)
		{
			return mTbsVideo.c().getVideoClarityType(title);
		}
		else
		{
			return 1;
		}
	}
	
	public String getVideoUrlByClarityType(int type)
	{
		if(mTbsVideo.c() != null)
		{
			return mTbsVideo.c().getVideoUrlByClarityType(type);
		}
		else
		{
			return "";
		}
	}
	
	public Bundle getExtraData()
	{
		if(mTbsVideo.a() != null)
		{
			return mTbsVideo.a().getExtraData();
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
		if(mTbsVideo.a() != null)
		{
			return mTbsVideo.a().getHeadMatrix();
		}
		else
		{
			return null;
		}
	}
	
	public void onVideoChange(Bundle bundle)
	{
		if(mTbsVideo.b() != null)
		{
			VideoEvent videoEvent = new VideoEvent(3, bundle);
			mTbsVideo.b().onVideoEvent(videoEvent);
		}
	}
	
	public void onPlayerExit(Bundle bundle)
	{
		if(mTbsVideo.b() != null)
		{
			// "from" defaults to 1 when absent. It is removed before forwarding, so listeners
			// never see it. A value of 1 becomes event type 1, and any other value becomes type 2.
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
			mTbsVideo.b().onVideoEvent(videoEvent);
		}
	}
	
	public Bundle getNextVideo(String url, Bundle bundle)
	{
		if(mTbsVideo.d() != null)
		{
			return mTbsVideo.d().getNext(url, bundle);
		}
		else
		{
			return null;
		}
	}
	
	public Bundle getPreVideo(String url, Bundle bundle)
	{
		if(mTbsVideo.d() != null)
		{
			return mTbsVideo.d().getPre(url, bundle);
		}
		else
		{
			return null;
		}
	}
	
	public Boolean hasNextVideo(String url, Bundle bundle)
	{
		if(mTbsVideo.d() != null)
		{
			return mTbsVideo.d().hasNext(url, bundle);
		}
		else
		{
			// Autoboxed to Boolean.FALSE, so callers never get null here.
			return false;
		}
	}
	
	public Boolean hasPreVideo(String url, Bundle bundle)
	{
		if(mTbsVideo.d() != null)
		{
			return mTbsVideo.d().hasPre(url, bundle);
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
