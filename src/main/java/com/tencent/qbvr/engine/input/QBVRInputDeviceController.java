/*
 * Controller that takes its pose, key events and active state from an optional IQBVRInputDevice,
 * and adds a QBVRRay child. With no device it reports inactive, returns null key events, and its
 * update keeps the last pose and returns false.
 */
package com.tencent.qbvr.engine.input;

import com.tencent.qbvr.engine.base.QBVRContext;

public abstract class QBVRInputDeviceController extends QBVRController {
    private IQBVRInputDevice device;

    public QBVRInputDeviceController() {
        this(null);
    }

    public QBVRInputDeviceController(IQBVRInputDevice value) {
        super();
        setMode(TYPE_DEVICE);
        device = value;
        addChildIfAbsent(new QBVRRay());
    }

    public IQBVRInputDevice getDevice() {
        return device;
    }

    public void setDevice(IQBVRInputDevice value) {
        this.device = value;
    }

    @Override
    public boolean isActive() {
        return device != null ? device.isActive() : false;
    }

    @Override
    public boolean updateFromContext(QBVRContext context) {
        boolean ok = false;
        if (device != null) {
            ok = true;
            setPosition(device.getPosition());
            setDirection(device.getDirection());
        }
        return ok;
    }

    @Override
    public QBVRKeyEvent getKeyEvent() {
        return device != null ? device.getKeyEvent() : null;
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        // The base setScale does nothing, so the device is the only place the scale takes effect.
        if (device != null) {
            device.setScale(scale);
        }
    }
}
