/*
 * Callback contract for drawing onto a supplied Canvas and Paint at a given size.
 */
package com.tencent.qbvr.engine.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Map;

public interface QBVRSyncDrawer
{
    public void draw(int width, int height, Map<String, Object> params, Canvas canvas, Paint paint);

}
