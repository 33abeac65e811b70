/*
 * Moves between neighbouring episodes; hasPre and hasNext report whether each move is possible.
 */
package com.tencent.mtt.video.internal.vr.interfaces;

public interface IVideoEpisodeRepository {
    public void switchNext();
    public void switchPre();
    public boolean hasPre();
    public boolean hasNext();
}
