/*
 * Wraps one assignable ScreenProfile reference, which the no-argument constructor leaves null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class ScreenProfileHolder
{
  public ScreenProfile profile;

  public ScreenProfileHolder()
  {
  }

  public ScreenProfileHolder(ScreenProfile profile) {
    this.profile = profile;
  }
}
