/*
 * Links a VideoPlayer to a VR proxy that is loaded asynchronously. startVR calls requestProxy,
 * which gives VRManager a VRProxyLoader. When loading completes, attachProxy registers this object
 * as the proxy's event listener and surface provider, or falls back to plain playback. After that,
 * player callbacks are forwarded to the proxy as player events. The proxy's events are mapped back
 * to player calls in onVREvent, and its data queries are answered by getData and getObject. reset
 * drops the proxy, and the next startVR loads it again.
 */
package com.tencent.mtt.video.internal.vr.control;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tencent.mtt.video.internal.media.LoadListener;
import com.tencent.mtt.video.internal.media.VRTypeResolver;
import com.tencent.mtt.video.internal.player.VideoPlayer;
import com.tencent.mtt.video.internal.player.ui.ControlBarController;
import com.tencent.mtt.video.internal.player.ui.PanelController;
import com.tencent.mtt.video.internal.vr.interfaces.IPlayer;
import com.tencent.mtt.video.internal.vr.interfaces.IVREventListener;
import com.tencent.mtt.video.internal.vr.interfaces.IVideoVRProxy;
import com.tencent.mtt.video.internal.vr.interfaces.VRUtils;
import com.tencent.mtt.video.internal.vr.interfaces.VideoSurfaceCreatorBase;
import com.tencent.mtt.video.thrd.export.IVideoClarityDataListener;

public class VRPlayerController implements IPlayer.IPlayerCallback, IVREventListener, IVideoClarityDataListener {
  private Context context;
  private VideoPlayer player;
  private LoadListener mediaHost;

  private int vrType;
  IVideoVRProxy vrProxy;
  private PanelController panelController;
  private ControlBarController controlBar;
  private VRDisplayConfig displayConfig;

  public void release() {
    if (vrProxy != null) {
      vrProxy.destory();
    }
  }
  private VRSurfaceCreator surfaceCreator;

  /**
   * Lazily creates one VRSurfaceCreator and keeps it until reset clears it.
   */
  public VideoSurfaceCreatorBase getSurfaceCreator() {
    ensureSurfaceCreator();
    return surfaceCreator;
  }

  private void ensureSurfaceCreator() {
    if (surfaceCreator == null) {
      surfaceCreator = new VRSurfaceCreator(this);
    }
  }

  public void startVR() {
    if (vrProxy == null) {
      requestProxy();
    }
    else {
      // Once a proxy exists, a repeat call only tells it to start showing.
      vrProxy.onPlayerEvent(IVideoVRProxy.PLAYER_EVENT_ON_START_SHOWING,null);
    }
  }

  void requestProxy() {
    if (vrProxy != null) {
      return;
    }
    if (mediaHost == null) {
      // The loader is created once and reused by later requests, including requests made after
      // reset.
      mediaHost = new VRProxyLoader(this);
    }
    VRManager.getInstance().loadProxy(mediaHost);
  }

  public int getVRType() {
    if (vrProxy != null) {
      // The proxy's reported type takes priority. A bundle without the key gives 0 from
      // Bundle.getInt.
      Bundle bundle = vrProxy.getData(IVideoVRProxy.GET_DATA_VIDEO_VR_TYPE);
      if (bundle != null) {
        return bundle.getInt("videoVRType");
      }
    }
    return com.tencent.mtt.video.internal.vr.interfaces.VRUtils.getVideoVRType(vrType);
  }

  public void reset() {
    if (vrProxy != null) {
      // The proxy is notified before the reference is dropped, because afterwards it can no longer
      // be reached.
      vrProxy.onPlayerEvent(IVideoVRProxy.PLAYER_EVENT_ON_RESET,null);
    }
    vrType = -1;
    vrProxy = null;
    surfaceCreator = null;
  }

  @Override
  public void onVREvent(int event, Bundle bundle) {
    // The branches are tested in order. If VR_EVENT_PAUSE or VR_EVENT_PLAY equals 3, 4 or 7, that
    // earlier branch handles the event.
    if (event == 1) {
      player.onVRStateChanged();
    }
    else if (event == 2) {
      player.onVRStateChanged();
    }
    else if (event == VR_EVENT_PAUSE) {
      player.pause(1);
    }
    else if (event == VR_EVENT_PLAY) {
      player.start(1);
    }
    else if (event == 4) {
      player.switchMode(2);
    }
    else if (event == 3) {
      // Event 3 requires a non-null bundle that carries seekPos.
      int seekPos = bundle.getInt("seekPos");
      player.seekTo(seekPos, true);
    }
    else if (event == 7) {
      player.onVRClose();
    }
  }

  @Override
  public Bundle getData(int dataType) {
    // Always returns a new bundle, which is empty for unknown types.
    Bundle bundle = new Bundle();
    if (dataType == GET_DATA_TYPE_CUR_POSITION) {
      bundle.putInt(GET_KEY_CUR_POSITION, player.getCurrentPosition());
    }
    else if (dataType == GET_DATA_TYPE_DURATION) {
      bundle.putInt(GET_KEY_DURATION, player.getDuration());
    }
    else if (dataType == GET_DATA_TYPE_IS_PLAYING) {
      bundle.putBoolean(GET_KEY_IS_PLAYING, player.isPlaying());
    }
    else if (dataType == GET_DATA_TYPE_VIDEO_TYPE) {
      bundle.putInt("vrType", VRTypeResolver.resolveVRType(context, null, player.getVideoUrl()));
    }
    return bundle;
  }

  @Override
  public Object getObject(int objectType, Bundle bundle) {
    if (objectType == 1) {
      return player.getHeadTracker().getHeadMatrix();
    } else if (objectType == 2) {
      return panelController.getPanel();
    }
    else if (objectType == 3) {
      return this.controlBar.getControlBar();
    }
    // Unknown object types return null.
    return null;
  }

