/*
 * Tests the input path for a third-party BLE controller. A bonded device and the driver's
 * BluetoothLeServiceCopy are set up through Robolectric shadows, ZionThirdPartyControllerManager
 * is initialised and resumed, and 20-byte notification packets are fed straight into the GATT
 * callback the driver registered. After each packet, update() is called on the manager, so edge
 * states such as buttonDown and buttonUp change per update. The first test checks press, hold,
 * release, double click, touch-pad long press, axis values and pose. The second checks that a
 * bonded device with no name is not taken as connected.
 */
package com.tencent.qbvr.porting.input;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.tencent.qbvr.porting.input.ZionTrackedController.Button;
import com.xiaozhai.bluetoothservice.sdk.AndroidToUnityBleState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ZionThirdPartyControllerManagerTest {

    /**
     * Filled once the driver has connected. receive() uses both, so packets can be sent only after
     * that point.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCallback gattCallback;

    /**
     * Every packet is 20 bytes: bytes not given stay 0, and each int is cut to its low byte.
     */
    private void receive(int... bytes) {
        byte[] packet = new byte[20];
        for (int i = 0; i < bytes.length; i++) {
            packet[i] = (byte) bytes[i];
        }
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        characteristic.setValue(packet);
        gattCallback.onCharacteristicChanged(gatt, characteristic);
        // Calling update() after each packet moves the edge states on. Two packets with the
        // trigger down give buttonDown true, then false.
        ZionThirdPartyControllerManager.update();
    }

    /** Motion packet: touched areas at byte 16, buttons at byte 17, touch x/y at bytes 18, 19. */
    private void motion(int touched, int buttons, int x, int y) {
        // A second header byte of 0x65 marks a motion packet here; the orientation packet below
        // uses 0x64.
        receive(0xAF, 0x65, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, touched, buttons, x, y);
    }

    /** An enabled BLE adapter with one bonded device, and the driver's BLE service to bind. */
    private static BluetoothDevice bond(Application app, String address) {
        // Declares BLE support, enables the shadow adapter and lists the single device as bonded,
        // so the driver can find it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The driver binds this service by component name, and bindService hands back the binder
        // from its onBind.
        BluetoothLeServiceCopy service = Robolectric.setupService(BluetoothLeServiceCopy.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeServiceCopy.class), service.onBind(null));
        return device;
    }

    @Test
    public void packetsGiveButtonsLongPressAndPose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = bond(app, "00:11:22:33:44:55");
        // Named and connected; the second test shows that a device without a name is not taken.
        shadowOf(device).setName("XZ-S5");
        shadowOf(device).setConnected(true);

        // The manager is static. pause and release in the finally block tear it down even when an
        // assertion fails.
        ZionThirdPartyControllerManager.init(app);
        try {
            ZionThirdPartyControllerManager.resume();
            // The driver binds the BLE service and connects the bonded controller a second later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The first GATT connection the driver opened on the device, and the callback it
            // passed to it.
            gatt = shadowOf(device).getBluetoothGatts().get(0);
            gattCallback = shadowOf(gatt).getGattCallback();
            // The connection is reported as a success by hand, and a first empty motion packet
            // follows.
            gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            motion(0, 0, 0, 0);
            // Availability is polled up to 40 times at 100 ms, about four seconds, in case it is
            // set off the test thread.
            for (int i = 0; i < 40 && !ZionThirdPartyControllerManager.controllerAvailable(); i++) {
                Thread.sleep(100);
            }
            assertTrue(ZionThirdPartyControllerManager.controllerAvailable());

            // Trigger (button 0 of the packet) down, held, up, down again at once.
            motion(0, 0x01, 0, 0);
            // Bit 0x01 of the button byte maps to Button.BUTTON_3.
            assertTrue(ZionThirdPartyControllerManager.buttonDown(Button.BUTTON_3));
            assertFalse(ZionThirdPartyControllerManager.doubleClicked(Button.BUTTON_3));
            // Second packet with the trigger still down: no longer a down edge, still held, and
            // not yet a long press.
            motion(0, 0x01, 0, 0);
            assertFalse(ZionThirdPartyControllerManager.buttonDown(Button.BUTTON_3));
            assertTrue(ZionThirdPartyControllerManager.buttonState(Button.BUTTON_3));
            assertFalse(ZionThirdPartyControllerManager.longPressed(Button.BUTTON_3));
            motion(0, 0, 0, 0);
            assertTrue(ZionThirdPartyControllerManager.buttonUp(Button.BUTTON_3));
            // Pressed again right after the release, so this press counts as a double click.
            motion(0, 0x01, 0, 0);
            assertTrue(ZionThirdPartyControllerManager.doubleClicked(Button.BUTTON_3));

            // The touch pad's first area, held for over two seconds, is a long press.
            motion(0x01, 0, 200, 100);
            // Bit 0x01 of the touch byte maps to BUTTON_18.
            assertTrue(ZionThirdPartyControllerManager.buttonTouched(Button.BUTTON_18));
            float[] axis = new float[2];
            // The x and y bytes come back unscaled as the BUTTON_22 axis: 200 and 100.
            ZionThirdPartyControllerManager.getAxis(Button.BUTTON_22, axis);
            assertArrayEquals(new float[]{200, 100}, axis, 0);
            // Real time passes, since the hold is timed across the sleep; the next packet with the
            // area still held reports the long press.
            Thread.sleep(2100);
            motion(0x01, 0, 200, 100);
            assertTrue(ZionThirdPartyControllerManager.longPressed(Button.BUTTON_18));

            // Orientation packet: a quarter turn about the vertical axis (x, y, z, w; 16384 = 1).
            receive(0xAF, 0x64, 0, 0, 0, 0, 0x2D, 0x41, 0x2D, 0x41);
            float[] position = new float[3];
            float[] rotation = new float[4];
            // Bytes 6-7 and 8-9, read high byte first, each give 0x2D41 = 11585, and 11585 / 16384
            // ≈ 0.7071: the z and w of the expected rotation; bytes 2-5 give x and y of 0.
            ZionThirdPartyControllerManager.getPose(position, rotation);
            assertArrayEquals(new float[]{0.208f, -0.312f, 0.238f}, position, 0);
            assertArrayEquals(new float[]{0, 0, 0.7071f, 0.7071f}, rotation, 1e-3f);
            // The latest packet is also exposed through AndroidToUnityBleState, whose second byte
            // is the 0x64 header.
            assertTrue(AndroidToUnityBleState.getData()[1] == 0x64);
        } finally {
            ZionThirdPartyControllerManager.pause();
            ZionThirdPartyControllerManager.release();
        }
    }

    @Test
    public void deviceWithoutANameIsNotTheController() {
        Application app = RuntimeEnvironment.getApplication();
        // A bonded device whose name is not known yet reports null.
        BluetoothDevice device = bond(app, "00:11:22:33:44:66");

        // The device-level controller is used on its own here, without the manager.
        ZionTrackedControllerXiaozhai controller = new ZionTrackedControllerXiaozhai(app);
        controller.onResume();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // An ACL_CONNECTED broadcast for the nameless device must not leave the controller
            // connected.
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(controller.isConnected());
        } finally {
            // In the finally block, onPauseBackground stops what onResume started, even if the
            // assertion fails.
            controller.onPauseBackground();
        }
    }
}
