/*
 * Holds 24 integers and one list of strings as a tagged record that can be written to a
 * JceOutputStream, read back from a JceInputStream, or rendered as text. writeTo and readFrom
 * share one numbering, 0 to 23 for the integers in declaration order and 24 for the list, so a
 * value written under a tag is read back into the same field. readFrom reassigns every field from
 * the stream, and for the list it draws on a static list that is built once at class load and
 * shared by all instances. display prints each value with its field name, while displaySimple
 * prints the values alone in the same order. equals compares all fields, whereas hashCode gives
 * the same value for every record.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceOutputStream;

/**
 * Record of 18 key codes at tags 0 to 17, six axes at tags 18 to 23 and a list of source names at
 * tag 24. Adding a field means adding it, with a new tag, to the constructor, equals, writeTo,
 * readFrom, display and displaySimple.
 */
public final class VRDevSourceKeyCode extends com.qq.taf.jce.JceStruct implements Cloneable {

    /**
     * Every int field starts at -1. A record built with the no-argument constructor therefore
     * writes -1 at each of tags 0 to 23 until the field is set.
     */
    public int iKeyCodeA = -1;

    /**
     * Declaration order, constructor parameter order and tag number all line up, so iKeyCodeA is
     * tag 0, this field tag 1, and so on down the list.
     */
    public int iKeyCodeB = -1;

    public int iKeyCodeX = -1;

    public int iKeyCodeY = -1;

    public int iKeyCodeDpadUp = -1;

    public int iKeyCodeDpadDown = -1;

    public int iKeyCodeDpadLeft = -1;

    public int iKeyCodeDpadRight = -1;

    public int iKeyCodeStart = -1;

    public int iKeyCodeBack = -1;

    public int iKeyCodeMenu = -1;

    public int iKeyCodeHome = -1;

    public int iKeyCodeLStick = -1;

    public int iKeyCodeRStick = -1;

    public int iKeyCodeLTrigger = -1;

    public int iKeyCodeRTrigger = -1;

    public int iKeyCodeLShoulder = -1;

    public int iKeyCodeRShoulder = -1;

    /**
     * The six axis fields start here at tag 18, directly after the last key code at tag 17, and
     * every method handles them after the key codes.
     */
    public int iAxisLStick_X = -1;

    public int iAxisLStick_Y = -1;

    public int iAxisRStick_X = -1;

    public int iAxisRStick_Y = -1;

    public int iAxisLTrigger = -1;

    public int iAxisRTrigger = -1;

    /**
     * Null by default. While it is null, writeTo leaves tag 24 out entirely.
     */
    public java.util.ArrayList<String> vSourceName = null;

    public VRDevSourceKeyCode() {
    }

    /**
     * Parameters follow tag order 0 to 24. The list is stored as the caller's reference, not a
     * copy, so later changes the caller makes to it show up in this record.
     */
    public VRDevSourceKeyCode(int iKeyCodeA, int iKeyCodeB, int iKeyCodeX, int iKeyCodeY, int iKeyCodeDpadUp, int iKeyCodeDpadDown, int iKeyCodeDpadLeft, int iKeyCodeDpadRight, int iKeyCodeStart, int iKeyCodeBack, int iKeyCodeMenu, int iKeyCodeHome, int iKeyCodeLStick, int iKeyCodeRStick, int iKeyCodeLTrigger, int iKeyCodeRTrigger, int iKeyCodeLShoulder, int iKeyCodeRShoulder, int iAxisLStick_X, int iAxisLStick_Y, int iAxisRStick_X, int iAxisRStick_Y, int iAxisLTrigger, int iAxisRTrigger, java.util.ArrayList<String> vSourceName) {
        // Each argument is stored as given, with no range check, so -1 or any other int is kept
        // unchanged.
        this.iKeyCodeA = iKeyCodeA;
        this.iKeyCodeB = iKeyCodeB;
        this.iKeyCodeX = iKeyCodeX;
        this.iKeyCodeY = iKeyCodeY;
        this.iKeyCodeDpadUp = iKeyCodeDpadUp;
        this.iKeyCodeDpadDown = iKeyCodeDpadDown;
        this.iKeyCodeDpadLeft = iKeyCodeDpadLeft;
        this.iKeyCodeDpadRight = iKeyCodeDpadRight;
        this.iKeyCodeStart = iKeyCodeStart;
        this.iKeyCodeBack = iKeyCodeBack;
        this.iKeyCodeMenu = iKeyCodeMenu;
        this.iKeyCodeHome = iKeyCodeHome;
        this.iKeyCodeLStick = iKeyCodeLStick;
        this.iKeyCodeRStick = iKeyCodeRStick;
        this.iKeyCodeLTrigger = iKeyCodeLTrigger;
        this.iKeyCodeRTrigger = iKeyCodeRTrigger;
        this.iKeyCodeLShoulder = iKeyCodeLShoulder;
        this.iKeyCodeRShoulder = iKeyCodeRShoulder;
        this.iAxisLStick_X = iAxisLStick_X;
        this.iAxisLStick_Y = iAxisLStick_Y;
        this.iAxisRStick_X = iAxisRStick_X;
        this.iAxisRStick_Y = iAxisRStick_Y;
        this.iAxisLTrigger = iAxisLTrigger;
        this.iAxisRTrigger = iAxisRTrigger;
        // A null argument is kept as null, which makes writeTo leave out tag 24 for this record.
        this.vSourceName = vSourceName;
    }