  @Override
  public void onPause() {
    if (vrProxy != null) {
      vrProxy.onPlayerEvent(IVideoVRProxy.PLAYER_EVENT_ON_PAUSE, null);
    }
  }

  @Override
  public void onSeekCompleted() {
    if (vrProxy != null) {
      vrProxy.onPlayerEvent(IVideoVRProxy.PLAYER_EVENT_ON_SEEK_COMPLETED, null);
    }
  }

  @Override
  public void onStart() {
    if (vrProxy != null) {
      vrProxy.onPlayerEvent(IVideoVRProxy.PLAYER_EVENT_ON_START, null);
    }
  }

  @Override
  public void onCompletion() {
    if (vrProxy != null) {
      vrProxy.onPlayerEvent(IVideoVRProxy.PLAYER_EVENT_ON_COMPLETION, null);
    }
  }

  @Override
  public void onVideoSizeChanged(int width,int height) {
    if (vrProxy != null) {
      // Data 5 and data 13 are added only when the player has them.
      String rotate = player.getData(5);
      String action = player.getData(13);
      Bundle bundle = new Bundle();
      bundle.putInt("width",width);
      bundle.putInt("height",height);
      if (rotate != null) {
        bundle.putString("rotate",rotate);
      }
      if (action != null) {
        bundle.putString("action",action);
      }
      vrProxy.onPlayerEvent(IVideoVRProxy.PLAYER_EVENT_ON_VIDEO_SIZE_CHANGED,bundle);
    }
  }

  // Called once loading the VR proxy has finished; falls back to plain playback when no proxy is available.
  final void attachProxy(Object extraObj,Throwable throwable,int type,int playerType) {
    // A non-proxy result does not clear a proxy that is already set, so the success path can still
    // run.
    if (extraObj instanceof IVideoVRProxy) {
      vrProxy = (IVideoVRProxy) extraObj;
    }
    if (vrProxy != null) {
      vrProxy.setVREventListener(this);
      player.setWindowSurfaceListener(vrProxy.getWindowSurfaceListener());
      Bundle bundle = new Bundle();
      bundle.putInt("vrType", vrType);
      // The same bundle is reused, so the glasses-parameter event below also carries vrType.
      vrProxy.onPlayerEvent(IVideoVRProxy.PLAYER_EVENT_VIDEO_TYPE_GOT,bundle);
      // Glasses parameters received before the proxy loaded are replayed here.
      if (displayConfig != null) {
        bundle.putLong("pd",displayConfig.pd);
        bundle.putFloat("curvature", displayConfig.curvature);
        bundle.putFloat("eyeangle", displayConfig.eyeAngle);
        vrProxy.onPlayerEvent(IVideoVRProxy.PLAYER_EVENT_SET_GLASSES_PARAM,bundle);
      }
      VideoSurfaceCreatorBase surfaceCreator = vrProxy.getSurfaceCreator();
      // The local creator is created first if needed, so it can wrap the proxy's creator even if
      // getSurfaceCreator was never called.
      ensureSurfaceCreator();
      this.surfaceCreator.onProxyLoaded(surfaceCreator);
      vrProxy.onPlayerEvent(IVideoVRProxy.PLAYER_EVENT_ON_INIT_EPISODE_REPOSITORY, null);
    }
    else {
      // Without a proxy the type is set to 0, and the surface creator is told which player type to
      // use instead.
      setVRType(0);
      ensureSurfaceCreator();
      this.surfaceCreator.onProxyFailed(playerType);
    }
  }

  public void showVRPanel(Activity activity, ViewGroup playerView) {
    if (vrProxy != null) {
      vrProxy.requestShowVRPanel(activity,playerView);
    }
  }

  public void exitVR() {
    if (vrProxy != null) {
      vrProxy.exitVRMode();
    }
  }

  public void setVRType(int vrType) {
    this.vrType = vrType;
  }

  public void sendPlayerData(Bundle bundle) {
    if (vrProxy != null) {
      vrProxy.onPlayerEvent(IVideoVRProxy.PLAYER_EVENT_ON_UPDATE_SCENE_ORIENTATION, bundle);
    }
  }

  public boolean isVRTypeOne() {
    return getVRType() == 1;
  }

  public boolean isVRTypeTwo() {
    return getVRType() == 2;
  }

  public void updateDisplayConfig(Bundle bundle) {
    if (bundle != null) {
      if (displayConfig == null) {
        displayConfig = new VRDisplayConfig();
      }
      // Only a positive pd or curvature, or a non-zero eye angle, replaces the stored value. For
      // example, pd 0 with curvature 1.5 keeps the old pd and stores 1.5.
      Long pd = bundle.getLong("pd",0);
      if (pd > 0) {
        displayConfig.pd = pd;
      }
      Float curvature = bundle.getFloat("curvature", 0f);
      if (curvature > 0) {
        displayConfig.curvature = curvature;
      }
      Float eyeAngle = bundle.getFloat("eyeangle", 0f);
      if (eyeAngle != 0) {
        displayConfig.eyeAngle = eyeAngle;
      }
      if (vrProxy != null) {
        // The original bundle is forwarded unchanged, including any zero values that were not
        // stored.
        vrProxy.onPlayerEvent(IVideoVRProxy.PLAYER_EVENT_SET_GLASSES_PARAM, bundle);
      }
    }
  }

  @Override
  public void onClarityDataLoaded() {
    if (vrProxy != null) {
      vrProxy.onPlayerEvent(IVideoVRProxy.PLAYER_EVENT_ON_CLARITY_PREPARED,null);
    }
  }

  public void onClarityDataNotAvailable() {

  }
}
