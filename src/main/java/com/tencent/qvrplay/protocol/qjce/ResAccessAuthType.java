/*
 * Defines a closed set of two access levels, free and paid, each pairing an int code with its
 * name, and converts either form back to the shared instance.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

/**
 * 资源访问权限
 */
public final class ResAccessAuthType implements Serializable
{
	public final static int _RES_ACCESS_AUTH_FREE = 0;
	public final static int _RES_ACCESS_AUTH_PAY = 1;

	/**
	 * Must be declared before the two constants, because each constructor call stores itself here
	 * at its index.
	 */
	private static ResAccessAuthType[] __values = new ResAccessAuthType[2];
	public final static ResAccessAuthType RES_ACCESS_AUTH_FREE = new ResAccessAuthType(0, _RES_ACCESS_AUTH_FREE, "RES_ACCESS_AUTH_FREE");
	public final static ResAccessAuthType RES_ACCESS_AUTH_PAY = new ResAccessAuthType(1, _RES_ACCESS_AUTH_PAY, "RES_ACCESS_AUTH_PAY");
	private String __T = new String();
	private int __value;
	private ResAccessAuthType(int index, int value, String s) {
		__T = s;
		__value = value;
		__values[index] = this;
	}

	/**
	 * Linear scan over both values: convert(1) returns RES_ACCESS_AUTH_PAY, and an unknown code
	 * returns null when assertions are off.
	 */
	public static ResAccessAuthType convert(int value) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == value) {
				return __values[i];
			}
		}
		assert false;
		return null;
	}

	public static ResAccessAuthType convert(String s) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(s)) {
				return __values[i];
			}
		}
		assert false;
		return null;
	}


	public int value() {
		return __value;
	}

	public String toString() {
		return __T;
	}

}
