/*
 * Lists the protocol commands as a hand-built enum: each JceCmd pairs a wire value with its name
 * and registers itself in the static __values table at its slot index. convert(int) and
 * convert(String) scan that table to turn a received command number or name back into the shared
 * instance, and value() and toString() go the other way. Slot indices run from 0 to 49 and do not
 * depend on the wire values. The wire values leave gaps and jump to the ranges 101, 201 to 207,
 * 301 to 304, 401 to 402, 501 to 505 and 1001 to 1003.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class JceCmd implements Serializable {

	/**
	 * Its length must match the slots the constants fill, 0 to 49. This declaration must stay
	 * above the constants, because static initializers run in text order and each constructor
	 * stores into this array. If it moved lower, class loading would fail with a
	 * NullPointerException.
	 */
	private static JceCmd[] __values = new JceCmd[50];

	/**
	 * The constructor replaces this with the name it is given; toString returns it and
	 * convert(String) matches against it.
	 */
	private String __T = new String();

	/**
	 * This is the number sent on the wire, returned by value() and matched by convert(int).
	 */
	private int __value;
	/**
	 * 总共使用50个cmd
	 */
	public static final int _Empty = 0;
	/**
	 * The _-prefixed ints are compile-time wire numbers; each JceCmd below wraps one of them
	 * together with a slot index and a name.
	 */
	public static final int _LoadBasicData = 1;
	public static final int _GetVideoNavigation = 3;
	public static final int _GetGameNavigation = 4;
	public static final int _LoadVideoRecommend = 5;
	public static final int _LoadGameRecommend = 6;
	public static final int _GetVideoByTopic = 7;
	public static final int _GetGameByTopic = 8;
	public static final int _GetVideoByBrand = 9;
	public static final int _GetVideoByCate = 10;
	public static final int _GetGameByCate = 11;
	public static final int _GetVideoTopicInfo = 12;
	public static final int _GetGameTopicInfo = 13;
	public static final int _GetVideoBrandInfo = 14;
	public static final int _GetVideoDetail = 15;
	public static final int _GetGameDetail = 16;
	public static final int _GetVideoPlayUrl = 17;
	public static final int _GetVideoTopicList = 18;
	public static final int _GetGameTopicList = 19;
	public static final int _VRGetVideoNavigation = 20;
	public static final int _VRGetVideoTopicInfo = 21;
	public static final int _VRGetVideoByTopic = 22;
	public static final int _VRGetVideoByCate = 23;
	public static final int _VRGetVideoTopicList = 24;
	public static final int _VRLoadVideoRecommend = 25;
	public static final int _VRGetVideo = 26;
	public static final int _GetScenerySpotList = 27;
	public static final int _GetScenerySpotDetail = 28;
	public static final int _SearchContent = 101;
	public static final int _GetUserInfo = 201;
	public static final int _CommitPlayRecord = 202;
	public static final int _DeletePlayRecord = 203;
	public static final int _GetPlayRecord = 204;
	public static final int _CommitVideoLike = 205;
	public static final int _DeleteVideoLike = 206;
	public static final int _GetVideoLike = 207;
	public static final int _UserEventReport = 301;
	public static final int _ReportSniffStatus = 302;
	public static final int _ReportPlayStatus = 303;
	public static final int _ReportScreenProfile = 304;
	public static final int _GetScreenProfile = 401;
	public static final int _GetVRManufacturer = 402;
	public static final int _WriteComment = 501;
	public static final int _GetCommentList = 502;
	public static final int _DelComment = 503;
	public static final int _LoginComment = 504;
	public static final int _GetPostCommentNumber = 505;
	public static final int _GetSniffDomain = 1001;
	public static final int _CheckSelfAppUpdate = 1002;
	public static final int _LoadConfig = 1003;
	/**
	 * The arguments are slot index, wire value and name. LoadBasicData sits in slot 0 but is sent
	 * as 1, so slot and wire number must not be confused.
	 */
	public static final JceCmd LoadBasicData = new JceCmd(0, _LoadBasicData,
			"LoadBasicData");
	public static final JceCmd GetVideoNavigation = new JceCmd(1,
			_GetVideoNavigation, "GetVideoNavigation");
	public static final JceCmd GetGameNavigation = new JceCmd(2,
			_GetGameNavigation, "GetGameNavigation");
	public static final JceCmd LoadVideoRecommend = new JceCmd(3,
			_LoadVideoRecommend, "LoadVideoRecommend");
	public static final JceCmd LoadGameRecommend = new JceCmd(4,
			_LoadGameRecommend, "LoadGameRecommend");
	public static final JceCmd GetVideoByTopic = new JceCmd(5,
			_GetVideoByTopic, "GetVideoByTopic");
	public static final JceCmd GetGameByTopic = new JceCmd(6, _GetGameByTopic,
			"GetGameByTopic");
	public static final JceCmd GetVideoByBrand = new JceCmd(7,
			_GetVideoByBrand, "GetVideoByBrand");
	public static final JceCmd GetVideoByCate = new JceCmd(8, _GetVideoByCate,
			"GetVideoByCate");
	public static final JceCmd GetGameByCate = new JceCmd(9, _GetGameByCate,
			"GetGameByCate");
	public static final JceCmd GetVideoTopicInfo = new JceCmd(10,
			_GetVideoTopicInfo, "GetVideoTopicInfo");
	public static final JceCmd GetGameTopicInfo = new JceCmd(11,
			_GetGameTopicInfo, "GetGameTopicInfo");
	public static final JceCmd GetVideoBrandInfo = new JceCmd(12,
			_GetVideoBrandInfo, "GetVideoBrandInfo");
	public static final JceCmd GetVideoDetail = new JceCmd(13,
			_GetVideoDetail, "GetVideoDetail");
	public static final JceCmd GetGameDetail = new JceCmd(14, _GetGameDetail,
			"GetGameDetail");
	public static final JceCmd GetVideoPlayUrl = new JceCmd(15,
			_GetVideoPlayUrl, "GetVideoPlayUrl");
	public static final JceCmd GetVideoTopicList = new JceCmd(16,
			_GetVideoTopicList, "GetVideoTopicList");
	public static final JceCmd GetGameTopicList = new JceCmd(17,
			_GetGameTopicList, "GetGameTopicList");
	/**
	 * Slots 18 to 26 carry on in sequence, with wire values 20 to 28.
	 */
	public static final JceCmd VRGetVideoNavigation = new JceCmd(18,
		_VRGetVideoNavigation, "VRGetVideoNavigation");
	public static final JceCmd VRGetVideoTopicInfo = new JceCmd(19,
		_VRGetVideoTopicInfo, "VRGetVideoTopicInfo");
	public static final JceCmd VRGetVideoByTopic = new JceCmd(20,
		_VRGetVideoByTopic, "VRGetVideoByTopic");
	public static final JceCmd VRGetVideoByCate = new JceCmd(21,
		_VRGetVideoByCate, "VRGetVideoByCate");
	public static final JceCmd VRGetVideoTopicList = new JceCmd(22,
		_VRGetVideoTopicList, "VRGetVideoTopicList");

	public static final JceCmd VRLoadVideoRecommend = new JceCmd(23,
		_VRLoadVideoRecommend, "VRLoadVideoRecommend");
	public static final JceCmd VRGetVideo = new JceCmd(24,
		_VRGetVideo, "VRGetVideo");
	public static final JceCmd GetScenerySpotList = new JceCmd(25,
		_GetScenerySpotList, "GetScenerySpotList");
	public static final JceCmd GetScenerySpotDetail = new JceCmd(26,
		_GetScenerySpotDetail, "GetScenerySpotDetail");
	/**
	 * Wire values jump here: slot 27 carries 101 and slot 28 carries 201.
	 */
	public static final JceCmd SearchContent = new JceCmd(27, _SearchContent,
			"SearchContent");
	public static final JceCmd GetUserInfo = new JceCmd(28, _GetUserInfo,
			"GetUserInfo");
	public static final JceCmd CommitPlayRecord = new JceCmd(29,
			_CommitPlayRecord, "CommitPlayRecord");
	public static final JceCmd DeletePlayRecord = new JceCmd(30,
			_DeletePlayRecord, "DeletePlayRecord");
	public static final JceCmd GetPlayRecord = new JceCmd(31, _GetPlayRecord,
			"GetPlayRecord");
	public static final JceCmd CommitVideoLike = new JceCmd(32,
			_CommitVideoLike, "CommitVideoLike");
	public static final JceCmd DeleteVideoLike = new JceCmd(33,
			_DeleteVideoLike, "DeleteVideoLike");
	public static final JceCmd GetVideoLike = new JceCmd(34, _GetVideoLike,
			"GetVideoLike");
	public static final JceCmd UserEventReport = new JceCmd(35,
			_UserEventReport, "UserEventReport");
	public static final JceCmd ReportSniffStatus = new JceCmd(36,
			_ReportSniffStatus, "ReportSniffStatus");
	public static final JceCmd ReportPlayStatus = new JceCmd(37,
			_ReportPlayStatus, "ReportPlayStatus");
	public static final JceCmd ReportScreenProfile = new JceCmd(38,
			_ReportScreenProfile, "ReportScreenProfile");
	public static final JceCmd GetScreenProfile = new JceCmd(39,
			_GetScreenProfile, "GetScreenProfile");
	public static final JceCmd GetVRManufacturer = new JceCmd(40,
			_GetVRManufacturer, "GetVRManufacturer");
	public static final JceCmd WriteComment = new JceCmd(41, _WriteComment,
			"WriteComment");
	public static final JceCmd GetCommentList = new JceCmd(42, _GetCommentList,
			"GetCommentList");
	public static final JceCmd DelComment = new JceCmd(43, _DelComment,
			"DelComment");
	public static final JceCmd LoginComment = new JceCmd(44, _LoginComment,
			"LoginComment");
	public static final JceCmd GetPostCommentNumber = new JceCmd(45,
			_GetPostCommentNumber, "GetPostCommentNumber");
	public static final JceCmd GetSniffDomain = new JceCmd(46,
			_GetSniffDomain, "GetSniffDomain");
	public static final JceCmd CheckSelfAppUpdate = new JceCmd(47,
			_CheckSelfAppUpdate, "CheckSelfAppUpdate");
	/**
	 * A new command needs an unused slot below 50 or a larger __values array. A slot of 50 or more
	 * throws ArrayIndexOutOfBoundsException while the class initializes.
	 */
	public static final JceCmd LoadConfig = new JceCmd(48,
			_LoadConfig, "LoadConfig");
	/**
	 * Empty has wire value 0 but takes the last slot, 49, so every slot from 0 to 49 is filled and
	 * convert never meets a null entry.
	 */
	public static final JceCmd Empty = new JceCmd(49,
			_Empty, "Empty");
	
	
	public int value() {
		return __value;
	}

	/**
	 * This is a linear scan over all 50 slots; for example, convert(18) stops at slot 16 and
	 * returns GetVideoTopicList. An unknown number trips the assertion only when assertions are
	 * enabled (-ea); otherwise the caller receives null.
	 */
	public static JceCmd convert(int value) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == value)
				return __values[i];
		}
		assert false;
		return null;
	}

	/**
	 * This runs the same scan keyed on the exact, case-sensitive name.
	 * convert("GetVideoTopicList") finds slot 16, while any other spelling yields null, or an
	 * AssertionError under -ea.
	 */
	public static JceCmd convert(String value) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(value))
				return __values[i];
		}
		assert false;
		return null;
	}

	/**
	 * The constructor is private, so the table holds only the constants declared here. The index
	 * picks the slot in __values, and if two constants shared an index, the later one would
	 * overwrite the earlier and leave it unreachable by convert.
	 */
	private JceCmd(int index, int value, String str) {
		__T = str;
		__value = value;
		__values[index] = this;
	}

	public String toString() {
		return __T;
	}

}
