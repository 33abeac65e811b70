/*
 * Prepares launcher-style icons by locating the visibly opaque area of a source bitmap and
 * redrawing that area, scaled and centred, onto a fixed-size square canvas. analyzeIconBounds
 * fills an IconAnalyzedResult, computeScaledRect turns it into a target rectangle, and
 * drawIconWithFrame combines both with dimensions looked up through getDimensionPixelSize. A
 * single lazily created instance holds the Context and Resources used for those lookups, and
 * bounds analysis reuses a weakly held pixel buffer guarded by a shared lock.
 */
package com.tencent.qvrplay.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.qvrplay.R;

import java.lang.ref.WeakReference;

public class DisposeIcon {
	private Context context;
	private Resources resources;
	private static DisposeIcon mInstance;

	/**
	 * The ratio is short side over long side, at most 1. Example: bounds 100x50 give 0.5; with
	 * sourceSize 80 the long side becomes 80 and the result is 80x40, while scaleToHeight instead
	 * fixes the short side to 80 and gives 160x80.
	 */
	public static RectF computeScaledRect(int sourceSize,
			IconAnalyzedResult iconResult) {
		float ratio = (float) iconResult.bounds.width()
				/ (float) iconResult.bounds.height();
		if (ratio > 1.0f) {
			ratio = 1.0f / ratio;
		}
		if (iconResult.scaleToHeight) {
			if (iconResult.bounds.width() > iconResult.bounds.height()) {
				return new RectF(0, 0, sourceSize / ratio, sourceSize);
			} else {
				return new RectF(0, 0, sourceSize, sourceSize / ratio);
			}
		} else {
			if (iconResult.bounds.width() > iconResult.bounds.height()) {
				return new RectF(0, 0, sourceSize, sourceSize * ratio);
			} else {
				return new RectF(0, 0, sourceSize * ratio, sourceSize);
			}
		}
	}

	public static IconAnalyzedResult analyzeIconBounds(Bitmap source) {
		IconAnalyzedResult result = new IconAnalyzedResult();
		final int width = source.getWidth();
		final int height = source.getHeight();
		// The lock guards the shared buffer, which is reused only if it is still reachable and at
		// least width times height long, otherwise replaced.
		synchronized (pixelLock) {
			int productSize = width * height;
			int[] pixels;
			if (pixelBufferRef == null || pixelBufferRef.get() == null
					|| pixelBufferRef.get().length < productSize) {
				pixels = new int[productSize];
				pixelBufferRef = new WeakReference<int[]>(pixels);
			} else {
				pixels = pixelBufferRef.get();
			}
			source.getPixels(pixels, 0, width, 0, 0, width, height);
			int i;
			int j;
			boolean bit0, bit1;
			bit0 = false;
			bit1 = false;
			// Columns are scanned inward from both edges at once; a pixel counts as visible when
			// its alpha exceeds 255/9, which is 28 in integer arithmetic. Only half the width is
			// scanned, so an edge with no visible pixel leaves that bound at 0.
			for (i = 0; i < width / 2; i++) {
				for (j = 0; j < height; j++) {
					{
						boolean alpha = Color.alpha(pixels[j * width + i]) > 255 / 9;
						if (!bit0 && alpha) {
							result.bounds.left = i;
							bit0 = true;
						}
					}
					{
						boolean alpha = Color
								.alpha(pixels[j * width + width - 1 - i]) > 255 / 9;
						if (!bit1 && alpha) {
							// Stored as width minus i so the right bound is exclusive, matching
							// Rect conventions.
							result.bounds.right = width - i;
							bit1 = true;
						}
					}
				}

				if (bit0 && bit1) {
					break;
				}
			}
			bit0 = false;
			bit1 = false;
			// Rows are scanned the same way from top and bottom, with bottom likewise kept
			// exclusive.
			for (j = 0; j < height / 2; j++) {
				for (i = 0; i < width; i++) {
					{
						boolean alpha = Color.alpha(pixels[j * width + i]) > 255 / 9;
						if (!bit0 && alpha) {
							result.bounds.top = j;
							bit0 = true;
						}
					}
					{
						boolean alpha = Color.alpha(pixels[(height - j - 1)
								* width + i]) > 255 / 9;
						if (!bit1 && alpha) {
							result.bounds.bottom = height - j;
							bit1 = true;
						}
					}
				}

				if (bit0 && bit1) {
					break;
				}
			}
			return result;
		}
	}

