/*
 * Defines the protocol's result codes twice: as raw int constants and as typed instances that pair
 * each int with its name. Each private constructor call stores its instance in __values at the
 * given index, so during class initialization the 19 instances fill slots 0 through 18. The two
 * convert methods scan that table in order to map a value or a name back to its instance, and
 * return null when nothing matches.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class ErrorCode implements Serializable {

	/**
	 * Each int constant repeats the value passed to the matching instance below, and the two must
	 * be kept equal by hand.
	 */
	public static final int _EC_ERR_UNKNOWN = -9999;

	public static final int _EC_SUCCESS = 0;
	public static final int _EC_FAILED = -1;

	public static final int _EC_GET_ACCESS_TOKEN_FAILED = -101;
	public static final int _EC_TICKET_INVALID = -102;
	public static final int _EC_SESSION_INVALID = -103;
	public static final int _EC_GET_USER_PROFILE_FAILED = -104;
	public static final int _EC_SESSION_EXPIRED = -105;
	public static final int _EC_WX_AUTH_REQ_FAILED = -106;
	public static final int _EC_SKEY_INVALID = -107;
	public static final int _EC_SIG_VALIDATE_REQ_FAILED = -108;
	public static final int _EC_UPDATE_SESSION_FAILED = -109;

	public static final int _EC_RES_NOT_EXIST = -201;
	public static final int _EC_VER_UP_TO_DATE = -202;

	public static final int _EC_COMMENT_LOGIN_FAILED = -301;
	public static final int _EC_COMMENT_SESSION_INVALID = -302;
	public static final int _EC_COMMENT_FILTER = -303;
	public static final int _EC_COMMENT_OPERATE_OFEN = -304;

	public static final int _EC_GET_PLAYURL_FAILED = -901;

	// must be initialized before the instances below register themselves
	private static ErrorCode[] __values = new ErrorCode[19];

	/**
	 * The first argument is the table slot: it must be unique and below the array length, or an
	 * earlier entry is overwritten or an ArrayIndexOutOfBoundsException stops class
	 * initialization.
	 */
	public static final ErrorCode EC_SUCCESS = new ErrorCode(0, 0,
			"EC_SUCCESS");
	public static final ErrorCode EC_FAILED = new ErrorCode(1, -1, "EC_FAILED");
	public static final ErrorCode EC_GET_ACCESS_TOKEN_FAILED = new ErrorCode(
			2, -101, "EC_GET_ACCESS_TOKEN_FAILED");
	public static final ErrorCode EC_TICKET_INVALID = new ErrorCode(3, -102,
			"EC_TICKET_INVALID");
	public static final ErrorCode EC_SESSION_INVALID = new ErrorCode(4, -103,
			"EC_SESSION_INVALID");
	public static final ErrorCode EC_GET_USER_PROFILE_FAILED = new ErrorCode(5,
			-104, "EC_GET_USER_PROFILE_FAILED");
	public static final ErrorCode EC_SESSION_EXPIRED = new ErrorCode(6, -105,
			"EC_SESSION_EXPIRED");
	public static final ErrorCode EC_WX_AUTH_REQ_FAILED = new ErrorCode(7,
			-106, "EC_WX_AUTH_REQ_FAILED");
	public static final ErrorCode EC_SKEY_INVALID = new ErrorCode(8, -107,
			"EC_SKEY_INVALID");
	public static final ErrorCode EC_SIG_VALIDATE_REQ_FAILED = new ErrorCode(
			9, -108, "EC_SIG_VALIDATE_REQ_FAILED");
	public static final ErrorCode EC_UPDATE_SESSION_FAILED = new ErrorCode(10,
			-109, "EC_UPDATE_SESSION_FAILED");

	public static final ErrorCode EC_RES_NOT_EXIST = new ErrorCode(11, -201,
			"EC_RES_NOT_EXIST");
	public static final ErrorCode EC_VER_UP_TO_DATE = new ErrorCode(12, -202,
			"EC_VER_UP_TO_DATE");

	public static final ErrorCode EC_COMMENT_LOGIN_FAILED = new ErrorCode(13,
			-301, "EC_COMMENT_LOGIN_FAILED");
	public static final ErrorCode EC_COMMENT_SESSION_INVALID = new ErrorCode(
			14, -302, "EC_COMMENT_SESSION_INVALID");
	public static final ErrorCode EC_COMMENT_FILTER = new ErrorCode(15, -303,
			"EC_COMMENT_FILTER");
	public static final ErrorCode EC_COMMENT_OPERATE_OFEN = new ErrorCode(16,
			-304, "EC_COMMENT_OPERATE_OFEN");

	public static final ErrorCode EC_GET_PLAYURL_FAILED = new ErrorCode(17,
			-901, "EC_GET_PLAYURL_FAILED");

	public static final ErrorCode EC_ERR_UNKNOWN = new ErrorCode(18, -9999,
			"EC_ERR_UNKNOWN");

	public static ErrorCode convert(int value) {
		int i = 0;
		// For example, convert(-105) stops at slot 6 and returns EC_SESSION_EXPIRED, while a value
		// with no entry, such as 5, scans all 19 slots.
		for (i = 0; i < __values.length; ++i) {
			if (__values[i].value() == value)
				return __values[i];
		}
		// With assertions disabled this falls through and the caller receives null.
		assert false;
		return null;
	}

	public static ErrorCode convert(String name) {
		int i = 0;
		for (i = 0; i < __values.length; ++i) {
			// Matching is exact and case-sensitive against the name given to the constructor, such
			// as "EC_FAILED"; a null name never matches, so null is returned.
			if (__values[i].toString().equals(name))
				return __values[i];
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

	private ErrorCode(int index, int value, String T) {
		__T = T;
		__value = value;
		__values[index] = this;
	}

	private String __T = new String();
	private int __value;
}
