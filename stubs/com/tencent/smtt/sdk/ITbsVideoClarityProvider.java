/*
 * Stand-in for the browser SDK's clarity provider: the host's list of qualities of one video.
 */
package com.tencent.smtt.sdk;

public interface ITbsVideoClarityProvider {
    int getVideoClarityCount();

    String getVideoUrlByClarityType(int type);

    int getVideoClarityType(String url);

    String getClarityDescription(int type);
}
