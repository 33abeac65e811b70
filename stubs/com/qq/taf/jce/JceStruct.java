/*
 * Stand-in for the JCE runtime (com.qq.taf.jce), which no registry serves: written from what the
 * protocol/qjce structs and utils/JceUtils call. The base of every JCE struct.
 */
package com.qq.taf.jce;

import java.io.Serializable;

public abstract class JceStruct implements Serializable {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    public void display(StringBuilder sb, int level) {
    }

    public void displaySimple(StringBuilder sb, int level) {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        display(sb, 0);
        return sb.toString();
    }
}