    /**
     * Returns the short name, and fullClassName adds the package. Both strings must change if the
     * class is renamed or moved.
     */
    public String className() {
        return "qjce.VRDevSourceKeyCode";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRDevSourceKeyCode";
    }

    /**
     * These accessors read and write the public fields with no checks, and code can also assign
     * the fields directly, so the accessors are not the only way this record's state changes.
     */
    public int getIKeyCodeA() {
        return iKeyCodeA;
    }

    public void setIKeyCodeA(int iKeyCodeA) {
        this.iKeyCodeA = iKeyCodeA;
    }

    public int getIKeyCodeB() {
        return iKeyCodeB;
    }

    public void setIKeyCodeB(int iKeyCodeB) {
        this.iKeyCodeB = iKeyCodeB;
    }

    public int getIKeyCodeX() {
        return iKeyCodeX;
    }

    public void setIKeyCodeX(int iKeyCodeX) {
        this.iKeyCodeX = iKeyCodeX;
    }

    public int getIKeyCodeY() {
        return iKeyCodeY;
    }

    public void setIKeyCodeY(int iKeyCodeY) {
        this.iKeyCodeY = iKeyCodeY;
    }

    public int getIKeyCodeDpadUp() {
        return iKeyCodeDpadUp;
    }

    public void setIKeyCodeDpadUp(int iKeyCodeDpadUp) {
        this.iKeyCodeDpadUp = iKeyCodeDpadUp;
    }

    public int getIKeyCodeDpadDown() {
        return iKeyCodeDpadDown;
    }

    public void setIKeyCodeDpadDown(int iKeyCodeDpadDown) {
        this.iKeyCodeDpadDown = iKeyCodeDpadDown;
    }

    public int getIKeyCodeDpadLeft() {
        return iKeyCodeDpadLeft;
    }

    public void setIKeyCodeDpadLeft(int iKeyCodeDpadLeft) {
        this.iKeyCodeDpadLeft = iKeyCodeDpadLeft;
    }

    public int getIKeyCodeDpadRight() {
        return iKeyCodeDpadRight;
    }

    public void setIKeyCodeDpadRight(int iKeyCodeDpadRight) {
        this.iKeyCodeDpadRight = iKeyCodeDpadRight;
    }

    public int getIKeyCodeStart() {
        return iKeyCodeStart;
    }

    public void setIKeyCodeStart(int iKeyCodeStart) {
        this.iKeyCodeStart = iKeyCodeStart;
    }

    public int getIKeyCodeBack() {
        return iKeyCodeBack;
    }

    public void setIKeyCodeBack(int iKeyCodeBack) {
        this.iKeyCodeBack = iKeyCodeBack;
    }

