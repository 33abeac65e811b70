/*
 * Draws single characters into small bitmaps and turns them into GL textures, caching both per
 * character so each glyph is drawn and uploaded at most once per manager. getTextureId builds on
 * getBitmap. release deletes the textures and empties both caches, so later calls rebuild them.
 */
package com.tencent.qbvr.engine.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;

public class QBVRCharacterManager {
    /**
     * Static, so every manager shares one canvas and one paint: white, anti-aliased, 28-pixel
     * text.
     */
    private static Canvas textCanvas = new Canvas();
    private static Paint textPaint = new Paint();
    static {
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(28);
    }
    
    private Map<Character, Bitmap> bitmaps = new HashMap<Character, Bitmap>();
    private Map<Character, Integer> textureIds = new HashMap<Character, Integer>();
    
    public Bitmap getBitmap(char ch) {
        Bitmap bitmap = bitmaps.get(ch);
        if(bitmap != null)
            return bitmap;
        
        // Each glyph gets an 18×30 ARGB bitmap; text starts at x=2 with its baseline at y=25,
        // leaving 5 pixels below the baseline.
        bitmap = Bitmap.createBitmap(18, 30, Config.ARGB_8888);
        
        textCanvas.setBitmap(bitmap);
        textCanvas.drawText(String.valueOf(ch), 2, 25, textPaint);
        
        bitmaps.put(ch, bitmap);
        return bitmap;
    }
    
    public int getTextureId(char ch) {
        Integer textureId = textureIds.get(ch);
        if(null != textureId)
            return textureId.intValue();
        
        Bitmap bitmap = this.getBitmap(ch);
        
        // The id from QBVRUtil is cached, so later calls for this character return it without
        // another upload.
        textureId = QBVRUtil.createTextureFromBitmap(bitmap);
        textureIds.put(ch, textureId);
        
        return textureId.intValue();
    }
    
    /**
     * The bitmap cache is cleared too, so the next getTextureId redraws the glyph as well as
     * uploading it again.
     */
    public void release() {
        for(Character ch : textureIds.keySet()) {
            GLES20.glDeleteTextures(1, new int[] { textureIds.get(ch).intValue() }, 0);
        }
        
        textureIds.clear();
        bitmaps.clear();
    }
}
