/*
 * Carries a response made of a return code, the version number iSVersion and a list of SniffDomain
 * entries, and converts it to and from JCE tagged binary form. writeTo and readFrom tie each field
 * to tags 0, 1 and 2, and those numbers must match the peer's. The static prototype list is shared
 * by all instances and only guides decoding of tag 2. display and displaySimple render the same
 * three fields as text.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetSniffDomainRsp extends JceStruct implements Cloneable {

	static int cache_eRet;
	static ArrayList<SniffDomain> cache_vSniffDomain;
	public int eRet = 0;
	public int iSVersion = 0;
	public ArrayList<SniffDomain> vSniffDomain = null;

	// Prototype list whose element tells the input stream what type to decode
	static {
		cache_vSniffDomain = new ArrayList<SniffDomain>();
		cache_vSniffDomain.add(new SniffDomain());
	}

	public String className() {
		return "qjce.GetSniffDomainRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetSniffDomainRsp";
	}

	public GetSniffDomainRsp() {

	}

	public GetSniffDomainRsp(int eRet, int iSVersion,
							 ArrayList<SniffDomain> vSniffDomain) {
		this.eRet = eRet;
		this.iSVersion = iSVersion;
		this.vSniffDomain = vSniffDomain;
	}

	public int getERet() {
		return this.eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public int getISVersion() {
		return this.iSVersion;
	}

	public void setISVersion(int iSVersion) {
		this.iSVersion = iSVersion;
	}

	public ArrayList<SniffDomain> getVSniffDomain() {
		return this.vSniffDomain;
	}

	public void setVSniffDomain(ArrayList<SniffDomain> vSniffDomain) {
		this.vSniffDomain = vSniffDomain;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetSniffDomainRsp)) {
			return false;
		}
		GetSniffDomainRsp other = (GetSniffDomainRsp) o;
		return (JceUtil.equals(eRet, other.eRet))
				&& (JceUtil.equals(iSVersion, other.iSVersion))
				&& (JceUtil.equals(vSniffDomain, other.vSniffDomain));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Object.clone copies fields shallowly, so a clone shares the same vSniffDomain list object
	 * with the original.
	 */
	public Object clone() {
		Object cloned = null;
		try {
			cloned = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return cloned;
	}

	/**
	 * Tags 0 and 1 are always written. Tag 2 is left out when the list is null, and the reader
	 * accepts that because it marks tag 2 as optional.
	 */
	public void writeTo(JceOutputStream stream) {
		stream.write(this.eRet, 0);
		stream.write(this.iSVersion, 1);
		if (this.vSniffDomain != null) {
			stream.write(this.vSniffDomain, 2);
		}
	}

	public void readFrom(JceInputStream stream) {
		// Each read passes the current field value as the default, so a missing tag leaves the
		// field as it was instead of failing the decode.
		this.eRet = stream.read(this.eRet, 0, false);
		this.iSVersion = stream.read(this.iSVersion, 1, false);
		// The raw cast is needed because the stream returns the decoded list untyped; its element
		// type comes from the prototype in cache_vSniffDomain.
		this.vSniffDomain = ((ArrayList) stream.read(
				cache_vSniffDomain, 2, false));
	}

	public void display(StringBuilder builder, int level) {
		JceDisplayer displayer = new JceDisplayer(builder,
				level);
		displayer.display(this.eRet, "eRet");
		displayer.display(this.iSVersion, "iSVersion");
		displayer.display(this.vSniffDomain, "vSniffDomain");
	}

	public void displaySimple(StringBuilder builder, int level) {
		JceDisplayer displayer = new JceDisplayer(builder,
				level);
		displayer.displaySimple(this.eRet, true);
		displayer.displaySimple(this.iSVersion, true);
		// The first two fields pass true to get a separator after them; the last passes false so
		// nothing trails.
		displayer.displaySimple(this.vSniffDomain, false);
	}

}