    public int getIKeyCodeMenu() {
        return iKeyCodeMenu;
    }

    public void setIKeyCodeMenu(int iKeyCodeMenu) {
        this.iKeyCodeMenu = iKeyCodeMenu;
    }

    public int getIKeyCodeHome() {
        return iKeyCodeHome;
    }

    public void setIKeyCodeHome(int iKeyCodeHome) {
        this.iKeyCodeHome = iKeyCodeHome;
    }

    public int getIKeyCodeLStick() {
        return iKeyCodeLStick;
    }

    public void setIKeyCodeLStick(int iKeyCodeLStick) {
        this.iKeyCodeLStick = iKeyCodeLStick;
    }

    public int getIKeyCodeRStick() {
        return iKeyCodeRStick;
    }

    public void setIKeyCodeRStick(int iKeyCodeRStick) {
        this.iKeyCodeRStick = iKeyCodeRStick;
    }

    public int getIKeyCodeLTrigger() {
        return iKeyCodeLTrigger;
    }

    public void setIKeyCodeLTrigger(int iKeyCodeLTrigger) {
        this.iKeyCodeLTrigger = iKeyCodeLTrigger;
    }

    public int getIKeyCodeRTrigger() {
        return iKeyCodeRTrigger;
    }

    public void setIKeyCodeRTrigger(int iKeyCodeRTrigger) {
        this.iKeyCodeRTrigger = iKeyCodeRTrigger;
    }

    public int getIKeyCodeLShoulder() {
        return iKeyCodeLShoulder;
    }

    public void setIKeyCodeLShoulder(int iKeyCodeLShoulder) {
        this.iKeyCodeLShoulder = iKeyCodeLShoulder;
    }

    public int getIKeyCodeRShoulder() {
        return iKeyCodeRShoulder;
    }

    public void setIKeyCodeRShoulder(int iKeyCodeRShoulder) {
        this.iKeyCodeRShoulder = iKeyCodeRShoulder;
    }

    /**
     * The axis accessors follow the same plain pattern and accept any int, including -1.
     */
    public int getIAxisLStick_X() {
        return iAxisLStick_X;
    }

    public void setIAxisLStick_X(int iAxisLStick_X) {
        this.iAxisLStick_X = iAxisLStick_X;
    }

    public int getIAxisLStick_Y() {
        return iAxisLStick_Y;
    }

    public void setIAxisLStick_Y(int iAxisLStick_Y) {
        this.iAxisLStick_Y = iAxisLStick_Y;
    }

    public int getIAxisRStick_X() {
        return iAxisRStick_X;
    }

    public void setIAxisRStick_X(int iAxisRStick_X) {
        this.iAxisRStick_X = iAxisRStick_X;
    }

    public int getIAxisRStick_Y() {
        return iAxisRStick_Y;
    }

    public void setIAxisRStick_Y(int iAxisRStick_Y) {
        this.iAxisRStick_Y = iAxisRStick_Y;
    }

    public int getIAxisLTrigger() {
        return iAxisLTrigger;
    }

    public void setIAxisLTrigger(int iAxisLTrigger) {
        this.iAxisLTrigger = iAxisLTrigger;
    }

    public int getIAxisRTrigger() {
        return iAxisRTrigger;
    }

    public void setIAxisRTrigger(int iAxisRTrigger) {
        this.iAxisRTrigger = iAxisRTrigger;
    }

    /**
     * The getter and setter pass the list reference through unchanged, so the caller and this
     * record share one list.
     */
    public java.util.ArrayList<String> getVSourceName() {
        return vSourceName;
    }

    public void setVSourceName(java.util.ArrayList<String> vSourceName) {
        this.vSourceName = vSourceName;
    }

