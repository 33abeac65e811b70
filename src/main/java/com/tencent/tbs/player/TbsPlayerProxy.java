/*
 * Turns a bundle-driven play request into a video player. play and playerVRStart build a fresh
 * H5VideoInfo from the bundle and create the player once, choosing its environment and default
 * screen mode from callMode. The container given to play later receives the player's view through
 * onAttachVideoView. pause, resume, seekTo and stopPlayback forward to the player only once it
 * exists, and getContext and getProxyType answer from whichever environment was chosen.
 */
package com.tencent.tbs.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.mtt.video.export.FeatureSupport;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IH5VideoPlayer;
import com.tencent.mtt.video.export.IX5VideoPlayer;
import com.tencent.mtt.video.export.PlayerEnv;
import com.tencent.mtt.video.export.VideoProxyDefault;

public class TbsPlayerProxy extends VideoProxyDefault
{
  private static final String TAG = "TbsPlayerProxy";
  private Handler mHandler = null;
  private int mCurrentBufferPercentage;
  private PlayerEnv mPlayerEnv;
  private Context mActivityCtx;
  private FrameLayout mViewContainer;

  public TbsPlayerProxy(Context paramContext)
  {
    this.mActivityCtx = paramContext;
    this.mHandler = new Handler(Looper.getMainLooper());
  }

  private void createPlayerIfNeeded(int callMode)
  {
    LogUtils.d("TbsPlayerProxy", "TbsPlayerProxy.createPlayerIfNeeded callMode = " + callMode);
    // The player is created once; later calls keep the existing player and environment even if
    // callMode differs, while playInter still plays the new video info on it.
    if (this.mPlayer != null) {
      return;
    }
    // The call mode selects the player environment and its default screen mode
    if (callMode == 3)
    {
      this.mPlayerEnv = new ModeThreePlayerEnv(this.mActivityCtx);
      // Only an unset (0) screen mode or 100 is replaced, so a mode the caller already chose is
      // kept; mode 3 defaults to 104, and modes 1 and 2 to 105.
      if ((this.mVideoInfo.mScreenMode == 0) || (this.mVideoInfo.mScreenMode == 100))
        this.mVideoInfo.mScreenMode = 104;
    }
    else if (callMode == 1)
    {
      this.mPlayerEnv = new ModeOnePlayerEnv(this.mActivityCtx);
      if ((this.mVideoInfo.mScreenMode == 0) || (this.mVideoInfo.mScreenMode == 100))
        this.mVideoInfo.mScreenMode = 105;
    }
    else if (callMode == 2)
    {
      this.mPlayerEnv = new ProxyPlayerEnv(this.mActivityCtx, this);
      if ((this.mVideoInfo.mScreenMode == 0) || (this.mVideoInfo.mScreenMode == 100))
        this.mVideoInfo.mScreenMode = 105;
    }
    // For any other callMode, mPlayerEnv keeps its earlier value, null on first use, and is passed
    // to the factory like that.
    FeatureSupport localFeatureSupport = new FeatureSupport();
    localFeatureSupport.addFeatureFlag(256L);
    localFeatureSupport.addFeatureFlag(128L);
    IH5VideoPlayer localIH5VideoPlayer = PlayerFactory.getInstance().createPlayer(this.mActivityCtx, this, null, localFeatureSupport, this.mPlayerEnv);
    // If the factory returns null, mPlayer stays null, so the next play call tries to create it
    // again and the forwarding methods do nothing.
    if (localIH5VideoPlayer != null)
      this.mPlayer = localIH5VideoPlayer;
  }

  private boolean playInter(Bundle paramBundle)
  {
    // Each call replaces the info object, so a later resume replays this latest video.
    this.mVideoInfo = new H5VideoInfo();
    this.mVideoInfo.mWebUrl = paramBundle.getString("webUrl");
    this.mVideoInfo.mWebTitle = paramBundle.getString("title");
    this.mVideoInfo.mVideoUrl = paramBundle.getString("videoUrl");
    this.mVideoInfo.mFromWhere = 2;
    int vrType = paramBundle.getInt("vrType");
    this.mVideoInfo.mExtraData.putInt("vrType", vrType);
    // Bundle.getInt reads a missing key as 0, so a bundle without callMode matches none of the
    // three branches.
    int callMode = paramBundle.getInt("callMode");
    createPlayerIfNeeded(callMode);
    if (this.mPlayer != null)
      this.mPlayer.play(this.mVideoInfo, 1);
    // Returns true whether or not a player was created.
    return true;
  }

  public int getBufferPercentage()
  {
    return this.mCurrentBufferPercentage;
  }

  @Override
  public Context getContext()
  {
    if (this.mPlayerEnv != null)
    {
      return this.mPlayerEnv.getContext();
    }
    return null;
  }

  /**
   * A new web-view proxy bound to the activity context is created on every call.
   */
  public IVideoWebViewProxy getH5VideoWebViewProxy()
  {
    return new VideoWebViewProxy(mActivityCtx);
  }

  @Override
  public int getProxyType()
  {
    // Reports 4 only while the ProxyPlayerEnv chosen by callMode 2 is active.
    if ((this.mPlayerEnv != null) && ((this.mPlayerEnv instanceof ProxyPlayerEnv)))
      return 4;
    return super.getProxyType();
  }

  public Object getQBVideoExtension()
  {
    return this;
  }

  public int getSniffVideoID()
  {
    if (this.mVideoInfo != null)
      return this.mVideoInfo.mVideoId;
    return -1;
  }

  public String getSniffVideoRefer()
  {
    if (this.mVideoInfo != null)
      return this.mVideoInfo.mSnifferReffer;
    return null;
  }

  public void invokeMiscMethod(String paramString, Bundle paramBundle)
  {
  }

  public void onActivity(Activity paramActivity, int paramInt)
  {
    if (this.mPlayerEnv != null)
      this.mPlayerEnv.onActivity(paramActivity, paramInt);
  }

  public void onAttachVideoView(View paramView, int paramInt1, int paramInt2)
  {
    // The view is added only if play supplied a container and the view has no parent yet, so it is
    // never added twice. It fills the container.
    if ((this.mViewContainer != null) && (paramView.getParent() == null))
    {
      this.mViewContainer.addView(paramView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
  }

  public void pause()
  {
    if (this.mPlayer != null)
      this.mPlayer.pause(1);
  }

  public boolean play(Bundle paramBundle, FrameLayout paramFrameLayout)
  {
    this.mViewContainer = paramFrameLayout;
    return playInter(paramBundle);
  }

  public Runnable playerVRStart(final Bundle paramBundle)
  {
    // playInter runs later on the main thread, and the method returns null, not the posted
    // Runnable.
    this.mHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        TbsPlayerProxy.this.playInter(paramBundle);
      }
    });
    return null;
  }

  public void playerVRStop(Bundle paramBundle)
  {
  }

  public void resume()
  {
    // Resuming plays the stored info again with the same second argument as a fresh play.
    if (this.mPlayer != null)
      this.mPlayer.play(this.mVideoInfo, 1);
  }

  public void seekTo(int paramInt)
  {
    if (this.mPlayer != null)
      this.mPlayer.seek(paramInt);
  }

  public void stopPlayback()
  {
    // Only a player that implements the interface offering doExitPlay is told to exit; any other
    // player is left as it is.
    if ((this.mPlayer instanceof IX5VideoPlayer))
      ((IX5VideoPlayer)this.mPlayer).doExitPlay(false);
  }
}
