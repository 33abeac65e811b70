/*
 * Central table of named constants for the VR panel: integer view ids, integer dimension values, a
 * distance unit, angles in radians, and durations in seconds and milliseconds. Each group is a
 * nested static class holding only public static final fields, so callers read them as
 * Design.Group.name and never create an instance. Some values are derived from others: the
 * half-second and every millisecond value are computed from the one-second unit, so changing that
 * unit shifts them all together.
 */
package com.tencent.qbvr.extension.vrpanel;

public class Design {

	/**
	 * Ids fall into four blocks that start at 256, 512, 768 and 1024 and run consecutively within
	 * each block; no two ids are equal, so each one can tag a distinct view. LoadingDialog gives
	 * viewId21 (768) to its spinning image.
	 */
	public static class Id {
		public static final int viewId01 = 256;
		public static final int viewId02 = 257;
		public static final int viewId03 = 258;
		public static final int viewId04 = 259;
		public static final int viewId05 = 260;
		public static final int viewId06 = 261;
		public static final int viewId07 = 262;
		public static final int viewId08 = 263;
		public static final int viewId09 = 264;
		public static final int viewId10 = 265;
		public static final int viewId11 = 266;
		public static final int viewId12 = 267;
		public static final int viewId13 = 268;
		public static final int viewId14 = 269;
		public static final int viewId15 = 270;
		public static final int viewId16 = 271;
		public static final int viewId17 = 272;
		/**
		 * The second block starts here at 512; the first block ends at 272 with viewId17.
		 */
		public static final int viewId18 = 512;
		public static final int viewId19 = 513;
		public static final int viewId20 = 514;
		public static final int viewId21 = 768;
		public static final int viewId22 = 769;
		public static final int viewId23 = 1024;
		public static final int viewId24 = 1025;
	};

	/**
	 * Plain int values addressed only by name: they are not declared in numeric order, since 28,
	 * 79 and 29 to 52 come after 105, and many values repeat under different names (64, 30, 94,
	 * 110, 180). Some are negative, so callers cannot assume every entry is a positive size.
	 */
	public static class Dp {
		public static final int dpDimen01 = 64;
		public static final int dpDimen02 = 16;
		public static final int dpDimen03 = 28;
		public static final int dpDimen04 = 16;
		public static final int dpDimen05 = 28;
		public static final int dpDimen06 = 30;
		public static final int dpDimen07 = 110;
		public static final int dpDimen08 = 80;
		public static final int dpDimen09 = 30;
		public static final int dpDimen10 = 140;
		public static final int dpDimen11 = 26;
		public static final int dpDimen12 = 64;
		public static final int dpDimen13 = 64;
		public static final int dpDimen14 = 294;
		public static final int dpDimen15 = 110;
		public static final int dpDimen16 = 72;
		public static final int dpDimen17 = 231;
		public static final int dpDimen18 = 294;
		public static final int dpDimen19 = 257;
		public static final int dpDimen20 = 31;
		public static final int dpDimen21 = 20;
		public static final int dpDimen22 = 31;
		public static final int dpDimen23 = 20;
		public static final int dpDimen24 = 30;
		public static final int dpDimen25 = 64;
		public static final int dpDimen26 = 64;
		/**
		 * First negative entry in this table; later negatives include -119, -93, -60, -128, -342
		 * and -372.
		 */
		public static final int dpDimen27 = -178;
		public static final int dpDimen53 = 180;
		public static final int dpDimen54 = 50;
		public static final int dpDimen55 = 520;
		public static final int dpDimen56 = 291;
		public static final int dpDimen57 = 129;
		public static final int dpDimen58 = 45;
		public static final int dpDimen59 = 78;
		public static final int dpDimen60 = 30;
		public static final int dpDimen61 = 450;
		public static final int dpDimen62 = 76;
		public static final int dpDimen63 = 26;
		public static final int dpDimen64 = 182;
		public static final int dpDimen65 = 48;
		public static final int dpDimen66 = -119;
		public static final int dpDimen67 = -93;
		public static final int dpDimen68 = 24;
		public static final int dpDimen69 = 182;
		public static final int dpDimen70 = 48;
		public static final int dpDimen71 = 119;
		public static final int dpDimen72 = -93;
		public static final int dpDimen73 = 24;
		public static final int dpDimen74 = 92;
		public static final int dpDimen75 = 30;
		public static final int dpDimen76 = 20;
		public static final int dpDimen77 = 30;
		public static final int dpDimen78 = 15;
		public static final int dpDimen80 = 378;
		public static final int dpDimen81 = 110;
		public static final int dpDimen82 = 86;
		public static final int dpDimen83 = 245;
		public static final int dpDimen84 = 378;
		public static final int dpDimen85 = 142;
		public static final int dpDimen86 = 23;
		public static final int dpDimen87 = 30;
		public static final int dpDimen88 = 64;
		public static final int dpDimen89 = 64;
		public static final int dpDimen90 = 452;
		public static final int dpDimen91 = 110;
		public static final int dpDimen92 = 523;
		public static final int dpDimen93 = 42;
		public static final int dpDimen94 = 170;
		public static final int dpDimen95 = 30;
		public static final int dpDimen96 = 60;
		public static final int dpDimen97 = 60;
		public static final int dpDimen98 = 345;
		public static final int dpDimen99 = 32;
		public static final int dpDimen100 = -60;
		public static final int dpDimen101 = 23;
		public static final int dpDimen102 = 80;
		public static final int dpDimen103 = 80;
		public static final int dpDimen104 = 80;
		public static final int dpDimen105 = 80;
		/**
		 * Entries from here on sit out of numeric order; because each is read by name, its
		 * position in the class has no effect.
		 */
		public static final int dpDimen28 = 180;
		public static final int dpDimen79 = 30;
		public static final int dpDimen29 = 68;
		public static final int dpDimen30 = 68;
		public static final int dpDimen31 = 68;
		public static final int dpDimen32 = -60;
		public static final int dpDimen33 = 68;
		public static final int dpDimen34 = 68;
		public static final int dpDimen35 = 60;
		public static final int dpDimen36 = 980;
		public static final int dpDimen37 = 450;
		public static final int dpDimen38 = 94;
		public static final int dpDimen39 = 94;
		public static final int dpDimen40 = -128;
		public static final int dpDimen41 = 94;
		public static final int dpDimen42 = 94;
		public static final int dpDimen43 = 94;
		public static final int dpDimen44 = 94;
		public static final int dpDimen45 = 128;
		public static final int dpDimen46 = 180;
		public static final int dpDimen47 = 30;
		public static final int dpDimen48 = -342;
		public static final int dpDimen49 = -372;
		public static final int dpDimen50 = 110;
		public static final int dpDimen51 = 26;
		public static final int dpDimen52 = 524;
	};

