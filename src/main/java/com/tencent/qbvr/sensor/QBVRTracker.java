package com.tencent.qbvr.sensor;

import android.content.Context;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;

import org.hitlabnz.sensor_fusion.representation.MatrixF4x4;

/**
 * The head tracker of a VR world, over the app's head-orientation provider (Android's
 * rotation-vector sensor).
 */
public class QBVRTracker implements IQBVRTracker {
    private final GvrOrientationProvider provider;
    private final MatrixF4x4 matrix = new MatrixF4x4();

    private QBVRTracker(GvrOrientationProvider provider) {
        this.provider = provider;
    }

    public static QBVRTracker create(Context context) {
        return new QBVRTracker(GvrOrientationProvider.getInstance(context));
    }

    /** The current heading becomes forward. */
    public void reset() {
        provider.reset();
    }

    /** Display rotation: 0 natural, 1 rotated by 90 degrees, 2 by 270 degrees. */
    public void setRotation(int rotation) {
        provider.setOrientation(rotation);
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            provider.start();
        } else {
            provider.stop();
        }
    }

    @Override
    public void getHeadMatrix(float[] headMatrix, int offset) {
        provider.getRotationMatrix(matrix);
        System.arraycopy(matrix.getMatrix(), 0, headMatrix, offset, 16);
    }
}
