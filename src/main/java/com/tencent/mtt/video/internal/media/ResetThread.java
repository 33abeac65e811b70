/*
 * Background thread that resets and releases a wrapper's engine off the calling thread, then fires
 * the registered reset-finished callback.
 */
package com.tencent.mtt.video.internal.media;

class ResetThread extends Thread
{

    final MediaPlayerImpl mediaPlayer;

    ResetThread(MediaPlayerImpl mediaPlayer, String name)
    {
        super(name);
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void run()
    {
        mediaPlayer.resetAndReleasePlayer(mediaPlayer.player);
        MediaPlayerImpl.notifyResetCallback();
    }
}
