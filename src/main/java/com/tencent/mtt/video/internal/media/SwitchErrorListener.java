/*
 * Error hook that MediaPlayerImpl.setOnErrorListener installs on the engine. It chooses a recovery
 * from the error code, the extra value and the wrapper's decode type, and asks the wrapper to
 * switch engine or decode type.
 */
package com.tencent.mtt.video.internal.media;

import android.os.Build;

import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.browser.export.media.IMediaPlayer;

/**
 * Acts only while resetFlags is 0 and the failing player is native. At most one branch sets
 * switched. The caller's listener gets the error, with the outer player, only if nothing switched.
 */
class SwitchErrorListener
 implements IMediaPlayerInter.OnErrorListener
{

    final MediaPlayerImpl mediaPlayer;

    @Override
    public boolean onError(IMediaPlayerInter mp, int what, int extra, Throwable throwable)
    {
        boolean switched;
        LogUtils.d("MediaPlayerImpl.java", "!!!onError,what=" + what + ";extra=" + extra);
        switched = false;
        if(mediaPlayer.resetFlags == 0 && mp.getPlayerType() == IMediaPlayer.PlayerType.WONDER_PLAYER)
        {
            LogUtils.d("MediaPlayerImpl.java", "isLiveStreaming = " + mp.isLiveStreaming());
            // -10203 switches to software with varIndex -1; otherwise a positive extra switches to
            // software with varIndex extra - 1, so an extra of 3 gives varIndex 2.
            if(what == -10203)
            {
                LogUtils.d("MediaPlayerImpl.java", "switch sw for DISCONTINUITY");
                switched = mediaPlayer.switchWonderPlayer(mp, IMediaPlayer.DecodeType.SOFTWARE, what, -1);
            } else
            if(extra > 0)
                switched = mediaPlayer.switchWonderPlayer(mp, IMediaPlayer.DecodeType.SOFTWARE, what, extra - 1);
            else
            if(mediaPlayer.decodeType == IMediaPlayer.DecodeType.HARDWARE || mediaPlayer.decodeType == IMediaPlayer.DecodeType.MEDIACODEC)
            {
                // For HARDWARE or MEDIACODEC, -10206 is left unswitched so the caller's listener
                // sees it, and any other code switches to software; HWANDMC switches to HARDWARE
                // instead.
                if(what == -10206)
                    LogUtils.d("MediaPlayerImpl.java", "not switch, just show error");
                else
                    switched = mediaPlayer.switchWonderPlayer(mp, IMediaPlayer.DecodeType.SOFTWARE, what, -1);
            } else
            if(mediaPlayer.decodeType == IMediaPlayer.DecodeType.HWANDMC)
                switched = mediaPlayer.switchWonderPlayer(mp, IMediaPlayer.DecodeType.HARDWARE, what, -1);
            else
            if(!"GT-I9300".equals(Build.MODEL) && !"Galaxy Nexus".equals(Build.MODEL))
                switch(what)
                {
                // Reached only for the remaining decode types on device models other than the two
                // named; these three codes fall back to the system engine, and any other code is
                // passed on.
                case -10202: 
                case -10201: 
                case -10012: 
                    switched = mediaPlayer.switchToSystemPlayer(what);
                    break;
                default:
                    break;
                }
        }
        // Hands on the wrapper's player field rather than the mp argument.
        if(mediaPlayer.errorListener != null && !switched)
            mediaPlayer.errorListener.onError(mediaPlayer.player, what, extra, throwable);
        // Returns true for every error, whether it was switched, passed on or dropped because no
        // caller listener is set.
        return true;
    }

    SwitchErrorListener(MediaPlayerImpl mediaPlayer)
    {
        this.mediaPlayer = mediaPlayer;
    }

}