	/**
	 * Creates the instance on first call only; later calls return it and ignore their arguments.
	 */
	public static DisposeIcon getInstance(Context context, Resources resources) {
		if (mInstance == null) {
			mInstance = new DisposeIcon(context, resources);
		}
		return mInstance;
	}

	private void killSelf() {
		System.gc();
		Process.killProcess(Process.myPid());
	}

	/**
	 * Tries a dimen resource looked up by name first; a null or unknown name gives id 0, so the
	 * value comes from the default id via the context's own resources.
	 */
	public int getDimensionPixelSize(String resName, int resDefId) {
		if (context != null) {
			int resId = getResourceId("dimen", resName);
			if (resId != 0) {
				return this.resources.getDimensionPixelSize(resId);
			}
		}
		return context.getResources().getDimensionPixelSize(resDefId);
	}

	/**
	 * Returns 0 when the context is missing, either string is empty, the lookup throws, or
	 * getIdentifier finds no match.
	 */
	public int getResourceId(String resType, String resName) {
		if (this.context == null || TextUtils.isEmpty(resName)
				|| TextUtils.isEmpty(resType)) {
			return 0;
		}
		try {
			return this.resources.getIdentifier(resName, resType,
					this.context.getPackageName());
		} catch (Exception e) {
			return 0;
		}
	}

	public DisposeIcon(Context context, Resources resources) {
		this.context = context;
		this.resources = resources;
	}

	/**
	 * Returns null for non-positive sizes; a null config defaults to ARGB_4444, and an
	 * OutOfMemoryError ends the process through killSelf instead of returning.
	 */
	public Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
		Bitmap bitmap = null;
		if (width > 0 && height > 0) {
			try {
				if (config != null) {
					bitmap = Bitmap.createBitmap(width, height, config);
				} else {
					bitmap = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_4444);
				}
			} catch (OutOfMemoryError e) {
				killSelf();
			}
		}
		return bitmap;
	}

	public Bitmap drawIconWithFrame(Bitmap source, IconAnalyzedResult result) {
		Bitmap bitmap = null;
		if (source != null && !source.isRecycled()) {
			// A null name is passed, so both sizes always come from the default dimen ids.
			int outSize = getDimensionPixelSize(null,
					R.dimen.launcher_theme_icon_outer_size);
			bitmap = createBitmapSafe(outSize, outSize, Bitmap.Config.ARGB_8888);
			if (bitmap != null) {
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG
						| Paint.DITHER_FLAG);
				RectF computeScaledRect = computeScaledRect(
						getDimensionPixelSize(null,
								R.dimen.launcher_theme_icon_inner_size), result);
				// Centres the scaled rectangle in the square output: with outer size 100 and an
				// 80x40 rectangle the offset is 10 horizontally and 30 vertically.
				computeScaledRect.offset(
						(outSize - computeScaledRect.width()) / 2.0f,
						(outSize - computeScaledRect.height()) / 2.0f);
				// Only the analyzed bounds of the source are copied, so transparent margins are
				// dropped before scaling.
				canvas.drawBitmap(source, result.bounds, computeScaledRect,
						paint);
			}
		}
		return bitmap;
	}

	/**
	 * Holds the visible region found by analyzeIconBounds and whether computeScaledRect should
	 * size by the short side instead of the long side.
	 */
	public static class IconAnalyzedResult {
		public Rect bounds = new Rect(0, 0, 0, 0);
		public boolean scaleToHeight = false;
	}

	private static final byte[] pixelLock = new byte[0];
	/**
	 * Weakly held so the pixel buffer can be collected between analyses yet reused when still
	 * alive.
	 */
	private static WeakReference<int[]> pixelBufferRef = null;
}
