/*
 * Lists six label placements as a hand-built enum, each pairing a wire value with its name and
 * registering itself in __values at its slot. Here slot and value are the same, 0 to 5.
 * convert(int) and convert(String) scan that table, and value() and toString() map back.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class Layout implements Serializable{

  /**
   * This must stay declared above the constants, which store into it during static initialization;
   * static initializers run in text order.
   */
  private static Layout[] __values=new Layout[6];

  private String __T=new String();

  private int __value;

  public static final int _LAYOUT_HORIZONTAL = 0;
  public static final int _LAYOUT_VERTICAL = 1;
  public static final int _LAYOUT_TOP_LEFT = 2;
  public static final int _LAYOUT_TOP_RIGHT = 3;
  public static final int _LAYOUT_BOTTOM_LEFT = 4;
  public static final int _LAYOUT_BOTTOM_RIGHT = 5;

  public static final Layout LAYOUT_HORIZONTAL =new Layout(0, _LAYOUT_HORIZONTAL,"LAYOUT_HORIZONTAL");
  public static final Layout LAYOUT_VERTICAL =new Layout(1, _LAYOUT_VERTICAL,"LAYOUT_VERTICAL");
  public static final Layout LAYOUT_TOP_LEFT =new Layout(2, _LAYOUT_TOP_LEFT,"LAYOUT_TOP_LEFT");
  public static final Layout LAYOUT_TOP_RIGHT =new Layout(3, _LAYOUT_TOP_RIGHT,"LAYOUT_TOP_RIGHT");
  public static final Layout LAYOUT_BOTTOM_LEFT =new Layout(4, _LAYOUT_BOTTOM_LEFT,"LAYOUT_BOTTOM_LEFT");
  public static final Layout LAYOUT_BOTTOM_RIGHT =new Layout(5, _LAYOUT_BOTTOM_RIGHT,"LAYOUT_BOTTOM_RIGHT");
  public int value(){
    return __value;
  }

  /**
   * The scan covers all six slots: convert(3) returns LAYOUT_TOP_RIGHT, while convert(6) returns
   * null, or throws AssertionError when assertions are enabled.
   */
  public static Layout convert(int value){
    for(int i=0;i<__values.length;i++){
      if(__values[i].value()==value)
        return __values[i];
    }
    assert false;
    return null;
  }

  public static Layout convert(String value){
    for(int i=0;i<__values.length;i++){
      if(__values[i].toString().equals(value))
        return __values[i];
    }
    assert false;
    return null;
  }


  private Layout(int index, int value, String str){
    __T=str;
    __value=value;
    __values[index]=this;
  }

  public String toString(){
    return __T;
  }

}
