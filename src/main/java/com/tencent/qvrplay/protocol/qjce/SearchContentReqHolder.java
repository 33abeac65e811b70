/*
 * Wraps one assignable SearchContentReq reference; the default constructor leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class SearchContentReqHolder
{
  public SearchContentReq req;

  public SearchContentReqHolder()
  {
  }

  public SearchContentReqHolder(SearchContentReq req) {
    this.req = req;
  }
}
