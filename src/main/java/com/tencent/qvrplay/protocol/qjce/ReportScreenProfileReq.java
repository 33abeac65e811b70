/*
 * Describes a device screen as a build model string, X, Y and density DPI floats, and a pixel
 * width and height, encoded as JCE tags 0 to 5 in field order. writeTo and readFrom must give each
 * field the same tag, or values land in the wrong field after a round trip. display prints
 * labelled values, and displaySimple joins them on one line. The fields are public and also
 * reachable through plain getters and setters, so nothing checks their ranges.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ReportScreenProfileReq extends JceStruct implements
		Cloneable {

	/**
	 * Starts with an empty model string rather than null, so writeTo emits tag 0 for a
	 * default-constructed request.
	 */
	public ReportScreenProfileReq() {
		this.sBuildModel = "";
		this.fXDpi = 0f;
		this.fYDpi = 0f;
		this.fDensityDpi = 0f;
		this.iWidthPixels = 0;
		this.iHeightPixels = 0;
	}

	public ReportScreenProfileReq(String sBuildModel, float fXDpi,
			float fYDpi, float fDensityDpi, int iWidthPixels, int iHeightPixels) {
		this.sBuildModel = sBuildModel;
		this.fXDpi = fXDpi;
		this.fYDpi = fYDpi;
		this.fDensityDpi = fDensityDpi;
		this.iWidthPixels = iWidthPixels;
		this.iHeightPixels = iHeightPixels;
	}

	public String className() {
		return "qjce.ReportScreenProfileReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.ReportScreenProfileReq";
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ReportScreenProfileReq))
			return false;
		// Equality requires all six fields to match.
		ReportScreenProfileReq rsp = (ReportScreenProfileReq) o;
		// The casts select JceUtil's Object overload for the model string, while the numeric
		// fields use the primitive overloads.
		return JceUtil.equals((java.lang.Object) this.sBuildModel,
				(java.lang.Object) rsp.sBuildModel)
				&& JceUtil.equals(this.fXDpi, rsp.fXDpi)
				&& JceUtil.equals(this.fYDpi, rsp.fYDpi)
				&& JceUtil.equals(this.fDensityDpi, rsp.fDensityDpi)
				&& JceUtil.equals(this.iWidthPixels, rsp.iWidthPixels)
				&& JceUtil.equals(this.iHeightPixels, rsp.iHeightPixels);
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() {
		// Object.clone copies the fields directly, so the copy shares the model string reference
		// and holds its own numeric values.
		Object o = null;
		try {
			o = super.clone();

		} catch (CloneNotSupportedException ex) {
			assert false;
		}
		return o;
	}

	public String getSBuildModel() {
		return this.sBuildModel;
	}

	public void setSBuildModel(String sBuildModel) {
		this.sBuildModel = sBuildModel;
	}

	public float getFXDpi() {
		return this.fXDpi;
	}

	public void setFXDpi(float fXDpi) {
		this.fXDpi = fXDpi;
	}

	public float getFYDpi() {
		return this.fYDpi;
	}

	public void setFYDpi(float fYDpi) {
		this.fYDpi = fYDpi;
	}

	public float getFDensityDpi() {
		return this.fDensityDpi;
	}

	public void setFDensityDpi(float fDensityDpi) {
		this.fDensityDpi = fDensityDpi;
	}

	public int getIWidthPixels() {
		return this.iWidthPixels;
	}

	public void setIWidthPixels(int iWidthPixels) {
		this.iWidthPixels = iWidthPixels;
	}

	public int getIHeightPixels() {
		return this.iHeightPixels;
	}

	public void setIHeightPixels(int iHeightPixels) {
		this.iHeightPixels = iHeightPixels;
	}

	@Override
	public void writeTo(JceOutputStream jceos) {
		// A null model skips tag 0 entirely, so such a request encodes only tags 1 to 5, while the
		// numeric fields are always written.
		if (null != this.sBuildModel) {
			jceos.write(this.sBuildModel, 0);
		}
		jceos.write(this.fXDpi, 1);
		jceos.write(this.fYDpi, 2);
		jceos.write(this.fDensityDpi, 3);
		jceos.write(this.iWidthPixels, 4);
		jceos.write(this.iHeightPixels, 5);
	}

	public String sBuildModel;
	public float fXDpi;
	public float fYDpi;
	public float fDensityDpi;
	public int iWidthPixels;
	public int iHeightPixels;

	@Override
	public void readFrom(JceInputStream jceis) {
		// Every tag is read as optional. The model string is read with no default, whereas each
		// numeric field passes its current value as the fallback for a missing tag.
		this.sBuildModel = jceis.readString(0, false);
		this.fXDpi = jceis.read(this.fXDpi, 1, false);
		this.fYDpi = jceis.read(this.fYDpi, 2, false);
		this.fDensityDpi = jceis.read(this.fDensityDpi, 3, false);
		this.iWidthPixels = jceis.read(this.iWidthPixels, 4, false);
		this.iHeightPixels = jceis.read(this.iHeightPixels, 5, false);
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.display(this.sBuildModel, "sBuildModel");
		jd.display(this.fXDpi, "fXDpi");
		jd.display(this.fYDpi, "fYDpi");
		jd.display(this.fDensityDpi, "fDensityDpi");
		jd.display(this.iWidthPixels, "iWidthPixels");
		jd.display(this.iHeightPixels, "iHeightPixels");
	}

	@Override
	public void displaySimple(StringBuilder sb, int level) {
		JceDisplayer jd = new JceDisplayer(sb, level);
		// Fields print in tag order with a separator after each one except iHeightPixels, the
		// last, which passes false.
		jd.displaySimple(this.sBuildModel, true);
		jd.displaySimple(this.fXDpi, true);
		jd.displaySimple(this.fYDpi, true);
		jd.displaySimple(this.fDensityDpi, true);
		jd.displaySimple(this.iWidthPixels, true);
		jd.displaySimple(this.iHeightPixels, false);
	}
}
