/*
 * Integer constants named after their own values. Together they cover every code from 1000 to 1085
 * exactly once, 86 in all, but they are declared in blocks that are not in numeric order. They are
 * plain ints, so they can be passed as the eventCode of EventDispatcher or compared with
 * getEventCode.
 */
package com.tencent.qvrplay.component.eventbus;

/**
 * Plain holder class rather than a Java enum, so codes can be switched on and stored as ints
 * without conversion.
 */
public class EventEnum {
	/**
	 * Block covering 1026 to 1051 inclusive, 26 constants.
	 */
	public static final int EVENT_1026 = 1026;
	public static final int EVENT_1027 = 1027;
	public static final int EVENT_1028 = 1028;
	public static final int EVENT_1029 = 1029;
	public static final int EVENT_1030 = 1030;
	public static final int EVENT_1031 = 1031;
	public static final int EVENT_1032 = 1032;
	public static final int EVENT_1033 = 1033;
	public static final int EVENT_1034 = 1034;
	public static final int EVENT_1035 = 1035;
	public static final int EVENT_1036 = 1036;
	public static final int EVENT_1037 = 1037;
	public static final int EVENT_1038 = 1038;
	public static final int EVENT_1039 = 1039;
	public static final int EVENT_1040 = 1040;
	public static final int EVENT_1041 = 1041;
	public static final int EVENT_1042 = 1042;
	public static final int EVENT_1043 = 1043;
	public static final int EVENT_1044 = 1044;
	public static final int EVENT_1045 = 1045;
	public static final int EVENT_1046 = 1046;
	public static final int EVENT_1047 = 1047;
	public static final int EVENT_1048 = 1048;
	public static final int EVENT_1049 = 1049;
	public static final int EVENT_1050 = 1050;
	public static final int EVENT_1051 = 1051;
	/**
	 * Lowest code in the class; 1001 to 1025 are declared in the last block.
	 */
	public static final int EVENT_1000 = 1000;
	/**
	 * Block covering 1078 to 1085 inclusive, the highest eight codes.
	 */
	public static final int EVENT_1078 = 1078;
	public static final int EVENT_1079 = 1079;
	public static final int EVENT_1080 = 1080;
	public static final int EVENT_1081 = 1081;
	public static final int EVENT_1082 = 1082;
	public static final int EVENT_1083 = 1083;
	public static final int EVENT_1084 = 1084;
	public static final int EVENT_1085 = 1085;

	/**
	 * Block covering 1052 to 1077 inclusive, 26 constants, which fills the gap between the first
	 * block and 1078.
	 */
	public static final int EVENT_1052 = 1052;
	public static final int EVENT_1053 = 1053;
	public static final int EVENT_1054 = 1054;
	public static final int EVENT_1055 = 1055;
	public static final int EVENT_1056 = 1056;
	public static final int EVENT_1057 = 1057;
	public static final int EVENT_1058 = 1058;
	public static final int EVENT_1059 = 1059;
	public static final int EVENT_1060 = 1060;
	public static final int EVENT_1061 = 1061;
	public static final int EVENT_1062 = 1062;
	public static final int EVENT_1063 = 1063;
	public static final int EVENT_1064 = 1064;
	public static final int EVENT_1065 = 1065;
	public static final int EVENT_1066 = 1066;
	public static final int EVENT_1067 = 1067;
	public static final int EVENT_1068 = 1068;
	public static final int EVENT_1069 = 1069;
	public static final int EVENT_1070 = 1070;
	public static final int EVENT_1071 = 1071;
	public static final int EVENT_1072 = 1072;
	public static final int EVENT_1073 = 1073;
	public static final int EVENT_1074 = 1074;
	public static final int EVENT_1075 = 1075;
	public static final int EVENT_1076 = 1076;
	public static final int EVENT_1077 = 1077;


	/**
	 * Block covering 1001 to 1025 inclusive, 25 constants; with 1000 it completes the range up to
	 * 1026.
	 */
	public static final int EVENT_1001 = 1001;
	public static final int EVENT_1002 = 1002;
	public static final int EVENT_1003 = 1003;
	public static final int EVENT_1004 = 1004;
	public static final int EVENT_1005 = 1005;
	public static final int EVENT_1006 = 1006;
	public static final int EVENT_1007 = 1007;
	public static final int EVENT_1008 = 1008;
	public static final int EVENT_1009 = 1009;
	public static final int EVENT_1010 = 1010;
	public static final int EVENT_1011 = 1011;
	public static final int EVENT_1012 = 1012;
	public static final int EVENT_1013 = 1013;
	public static final int EVENT_1014 = 1014;
	public static final int EVENT_1015 = 1015;
	public static final int EVENT_1016 = 1016;
	public static final int EVENT_1017 = 1017;
	public static final int EVENT_1018 = 1018;
	public static final int EVENT_1019 = 1019;
	public static final int EVENT_1020 = 1020;
	public static final int EVENT_1021 = 1021;
	public static final int EVENT_1022 = 1022;
	public static final int EVENT_1023 = 1023;
	public static final int EVENT_1024 = 1024;
	public static final int EVENT_1025 = 1025;

}
