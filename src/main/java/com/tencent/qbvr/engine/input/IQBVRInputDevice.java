/*
 * Contract for a pointing input device: QBVRInputDeviceController reads its position, direction,
 * active state and key event, and forwards scale changes to it.
 */
package com.tencent.qbvr.engine.input;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRVector;

public interface IQBVRInputDevice {
    public abstract int getType();
    public abstract boolean isActive();
    public abstract QBVRVector.V4 getPosition();
    public abstract QBVRVector.V4 getDirection();
    public abstract String getName();
    public abstract boolean setScale(float scale);
    public abstract boolean update(QBVRContext context);
    public abstract QBVRKeyEvent getKeyEvent();
}
