/*
 * Chooses the player: a TbsPlayer when the installed TBS version is at least MIN_TBS_VERSION and
 * that player reports itself playable, otherwise an AndroidPlayer. Any exception thrown during
 * this check also falls back to AndroidPlayer. getPlayerType runs the same test but only returns
 * the type name.
 */
package com.tencent.qbvr.extension.vrplayer;

import android.content.Context;

import com.tencent.qbvr.extension.utils.MyLog;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Player factory for video playing
 */
public class VRPlayerFactory {
    public static final int MIN_TBS_VERSION = 43620;

    public static final String ANDROID_PLAYER = "AndroidPlayer";
    public static final String TBS_PLAYER = "TbsPlayer";

    public static IVRPlayer createPlayer(Context context) {
        IVRPlayer ret = null;
        try {
            int tbsVersion = QbSdk.getTbsVersion(context.getApplicationContext());
            MyLog.info("createPlayer, check tbs version: " + tbsVersion);
            if (tbsVersion >= MIN_TBS_VERSION) {
                ret = new TbsPlayer(context);
                // A TbsPlayer that cannot play is released before the fallback player is created.
                if (((TbsPlayer)ret).isPlayable())
                    return ret;
                MyLog.debug("tbs player is not available!");
                ((TbsPlayer)ret).release();
            }
        } catch (Exception e) {
            // Any failure during the check still yields an AndroidPlayer.
            e.printStackTrace();
        }
        ret = new AndroidPlayer(context);
        return ret;
    }

    public static String getPlayerType(Context context) {
        try {
            int tbsVersion = QbSdk.getTbsVersion(context.getApplicationContext());
            if (tbsVersion >= MIN_TBS_VERSION) {
                // A probe player is built only to ask isPlayable and is released whatever the
                // answer.
                TbsPlayer player = new TbsPlayer(context);
                boolean playable = player.isPlayable();
                player.release();
                if (playable)
                    return TBS_PLAYER;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ANDROID_PLAYER;
    }

}
