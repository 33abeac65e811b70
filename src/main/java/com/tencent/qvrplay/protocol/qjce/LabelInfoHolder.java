/*
 * Wraps one mutable LabelInfo reference so a callee can hand one back.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class LabelInfoHolder{
  public LabelInfo value;

  public LabelInfoHolder(){      
  }

  public LabelInfoHolder(LabelInfo value){
    this.value=value;
  }
}
