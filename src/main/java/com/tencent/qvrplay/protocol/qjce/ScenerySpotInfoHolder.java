/*
 * Wraps one assignable ScenerySpotInfo reference; the no-argument constructor leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class ScenerySpotInfoHolder
{
  public ScenerySpotInfo info;

  public ScenerySpotInfoHolder()
  {
  }

  public ScenerySpotInfoHolder(ScenerySpotInfo info) {
    this.info = info;
  }
}
