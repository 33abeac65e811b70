/*
 * Player-facing side of the VR integration. The player takes its rendering surfaces from
 * getSurfaceCreator and getWindowSurfaceListener, reports its lifecycle through onPlayerEvent, and
 * reads state through getData. The VR side answers through the IVREventListener handed to
 * setVREventListener.
 */
package com.tencent.mtt.video.internal.vr.interfaces;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public interface IVideoVRProxy {

    /**
     * Event codes for onPlayerEvent, with any details in the Bundle. Interface fields are
     * implicitly final, so leaving out final here changes nothing.
     */
    public static int PLAYER_EVENT_ON_START_SHOWING = 1;
    public static int PLAYER_EVENT_ON_RESET = 2;
    public static int PLAYER_EVENT_ON_PAUSE = 3;
    public static int PLAYER_EVENT_ON_START = 4;
    public static int PLAYER_EVENT_ON_COMPLETION = 5;
    public static int PLAYER_EVENT_ON_VIDEO_SIZE_CHANGED = 6;
    public static int PLAYER_EVENT_ON_SEEK_COMPLETED = 7;
    public static int PLAYER_EVENT_VIDEO_TYPE_GOT = 8;
    public static int PLAYER_EVENT_SET_GLASSES_PARAM = 9;
    public static int PLAYER_EVENT_ON_CLARITY_PREPARED = 10;

    public static int PLAYER_EVENT_ON_INIT_EPISODE_REPOSITORY = 11;
    public static int PLAYER_EVENT_ON_UPDATE_SCENE_ORIENTATION=12;

    /**
     * Type codes for getData. They are numbered from 1 separately from the event codes above, so
     * the two sets must not be mixed.
     */
    public static int GET_DATA_TYPE_IS_VR = 1;
    public static int GET_DATA_VIDEO_VR_TYPE = 2;

    public VideoSurfaceCreatorBase getSurfaceCreator();
    public IWindowSurfaceListener getWindowSurfaceListener();

    public void onPlayerEvent(int event ,Bundle bundle);

    /**
     * 判断视频是否适合在VR下播放
     */
    public int guessVideoType(Bitmap bitmap);

    /**
    * 退出VR模式
    */
    public void exitVRMode();

    /**
     * 显示VR播放的浮层
     */
    public void requestShowVRPanel(Activity player,ViewGroup parent);

    /**
     * 释放自己(VRProxy)
     */
    public void destory();

    /**
     * 显示VR的设置页面
     */
    public View getVRSettingPanel();

    /**
     * 设置VR状态的回调事件
     */
    public void setVREventListener(IVREventListener listener);

    /**
     * 获取Player中某类数据
     */
    public Bundle getData(int type);
    
    
}
