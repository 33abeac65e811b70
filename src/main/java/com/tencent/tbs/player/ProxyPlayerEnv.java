/*
 * Player environment that holds the proxy that created it and reports type 4, which
 * TbsPlayerProxy.getProxyType also returns while it uses this environment.
 */
package com.tencent.tbs.player;

import android.content.Context;

import com.tencent.mtt.video.export.PlayerEnv;

public class ProxyPlayerEnv extends PlayerEnv
{
  TbsPlayerProxy proxy = null;

  public ProxyPlayerEnv(Context paramContext, TbsPlayerProxy paramTbsPlayerProxy)
  {
    super(paramContext);
    this.proxy = paramTbsPlayerProxy;
  }

  public int getPlayerEnvType()
  {
    return 4;
  }
}
