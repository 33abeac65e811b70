/*
 * Wraps one mutable LoadBasicDataReq reference so a callee can hand one back.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class LoadBasicDataReqHolder{
  public LoadBasicDataReq value;

  public LoadBasicDataReqHolder(){      
  }

  public LoadBasicDataReqHolder(LoadBasicDataReq value){
    this.value=value;
  }
}
