package com.tencent.qbvr.engine.util;

/**
 * A rectangle given by its corner and size, here in fractions of the screen.
 */
public class QBVRRect {
    public float x;
    public float y;
    public float width;
    public float height;

    public QBVRRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public QBVRRect(QBVRRect rect) {
        this(rect.x, rect.y, rect.width, rect.height);
    }
}
