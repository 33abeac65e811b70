/*
 * Holds eleven numeric settings, ten floats and one int, and moves them through the Jce tagged
 * format, with each field bound to a fixed tag from 0 to 10 in declaration order. writeTo and
 * readFrom list the fields in the same tag order and must stay in step. All reads are optional, so
 * a partial stream updates only the tags it carries. equals compares all eleven fields, and the
 * display methods print them in that same order.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRProfile extends JceStruct implements Cloneable {

	public float fOuter = 0;

	public float fUpper = 0;

	public float fInner = 0;

	public float fLower = 0;

	public float fSeparation = 0;

	public float fOffset = 0;

	public float fScreenDistance = 0;

	/**
	 * The only int among the fields; it sits at tag 7 between float tags, so its write and read
	 * calls use the int overloads while its neighbours use the float ones.
	 */
	public int iAlignment = 0;

	public float fCoef0 = 0;

	public float fCoef1 = 0;

	public float fDistortRadius = 0;

	public VRProfile() {
	}

	/**
	 * Arguments follow tag order: the first seven go to tags 0 to 6, iAlignment to 7, and the last
	 * three to 8 to 10.
	 */
	public VRProfile(float fOuter, float fUpper, float fInner, float fLower,
			float fSeparation, float fOffset, float fScreenDistance,
			int iAlignment, float fCoef0, float fCoef1, float fDistortRadius) {
		this.fOuter = fOuter;
		this.fUpper = fUpper;
		this.fInner = fInner;
		this.fLower = fLower;
		this.fSeparation = fSeparation;
		this.fOffset = fOffset;
		this.fScreenDistance = fScreenDistance;
		this.iAlignment = iAlignment;
		this.fCoef0 = fCoef0;
		this.fCoef1 = fCoef1;
		this.fDistortRadius = fDistortRadius;
	}

	public String className() {
		return "qjce.VRProfile";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.VRProfile";
	}

	public float getFOuter() {
		return fOuter;
	}

	public void setFOuter(float fOuter) {
		this.fOuter = fOuter;
	}

	public float getFUpper() {
		return fUpper;
	}

	public void setFUpper(float fUpper) {
		this.fUpper = fUpper;
	}

	public float getFInner() {
		return fInner;
	}

	public void setFInner(float fInner) {
		this.fInner = fInner;
	}

	public float getFLower() {
		return fLower;
	}

	public void setFLower(float fLower) {
		this.fLower = fLower;
	}

	public float getFSeparation() {
		return fSeparation;
	}

	public void setFSeparation(float fSeparation) {
		this.fSeparation = fSeparation;
	}

	public float getFOffset() {
		return fOffset;
	}

	public void setFOffset(float fOffset) {
		this.fOffset = fOffset;
	}

	public float getFScreenDistance() {
		return fScreenDistance;
	}

	public void setFScreenDistance(float fScreenDistance) {
		this.fScreenDistance = fScreenDistance;
	}

	public int getIAlignment() {
		return iAlignment;
	}

	public void setIAlignment(int iAlignment) {
		this.iAlignment = iAlignment;
	}

	public float getFCoef0() {
		return fCoef0;
	}

	public void setFCoef0(float fCoef0) {
		this.fCoef0 = fCoef0;
	}

	public float getFCoef1() {
		return fCoef1;
	}

	public void setFCoef1(float fCoef1) {
		this.fCoef1 = fCoef1;
	}

	public float getFDistortRadius() {
		return fDistortRadius;
	}

	public void setFDistortRadius(float fDistortRadius) {
		this.fDistortRadius = fDistortRadius;
	}

	public boolean equals(Object o) {
		if (!(o instanceof VRProfile)) {
			return false;
		}
		VRProfile t = (VRProfile) o;
		return (JceUtil.equals(fOuter, t.fOuter)
				&& JceUtil.equals(fUpper, t.fUpper)
				&& JceUtil.equals(fInner, t.fInner)
				&& JceUtil.equals(fLower, t.fLower)
				&& JceUtil.equals(fSeparation, t.fSeparation)
				&& JceUtil.equals(fOffset, t.fOffset)
				&& JceUtil.equals(fScreenDistance, t.fScreenDistance)
				&& JceUtil.equals(iAlignment, t.iAlignment)
				&& JceUtil.equals(fCoef0, t.fCoef0)
				&& JceUtil.equals(fCoef1, t.fCoef1) && JceUtil.equals(fDistortRadius,
				t.fDistortRadius));
	}

	/**
	 * Always prints a stack trace and returns 0, so hash-based collections put every VRProfile in
	 * the same bucket while still agreeing with equals.
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * All fields are primitives, so the shallow copy from Object.clone is fully independent of the
	 * original.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // should not happen
		}
		return o;
	}

	/**
	 * Every field is written on each call, zeros included, because primitives have no null case to
	 * skip.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(fOuter, 0);
		_os.write(fUpper, 1);
		_os.write(fInner, 2);
		_os.write(fLower, 3);
		_os.write(fSeparation, 4);
		_os.write(fOffset, 5);
		_os.write(fScreenDistance, 6);
		_os.write(iAlignment, 7);
		_os.write(fCoef0, 8);
		_os.write(fCoef1, 9);
		_os.write(fDistortRadius, 10);
	}

	/**
	 * With required set to false, a missing tag returns the passed-in current value. Reading a
	 * stream that holds only tags 0 and 7 into a fresh object sets fOuter and iAlignment and
	 * leaves the other nine fields at 0.
	 */
	public void readFrom(JceInputStream _is) {
		fOuter = _is.read(fOuter, 0, false);
		fUpper = _is.read(fUpper, 1, false);
		fInner = _is.read(fInner, 2, false);
		fLower = _is.read(fLower, 3, false);
		fSeparation = _is.read(fSeparation, 4, false);
		fOffset = _is.read(fOffset, 5, false);
		fScreenDistance = _is.read(fScreenDistance, 6, false);
		iAlignment = _is.read(iAlignment, 7, false);
		fCoef0 = _is.read(fCoef0, 8, false);
		fCoef1 = _is.read(fCoef1, 9, false);
		fDistortRadius = _is.read(fDistortRadius, 10, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(fOuter, "fOuter");
		_ds.display(fUpper, "fUpper");
		_ds.display(fInner, "fInner");
		_ds.display(fLower, "fLower");
		_ds.display(fSeparation, "fSeparation");
		_ds.display(fOffset, "fOffset");
		_ds.display(fScreenDistance, "fScreenDistance");
		_ds.display(iAlignment, "iAlignment");
		_ds.display(fCoef0, "fCoef0");
		_ds.display(fCoef1, "fCoef1");
		_ds.display(fDistortRadius, "fDistortRadius");
	}

	/**
	 * Only fDistortRadius passes false, so the output ends without a trailing separator.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(fOuter, true);
		_ds.displaySimple(fUpper, true);
		_ds.displaySimple(fInner, true);
		_ds.displaySimple(fLower, true);
		_ds.displaySimple(fSeparation, true);
		_ds.displaySimple(fOffset, true);
		_ds.displaySimple(fScreenDistance, true);
		_ds.displaySimple(iAlignment, true);
		_ds.displaySimple(fCoef0, true);
		_ds.displaySimple(fCoef1, true);
		_ds.displaySimple(fDistortRadius, false);
	}

}
