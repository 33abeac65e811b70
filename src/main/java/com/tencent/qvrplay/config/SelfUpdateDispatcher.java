/*
 * Carries an event's type, priority, flags and optional payload object. The type is fixed at
 * construction, while priority, flags and data can be replaced later through the setters.
 */
package com.tencent.qvrplay.config;

public class SelfUpdateDispatcher {

    private int type;
    private int priority;
    private int flags;
    private Object data;

    /**
     * The shorter constructors chain down to the four-argument one, defaulting priority and flags
     * to -1 and data to null.
     */
    public SelfUpdateDispatcher(int type) {
        this(type, -1);
    }

    public SelfUpdateDispatcher(int type, int priority) {
        this(type, priority, -1);
    }

    public SelfUpdateDispatcher(int type, int priority, int flags) {
        this(type, priority, flags, null);
    }

    public SelfUpdateDispatcher(int type, int priority, int flags, Object data) {
        this.type = type;
        this.priority = priority;
        this.flags = flags;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
