/*
 * Moving-average smoother for three-axis sensor readings: each smooth call shifts the window down
 * by one sample, appends the new reading and overwrites the input array with the mean of each
 * axis.
 */
package com.tencent.qvrplay.orientation;

public class Filter {
	public int windowSize;
	public float[][] samples;
	public int cursor;

	public Filter(int size) {
		windowSize = size;
		// The window starts as all zeros, so early results are pulled toward zero; with size 5,
		// the first reading v comes out as v/5.
		samples = new float[windowSize][3];
		cursor = 0;
	}

	/**
	 * windowSize must be at least 1, and vals needs at least three elements.
	 */
	public void smooth(float[] vals) {
		for (int i = 0; i < windowSize - 1; i++) {
			samples[i][0] = samples[i + 1][0];
			samples[i][1] = samples[i + 1][1];
			samples[i][2] = samples[i + 1][2];
		}
		samples[windowSize - 1][0] = vals[0];
		samples[windowSize - 1][1] = vals[1];
		samples[windowSize - 1][2] = vals[2];
		float[] sums = { 0, 0, 0 };
		for (int i = 0; i < windowSize; i++) {
			sums[0] += samples[i][0];
			sums[1] += samples[i][1];
			sums[2] += samples[i][2];
		}
		vals[0] = sums[0] / windowSize;
		vals[1] = sums[1] / windowSize;
		vals[2] = sums[2] / windowSize;
	}
}
