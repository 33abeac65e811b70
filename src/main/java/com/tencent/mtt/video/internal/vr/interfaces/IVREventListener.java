/*
 * Callback interface through which VR code reports back to the player and asks it for state.
 * onVREvent pushes an event code together with a Bundle of parameters, getData pulls a Bundle for
 * a data type, and getObject returns an object for an object type. Each method has its own
 * numbering of codes, so the same int value means different things depending on the method it is
 * passed to.
 */
package com.tencent.mtt.video.internal.vr.interfaces;

import android.os.Bundle;

public interface IVREventListener {
    public static int GET_DATA_TYPE_CUR_POSITION = 1;
    public static int GET_DATA_TYPE_DURATION = 2;
    public static int GET_DATA_TYPE_IS_PLAYING = 3;
    public static int GET_DATA_TYPE_VIDEO_TYPE = 4;
    public static String GET_KEY_CUR_POSITION = "position";
    public static String GET_KEY_DURATION = "duration";
    public static String GET_KEY_IS_PLAYING = "isPlaying";

    /**
     * Codes for getObject. They reuse the values 1 to 3 of the getData codes, so they must not be
     * passed to getData.
     */
    public static int GET_OBJ_TYPE_HEAD_MATRIX = 1;
    public static int GET_OBJ_TYPE_CLARITY_REPOSITORY = 2;
    public static int GET_OBJ_TYPE_EPISODE_REPOSITORY = 3;

    public final static int VR_EVENT_ENTER_VR_MODE = 1;
    public final static int VR_EVENT_EXIT_VR_MODE = 2;
    public final static int VR_EVENT_SEEK_TO = 3;
    public final static int VR_EVENT_EXIT_PLAY = 4;
    public final static int VR_EVENT_PAUSE = 5;
    public final static int VR_EVENT_PLAY = 6;
    public final static int VR_EVENT_VIDEO_VR_TYPE_CONFIRMED = 7;

    /**
     * Bundle key for the seek position sent with VR_EVENT_SEEK_TO.
     */
    public final static String EVENT_KEY_SEEK_POS = "seekPos";


    public void onVREvent(int event , Bundle params);
    public Bundle getData(int dataType);
    public Object getObject(int objectType,Bundle extra);

}
