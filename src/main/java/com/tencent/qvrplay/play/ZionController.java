package com.tencent.qvrplay.play;

import android.view.KeyEvent;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRVector;
import com.tencent.qbvr.engine.input.IQBVRInputDevice;
import com.tencent.qbvr.engine.input.QBVRInputDeviceController;
import com.tencent.qbvr.engine.input.QBVRKeyEvent;
import com.tencent.qbvr.porting.input.ZionThirdPartyControllerManager;
import com.tencent.qbvr.porting.input.ZionTrackedController;

/**
 * The engine's pointer for the Bluetooth controller: while one is connected it points where the
 * controller's orientation points (from the controller's rest position), and its click button
 * (BUTTON_1) gives ENTER key events. Without one the engine falls back to gaze.
 */
public class ZionController extends QBVRInputDeviceController {

    public ZionController() {
        super(new Device());
    }

    static class Device implements IQBVRInputDevice {
        private final QBVRVector.V4 position = new QBVRVector.V4(0, 0, 0, 1);
        private final QBVRVector.V4 direction = new QBVRVector.V4(0, 0, -1, 0);
        private final float[] pose = new float[3];
        private final float[] rotation = new float[4];

        @Override
        public int getType() {
            return QBVRInputDeviceController.TYPE_DEVICE;
        }

        @Override
        public boolean isActive() {
            return ZionThirdPartyControllerManager.controllerAvailable();
        }

        /** Read first in each frame: takes the controller's state for the frame. */
        @Override
        public QBVRVector.V4 getPosition() {
            update(null);
            ZionThirdPartyControllerManager.getPose(pose, rotation);
            position.set(pose[0], pose[1], pose[2], 1);
            return position;
        }

        /** The forward axis (0, 0, -1) turned by the controller's quaternion (x, y, z, w). */
        @Override
        public QBVRVector.V4 getDirection() {
            float x = rotation[0], y = rotation[1], z = rotation[2], w = rotation[3];
            if (x == 0 && y == 0 && z == 0 && w == 0) {
                w = 1;
            }
            direction.set(-2 * (x * z + w * y), -2 * (y * z - w * x), -(1 - 2 * (x * x + y * y)), 0);
            return direction;
        }

        @Override
        public String getName() {
            return "ZionController";
        }

        @Override
        public boolean setScale(float scale) {
            return true;
        }

        @Override
        public boolean update(QBVRContext context) {
            ZionThirdPartyControllerManager.update();
            return isActive();
        }

        @Override
        public QBVRKeyEvent getKeyEvent() {
            if (ZionThirdPartyControllerManager.buttonDown(ZionTrackedController.Button.BUTTON_1)) {
                return new QBVRKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
            }
            if (ZionThirdPartyControllerManager.buttonUp(ZionTrackedController.Button.BUTTON_1)) {
                return new QBVRKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
            }
            return null;
        }
    }
}