	/**
	 * Distance unit for placing nodes in the scene. LoadingDialog sets its z position to
	 * -meterUnit * 19 = -1.9, so changing this value moves that dialog nearer or farther.
	 */
	public static class Meter {
		public static final float meterUnit = 0.1f;
	};

	/**
	 * radianMin and radianMax are exact opposites. LoadingDialog multiplies radianMax by 12 to get
	 * the end angle of its spin, so changing radianMax also changes how far the loading image
	 * turns.
	 */
	public static class Radian {
		public static final float radianMin = -0.5235988f;
		public static final float radianMinHalf = -0.34906587f;
		public static final float radianMax = 0.5235988f;
		/**
		 * Both zero entries hold the same value under two names.
		 */
		public static final float radianZero1 = 0.0f;
		public static final float radianZero2 = 0.0f;
	};

	public static class Second {
		public static final float secondFade = 0.5f;
		public static final float secondShort = 0.2f;
		public static final float secondUnit = 1.0f;
		/**
		 * Derived from secondUnit: 1.0 × 0.5 = 0.5.
		 */
		public static final float secondHalf = secondUnit * 0.5f;
	};

	/**
	 * Each value is secondUnit times a millisecond count, multiplied as a float and then cast to
	 * int: 1.0 × 3000 = 3000, 1.0 × 1000 = 1000, 1.0 × 2000 = 2000. The cast truncates toward
	 * zero, so a secondUnit of 0.3333 would give 999 rather than 1000. These are compile-time
	 * constants, so other classes that read them must be recompiled after a change.
	 */
	public static class Millis {
		public static final int millisLong1 = (int) (Second.secondUnit * 3000.0f);
		public static final int millisSecond = (int) (Second.secondUnit * 1000.0f);
		/**
		 * Same value as millisLong1 and millisLong3 (3000), kept under a separate name.
		 */
		public static final int millisLong2 = (int) (Second.secondUnit * 3000.0f);
		public static final int millisMedium1 = (int) (Second.secondUnit * 2000.0f);
		public static final int millisMedium2 = (int) (Second.secondUnit * 2000.0f);
		public static final int millisLong3 = (int) (Second.secondUnit * 3000.0f);
	};

}
