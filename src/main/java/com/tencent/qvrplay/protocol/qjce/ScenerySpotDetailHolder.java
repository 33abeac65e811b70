/*
 * Wraps one assignable ScenerySpotDetail reference, left null by the no-argument constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class ScenerySpotDetailHolder
{
  public ScenerySpotDetail detail;

  public ScenerySpotDetailHolder()
  {
  }

  public ScenerySpotDetailHolder(ScenerySpotDetail detail) {
    this.detail = detail;
  }
}
