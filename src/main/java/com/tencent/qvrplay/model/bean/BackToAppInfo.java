/*
 * Serializable holder of three integers: type, index and value.
 */
package com.tencent.qvrplay.model.bean;

import java.io.Serializable;

public class BackToAppInfo implements Serializable {
    public int type;

    public int index;

    public int value;
}
