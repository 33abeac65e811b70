/*
 * Mutable event holder made of an int code, two int arguments and an Object payload. The shorter
 * constructors chain into the four-argument one, filling missing arguments with -1 and the payload
 * with null. The code has no setter, so it is fixed at construction; the arguments and the payload
 * can be changed later.
 */
package com.tencent.qvrplay.component.eventbus;

public class EventDispatcher {
    private int eventCode;
    private int arg1;
    private int arg2;
    private Object payload;

    /**
     * For example, new EventDispatcher(1026) yields arg1 = -1, arg2 = -1 and payload = null; -1
     * therefore means "not supplied".
     */
    public EventDispatcher(int eventCode) {
        this(eventCode, -1);
    }

    public EventDispatcher(int eventCode, int arg1) {
        this(eventCode, arg1, -1);
    }

    public EventDispatcher(int eventCode, int arg1, int arg2) {
        this(eventCode, arg1, arg2, null);
    }

    public EventDispatcher(int eventCode, int arg1, int arg2, Object payload) {
        this.eventCode = eventCode;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.payload = payload;
    }

    public int getEventCode() {
        return eventCode;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

}