    /**
     * Covers all 25 fields. A field left out here would let two records that differ in that field
     * compare equal.
     */
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        // Because the class is final, rhs never has extra fields beyond these.
        if (!(o instanceof VRDevSourceKeyCode)) {
            return false;
        }
        VRDevSourceKeyCode rhs = (VRDevSourceKeyCode) o;
        // The && chain stops at the first field that differs, checking in tag order from iKeyCodeA
        // through to vSourceName.
        return (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeA, rhs.iKeyCodeA)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeB, rhs.iKeyCodeB)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeX, rhs.iKeyCodeX)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeY, rhs.iKeyCodeY)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeDpadUp, rhs.iKeyCodeDpadUp)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeDpadDown, rhs.iKeyCodeDpadDown)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeDpadLeft, rhs.iKeyCodeDpadLeft)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeDpadRight, rhs.iKeyCodeDpadRight)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeStart, rhs.iKeyCodeStart)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeBack, rhs.iKeyCodeBack)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeMenu, rhs.iKeyCodeMenu)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeHome, rhs.iKeyCodeHome)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeLStick, rhs.iKeyCodeLStick)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeRStick, rhs.iKeyCodeRStick)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeLTrigger, rhs.iKeyCodeLTrigger)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeRTrigger, rhs.iKeyCodeRTrigger)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeLShoulder, rhs.iKeyCodeLShoulder)) && (com.qq.taf.jce.JceUtil.equals(this.iKeyCodeRShoulder, rhs.iKeyCodeRShoulder)) && (com.qq.taf.jce.JceUtil.equals(this.iAxisLStick_X, rhs.iAxisLStick_X)) && (com.qq.taf.jce.JceUtil.equals(this.iAxisLStick_Y, rhs.iAxisLStick_Y)) && (com.qq.taf.jce.JceUtil.equals(this.iAxisRStick_X, rhs.iAxisRStick_X)) && (com.qq.taf.jce.JceUtil.equals(this.iAxisRStick_Y, rhs.iAxisRStick_Y)) && (com.qq.taf.jce.JceUtil.equals(this.iAxisLTrigger, rhs.iAxisLTrigger)) && (com.qq.taf.jce.JceUtil.equals(this.iAxisRTrigger, rhs.iAxisRTrigger)) && (com.qq.taf.jce.JceUtil.equals(this.vSourceName, rhs.vSourceName));
    }

    /**
     * Every call builds, throws and catches an exception, printing its stack trace, and then
     * returns 0. Equal records therefore share a hash code, as do all other records.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object o = null;
        try {
            // The result is cast by no one here, so callers receive an Object and must cast it to
            // VRDevSourceKeyCode themselves.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // When assertions are disabled this line has no effect and o stays null, so the method
            // then returns null.
            assert false; // Ensure this NEVER happen.
        }
        return o;
    }

    /**
     * Tags 0 to 23 are written unconditionally, so unset fields go out as -1. Only the list at tag
     * 24 is optional. Keep every tag number in step with readFrom.
     */
    public void writeTo(JceOutputStream _os) {
        // Tags rise from 0 in field order, and readFrom asks for them in the same order. A new
        // field needs an unused tag, 25 or higher, because 0 to 24 are already taken.
        _os.write(this.iKeyCodeA, 0);
        _os.write(this.iKeyCodeB, 1);
        _os.write(this.iKeyCodeX, 2);
        _os.write(this.iKeyCodeY, 3);
        _os.write(this.iKeyCodeDpadUp, 4);
        _os.write(this.iKeyCodeDpadDown, 5);
        _os.write(this.iKeyCodeDpadLeft, 6);
        _os.write(this.iKeyCodeDpadRight, 7);
        _os.write(this.iKeyCodeStart, 8);
        _os.write(this.iKeyCodeBack, 9);
        _os.write(this.iKeyCodeMenu, 10);
        _os.write(this.iKeyCodeHome, 11);
        _os.write(this.iKeyCodeLStick, 12);
        _os.write(this.iKeyCodeRStick, 13);
        _os.write(this.iKeyCodeLTrigger, 14);
        _os.write(this.iKeyCodeRTrigger, 15);
        _os.write(this.iKeyCodeLShoulder, 16);
        _os.write(this.iKeyCodeRShoulder, 17);
        // Axis tags 18 to 23 must match the numbers readFrom uses for the axis fields. A mismatch
        // would read one axis value into another field.
        _os.write(this.iAxisLStick_X, 18);
        _os.write(this.iAxisLStick_Y, 19);
        _os.write(this.iAxisRStick_X, 20);
        _os.write(this.iAxisRStick_Y, 21);
        _os.write(this.iAxisLTrigger, 22);
        _os.write(this.iAxisRTrigger, 23);
        // Only the reference is checked, so an empty, non-null list is still written at tag 24.
        if (null != this.vSourceName) {
            _os.write(this.vSourceName, 24);
        }
    }

    /**
     * Built once when the class loads and shared by every instance. It holds a single empty
     * string.
     */
    static java.util.ArrayList<String> cache_vSourceName;

    static {
        // Static initializers finish when the class is initialized, so this list exists before any
        // instance can call readFrom.
        cache_vSourceName = new java.util.ArrayList<String>();
        // No shown method adds to or removes from this list after this line. readFrom only passes
        // it to the stream.
        cache_vSourceName.add("");
    }

    /**
     * Reads tags 0 to 24 in the same order writeTo writes them. For tag 24 the shared
     * cache_vSourceName is passed in rather than this.vSourceName, and the result replaces the
     * field.
     */
    public void readFrom(com.qq.taf.jce.JceInputStream _is) {
        // Each call hands over the field's current value and its tag and stores what comes back,
        // so every field is reassigned even when its value does not change.
        this.iKeyCodeA = _is.read(this.iKeyCodeA, 0, false);
        this.iKeyCodeB = _is.read(this.iKeyCodeB, 1, false);
        this.iKeyCodeX = _is.read(this.iKeyCodeX, 2, false);
        this.iKeyCodeY = _is.read(this.iKeyCodeY, 3, false);
        this.iKeyCodeDpadUp = _is.read(this.iKeyCodeDpadUp, 4, false);
        this.iKeyCodeDpadDown = _is.read(this.iKeyCodeDpadDown, 5, false);
        this.iKeyCodeDpadLeft = _is.read(this.iKeyCodeDpadLeft, 6, false);
        this.iKeyCodeDpadRight = _is.read(this.iKeyCodeDpadRight, 7, false);
        this.iKeyCodeStart = _is.read(this.iKeyCodeStart, 8, false);
        this.iKeyCodeBack = _is.read(this.iKeyCodeBack, 9, false);
        this.iKeyCodeMenu = _is.read(this.iKeyCodeMenu, 10, false);
        this.iKeyCodeHome = _is.read(this.iKeyCodeHome, 11, false);
        this.iKeyCodeLStick = _is.read(this.iKeyCodeLStick, 12, false);
        this.iKeyCodeRStick = _is.read(this.iKeyCodeRStick, 13, false);
        this.iKeyCodeLTrigger = _is.read(this.iKeyCodeLTrigger, 14, false);
        this.iKeyCodeRTrigger = _is.read(this.iKeyCodeRTrigger, 15, false);
        this.iKeyCodeLShoulder = _is.read(this.iKeyCodeLShoulder, 16, false);
        this.iKeyCodeRShoulder = _is.read(this.iKeyCodeRShoulder, 17, false);
        // These axis tags must stay equal to the ones writeTo uses, or an axis value would come
        // back in a different field.
        this.iAxisLStick_X = _is.read(this.iAxisLStick_X, 18, false);
        this.iAxisLStick_Y = _is.read(this.iAxisLStick_Y, 19, false);
        this.iAxisRStick_X = _is.read(this.iAxisRStick_X, 20, false);
        this.iAxisRStick_Y = _is.read(this.iAxisRStick_Y, 21, false);
        this.iAxisLTrigger = _is.read(this.iAxisLTrigger, 22, false);
        this.iAxisRTrigger = _is.read(this.iAxisRTrigger, 23, false);
        // The cast checks at run time only that the result is an ArrayList, not that its elements
        // are Strings. Passing cache_vSourceName instead of the field means a null field never
        // reaches the stream.
        this.vSourceName = (java.util.ArrayList<String>) _is.read(cache_vSourceName, 24, false);
    }

    /**
     * Labels are the field names verbatim. Keep them matching when a field is renamed.
     */
    public void display(StringBuilder _os, int _level) {
        // A new displayer is created on each call around the caller's builder and level, so this
        // record keeps nothing from one call to the next.
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.display(this.iKeyCodeA, "iKeyCodeA");
        _ds.display(this.iKeyCodeB, "iKeyCodeB");
        _ds.display(this.iKeyCodeX, "iKeyCodeX");
        _ds.display(this.iKeyCodeY, "iKeyCodeY");
        _ds.display(this.iKeyCodeDpadUp, "iKeyCodeDpadUp");
        _ds.display(this.iKeyCodeDpadDown, "iKeyCodeDpadDown");
        _ds.display(this.iKeyCodeDpadLeft, "iKeyCodeDpadLeft");
        _ds.display(this.iKeyCodeDpadRight, "iKeyCodeDpadRight");
        _ds.display(this.iKeyCodeStart, "iKeyCodeStart");
        _ds.display(this.iKeyCodeBack, "iKeyCodeBack");
        _ds.display(this.iKeyCodeMenu, "iKeyCodeMenu");
        _ds.display(this.iKeyCodeHome, "iKeyCodeHome");
        _ds.display(this.iKeyCodeLStick, "iKeyCodeLStick");
        _ds.display(this.iKeyCodeRStick, "iKeyCodeRStick");
        _ds.display(this.iKeyCodeLTrigger, "iKeyCodeLTrigger");
        _ds.display(this.iKeyCodeRTrigger, "iKeyCodeRTrigger");
        _ds.display(this.iKeyCodeLShoulder, "iKeyCodeLShoulder");
        _ds.display(this.iKeyCodeRShoulder, "iKeyCodeRShoulder");
        _ds.display(this.iAxisLStick_X, "iAxisLStick_X");
        _ds.display(this.iAxisLStick_Y, "iAxisLStick_Y");
        _ds.display(this.iAxisRStick_X, "iAxisRStick_X");
        _ds.display(this.iAxisRStick_Y, "iAxisRStick_Y");
        _ds.display(this.iAxisLTrigger, "iAxisLTrigger");
        _ds.display(this.iAxisRTrigger, "iAxisRTrigger");
        // vSourceName is passed here even when null. Unlike writeTo, no null check guards it.
        _ds.display(this.vSourceName, "vSourceName");
    }

    /**
     * Calls follow field and tag order, and only the final call, for vSourceName, passes false.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        // No field names are passed, so this output shows values only, in tag order. A reader can
        // tell the fields apart only by their position.
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.displaySimple(this.iKeyCodeA, true);
        _ds.displaySimple(this.iKeyCodeB, true);
        _ds.displaySimple(this.iKeyCodeX, true);
        _ds.displaySimple(this.iKeyCodeY, true);
        _ds.displaySimple(this.iKeyCodeDpadUp, true);
        _ds.displaySimple(this.iKeyCodeDpadDown, true);
        _ds.displaySimple(this.iKeyCodeDpadLeft, true);
        _ds.displaySimple(this.iKeyCodeDpadRight, true);
        _ds.displaySimple(this.iKeyCodeStart, true);
        _ds.displaySimple(this.iKeyCodeBack, true);
        _ds.displaySimple(this.iKeyCodeMenu, true);
        _ds.displaySimple(this.iKeyCodeHome, true);
        _ds.displaySimple(this.iKeyCodeLStick, true);
        _ds.displaySimple(this.iKeyCodeRStick, true);
        _ds.displaySimple(this.iKeyCodeLTrigger, true);
        _ds.displaySimple(this.iKeyCodeRTrigger, true);
        _ds.displaySimple(this.iKeyCodeLShoulder, true);
        _ds.displaySimple(this.iKeyCodeRShoulder, true);
        _ds.displaySimple(this.iAxisLStick_X, true);
        _ds.displaySimple(this.iAxisLStick_Y, true);
        _ds.displaySimple(this.iAxisRStick_X, true);
        _ds.displaySimple(this.iAxisRStick_Y, true);
        _ds.displaySimple(this.iAxisLTrigger, true);
        _ds.displaySimple(this.iAxisRTrigger, true);
        _ds.displaySimple(this.vSourceName, false);
    }

}
