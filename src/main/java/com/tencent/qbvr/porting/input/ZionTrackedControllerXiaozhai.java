/*
 * Drives a Bluetooth LE handheld controller: it finds a bonded device, binds a local GATT service,
 * parses the notification packets that service forwards, and exposes the result to the base
 * controller as button bits, touch bits and pose values. onResume and onResumeBackground register
 * an ACL broadcast receiver and bind the service, which after a one-second delay connects to a
 * matching bonded device; onPauseBackground reverses this. GATT events from the service callback
 * arrive in handleGattIntent, which updates the connection state held in AndroidToUnityBleState
 * and, for data packets, fills the static U3d*Tools holders. readInput later reads those holders,
 * so packet parsing and input polling share state only through them.
 */
package com.tencent.qbvr.porting.input;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.xiaozhai.bluetoothservice.SecondActivity;
import com.xiaozhai.bluetoothservice.sdk.AccData;
import com.xiaozhai.bluetoothservice.sdk.AndroidToUnityBleState;
import com.xiaozhai.bluetoothservice.sdk.ButtonData;
import com.xiaozhai.bluetoothservice.sdk.ByteUtil;
import com.xiaozhai.bluetoothservice.sdk.FourData;
import com.xiaozhai.bluetoothservice.sdk.LogTools;
import com.xiaozhai.bluetoothservice.sdk.SampleGattAttributes;
import com.xiaozhai.bluetoothservice.sdk.TouchData;
import com.xiaozhai.bluetoothservice.sdk.U3dAccDataTools;
import com.xiaozhai.bluetoothservice.sdk.U3dButtonTouchDataTools;
import com.xiaozhai.bluetoothservice.sdk.U3dFourDataTools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The context, name, buttonBits, touchBits and poseData used below come from the base class, which
 * is built with ButtonIndex.BUTTON_22_INDEX.
 */
public class ZionTrackedControllerXiaozhai extends ZionTrackedController {

    /**
     * Message codes for delayHandler: MSG_ACC_DATA republishes the cached accData, MSG_FOUR_DATA
     * the cached fourData.
     */
    static final int MSG_ACC_DATA = 1;
    static final int MSG_FOUR_DATA = 2;

    private static final String EMPTY_TAG = "";
    private static final String EMPTY_PREFIX = "";

    /**
     * Delay before the runnable posted by scheduleConnect runs.
     */
    private static final long CONNECT_DELAY_MS = 1000L;
    private static final long SCAN_TIMEOUT_MS = 5000L;

    private static final int UNUSED_FLAG_ONE = 1;

    // States reported to Unity through AndroidToUnityBleState
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 1;
    private static final int STATE_SERVICES_DISCOVERED = 2;
    /**
     * Set on every data packet, and isConnected requires it, so a link counts as connected only
     * after the first notification has arrived.
     */
    private static final int STATE_READY = 3;

    /**
     * Sleep in milliseconds between writes in sendRunnable, so the loop writes roughly 100 times a
     * second while sendLoopRunning is true.
     */
    private static final int POLL_INTERVAL = 10;

    private static final float PI_F = 3.1415925F;
    /**
     * Degrees to radians, pi/180; readInput uses it so an angle of 90 becomes about 1.5708.
     */
    private static final float DEG_TO_RAD = 0.017453292F;

    /**
     * Map keys for the per-service name and UUID entries built in findNotifyCharacteristic.
     */
    private final String keyName = "NAME";
    private final String keyUuid = "UUID";

    /**
     * Stays null if the device lacks BLE or has no adapter; isConnected then returns false and
     * bindBleService does nothing.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected and unbindBleService; most
     * callers check it for null before connecting or querying services.
     */
    private BluetoothLeServiceCopy bluetoothService;

    private boolean scanning;
    /**
     * receiverRegistered tracks the actual receiver registration and receiverActive whether
     * resume-time setup has run; together they stop a second registration or an unregister of a
     * receiver that was never registered.
     */
    private boolean receiverRegistered = false;
    private boolean receiverActive = false;
    /**
     * Written by both ACL broadcasts and GATT intents, so whichever arrives last decides its
     * value.
     */
    private boolean connected = false;
    /**
     * Cleared when a connect request starts and set again by the next GATT intent of any kind.
     */
    private boolean idle = true;
    /**
     * Chosen once in the constructor; selects which service class bindBleService and
     * scheduleConnect bind to.
     */
    private boolean useBleService2 = false;
    private String connectAddress;
    /**
     * Characteristic found in findNotifyCharacteristic; notifications and outgoing writes both go
     * through it, and sendBytes does nothing while it is null.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;
    private Thread sendThread;
    private String sendMessage = EMPTY_TAG;
    private boolean sendLoopRunning;
    private Handler delayHandler;
    /**
     * Time of the most recent connect request, recorded just before each bluetoothService.connect
     * call.
     */
    private long connectStartTime = 0;

    /**
     * Address of the bonded device chosen by the delayed connect runnable; it keeps its value
     * across later runs.
     */
    String deviceAddress = null;

    /**
     * Latest parsed packets; pushFourData and pushAccData copy them into the static holders.
     */
    private FourData fourData;
    private AccData accData;
    private ButtonData buttonData;
    private TouchData touchData;

    /**
     * Follows ACL link changes for devices whose name begins with EMPTY_PREFIX: ACL_CONNECTED sets
     * connected to true, while DISCONNECT_REQUESTED and DISCONNECTED set it to false, and the
     * base-class name is refreshed each time.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null && device.getName() != null && device.getName().startsWith(EMPTY_PREFIX)) {
                name = device.getName();
                connected = BluetoothDevice.ACTION_ACL_CONNECTED.equals(action);
                Log.d(EMPTY_TAG, "XZ-S5 device state changed: " + action + ", " + connected);
            }
        }
    };

    /**
     * Forwards the Intent carried in Message.obj to handleGattIntent on the looper of the thread
     * that created this controller; msg.obj must be an Intent or the cast fails.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = (Intent) msg.obj;
            ZionTrackedControllerXiaozhai.this.handleGattIntent(intent);
        }
    };

    /**
     * Once bound, routes every service event to handleGattIntent, initializes the service, and
     * connects straight away if connectAddress is set.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.d(EMPTY_TAG, "get service in connected");
            bluetoothService = ((BluetoothLeServiceCopy.LocalBinder) service).getService();
            // Registered before initialize and connect so that the events the connect produces are
            // delivered here.
            bluetoothService.setCallback(new BluetoothLeServiceCopy.Callback() {
                @Override
                public void onIntent(Intent intent) {
                    ZionTrackedControllerXiaozhai.this.handleGattIntent(intent);
                }
            });
            // On failed initialization no connect is attempted, and the service stays bound.
            if (!bluetoothService.initialize()) {
                Log.e(EMPTY_TAG, "Unable to initialize Bluetooth");
                return;
            }

            // Automatically connects to the device upon successful start-up initialization.
            if (connectAddress != null) {
                Log.d(EMPTY_TAG, "mBluetoothLeService.connect(mConnectAddress)");
                connectStartTime = System.currentTimeMillis();
                idle = false;
                bluetoothService.connect(connectAddress);
            } else {
                Log.d(EMPTY_TAG, "mConnectAddress == null");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(EMPTY_TAG, "reset bluetooth service in disconnect");
            bluetoothService = null;
        }
    };

    /**
     * Writes the bytes of sendMessage to notifyCharacteristic every POLL_INTERVAL milliseconds
     * until sendLoopRunning turns false; an interrupt only prints the trace and the loop carries
     * on.
     */
    private Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            while (sendLoopRunning) {
                BluetoothLeServiceCopy.writeCharacteristicValue(notifyCharacteristic, sendMessage.getBytes());
                LogTools.d("LoopSendMsgThread, send time!");

                try {
                    Thread.sleep(POLL_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * True between a GATT_CONNECTED and the following GATT_DISCONNECTED intent.
     */
    private boolean gattConnected = false;

    /**
     * Service-class detection runs before initBluetooth creates the handlers and obtains the
     * adapter; nothing is bound until a resume call.
     */
    public ZionTrackedControllerXiaozhai(Context context) {
        super(context, ButtonIndex.BUTTON_22_INDEX);

        connected = false;
        detectBleServiceMode(context);
        initBluetooth();
    }

    @Override
    public void onRelease() {
        logDestroy();
    }

    @Override
    public void onPauseBackground() {
        if (receiverActive) {
            unbindBleService();
            receiverActive = false;
            if (receiverRegistered) {
                context.unregisterReceiver(bluetoothReceiver);
                receiverRegistered = false;
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResumeBackground() {
        registerReceivers();
    }

    @Override
    public void onResume() {
        registerReceivers();
    }

    /**
     * Runs once per active period: registers for ACL connect, disconnect-request and disconnect
     * broadcasts, then binds the service, which also schedules the delayed connect. A second
     * resume without a background pause in between does nothing.
     */
    private void registerReceivers() {
        if (!receiverActive) {
            receiverActive = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            context.registerReceiver(bluetoothReceiver, filter);
            receiverRegistered = true;
            bindBleService();
        }
    }

    @Override
    void readInput(boolean useRotation) {
        // Touch areas 1 to 4 map to bits 18 to 21 of both masks and area 5 to bit 1; area 3, for
        // example, sets 1 << 20 = 0x100000. Area 0 means no touch and adds nothing.
        switch (U3dButtonTouchDataTools.getTouchArea()) {
            case 1:
                buttonBits |= (1 << 18);
                touchBits |= (1 << 18);
                break;
            case 2:
                buttonBits |= (1 << 19);
                touchBits |= (1 << 19);
                break;
            case 3:
                buttonBits |= (1 << 20);
                touchBits |= (1 << 20);
                break;
            case 4:
                buttonBits |= (1 << 21);
                touchBits |= (1 << 21);
                break;
            case 5:
                buttonBits |= (1 << 1);
                touchBits |= (1 << 1);
                break;
            default:
                break;
        }

        // Button 4 shares bit 1 with touch area 5; buttons 0 to 3 map to bits 3 to 6.
        if (U3dButtonTouchDataTools.isButton4Pressed()) {
            buttonBits |= (1 << 1);
        }
        if (U3dButtonTouchDataTools.isButton0Pressed()) {
            buttonBits |= (1 << 3);
        }
        if (U3dButtonTouchDataTools.isButton1Pressed()) {
            buttonBits |= (1 << 4);
        }
        if (U3dButtonTouchDataTools.isButton2Pressed()) {
            buttonBits |= (1 << 5);
        }
        if (U3dButtonTouchDataTools.isButton3Pressed()) {
            buttonBits |= (1 << 6);
        }

        // Touch coordinates are the unsigned byte values 0 to 255 taken from the packet; slots 2
        // and 3 are set to -1.
        poseData[0] = U3dButtonTouchDataTools.getTouchX();
        poseData[1] = U3dButtonTouchDataTools.getTouchY();
        poseData[2] = -UNUSED_FLAG_ONE;
        poseData[3] = -UNUSED_FLAG_ONE;

        // Rotation mode writes Euler angles in radians, with angle2 in slot 14 and angle1 in slot
        // 15; an angle0 of 45 degrees gives about 0.785. Slot 16 is not written in this mode.
        // Otherwise slots 13 to 16 receive the quaternion components in order.
        if (useRotation) {
            poseData[13] = U3dFourDataTools.getAngle0() * DEG_TO_RAD;
            poseData[14] = U3dFourDataTools.getAngle2() * DEG_TO_RAD;
            poseData[15] = U3dFourDataTools.getAngle1() * DEG_TO_RAD;
        } else {
            poseData[13] = U3dFourDataTools.getQuat0();
            poseData[14] = U3dFourDataTools.getQuat1();
            poseData[15] = U3dFourDataTools.getQuat2();
            poseData[16] = U3dFourDataTools.getQuat3();
        }
    }

    @Override
    public boolean isConnected() {
        boolean bonded = false;
        BluetoothDevice device = null;
        if (bluetoothAdapter == null) {
            return false;
        }

        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        if (bondedDevices != null && bondedDevices.size() > 0) {
            for (BluetoothDevice candidate : bondedDevices) {
                if (candidate.getName() != null && candidate.getName().startsWith(EMPTY_PREFIX)) {
                    device = candidate;
                    bonded = true;
                    break;
                }
            }
        }

        if (!bonded) {
            return false;
        }

        // Below API 23 the per-device link check is skipped and the stored state alone decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return AndroidToUnityBleState.getState() == STATE_READY;
        }

        boolean connectedDevice = false;
        // The per-device isConnected method is looked up by reflection; any failure, including a
        // missing method, yields false. A true result also refreshes the base-class name.
        try {
            Method method = BluetoothDevice.class.getMethod("isConnected", (Class[]) null);
            connectedDevice = (Boolean) method.invoke(device, (Object[]) null);
            if (connectedDevice) {
                name = device.getName();
            }
        } catch (Exception e) {
            return false;
        }

        return connectedDevice && AndroidToUnityBleState.getState() == STATE_READY;
    }

    /**
     * Finds this process's name in the running-process list and compares it with the process
     * declared for BluetoothLeService2; a match selects BluetoothLeService2. Otherwise, or if any
     * lookup fails, useBleService2 stays false and BluetoothLeServiceCopy is used.
     */
    private void detectBleServiceMode(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }

        if (processName == null) {
            return;
        }

        try {
            ComponentName componentName = new ComponentName(context, BluetoothLeService2.class);
            String servicePackage = context.getPackageManager().getServiceInfo(componentName, PackageManager.GET_META_DATA).processName;
            if (processName.equals(servicePackage)) {
                useBleService2 = true;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens SecondActivity from the controller's context; no result is read back here.
     */
    public void setDefaultPosition() {
        Intent intent = new Intent(context, SecondActivity.class);
        context.startActivity(intent);
    }

    /**
     * Handles the service's events. CONNECTED and DISCONNECTED flip both connection flags and the
     * reported state; SERVICES_DISCOVERED reports state 2 and searches for the notify
     * characteristic; DATA_AVAILABLE marks the link READY and parses the payload. Other actions
     * only reset idle.
     */
    private void handleGattIntent(Intent intent) {
        // Any event ends the wait that began when a connect was requested.
        idle = true;

        final String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            Log.d(EMPTY_TAG, "ACTION_GATT_CONNECTED");
            gattConnected = true;
            connected = true;
            AndroidToUnityBleState.setState(STATE_CONNECTED);
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            Log.d(EMPTY_TAG, "ACTION_GATT_DISCONNECTED");
            gattConnected = false;
            connected = false;
            AndroidToUnityBleState.setState(STATE_DISCONNECTED);
        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            Log.d(EMPTY_TAG, "ACTION_GATT_SERVICES_DISCOVERED");
            AndroidToUnityBleState.setState(STATE_SERVICES_DISCOVERED);

            if (bluetoothService != null) {
                List<BluetoothGattService> gattServices = bluetoothService.getSupportedServices();
                findNotifyCharacteristic(gattServices);
            }
        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            byte[] content = null;

            // Called with false, so no delayed connect is posted.
            scheduleConnect(false);

            if (bundle != null) {
                content = bundle.getByteArray("com.example.bluetooth.le.EXTRA_DATA");
            }

            // READY is set even for an empty or missing payload; the raw bytes are passed on only
            // when non-empty.
            AndroidToUnityBleState.setState(STATE_READY);
            if (content != null && content.length > 0) {
                AndroidToUnityBleState.setData(content);
            }
            if (content != null && content.length > 0) {
                // The first two bytes select the packet type: 0xAF 0x64 carries the quaternion and
                // angles, and 0xAF 0x65 carries acceleration plus button and touch bytes at
                // indices 16 to 19, so that packet must hold at least 20 bytes. Anything else is
                // logged as text.
                if (content[0] == (byte) 0xAF && content[1] == (byte) 0x64) {
                    LogTools.d("");
                    fourData = ByteUtil.toFourData(content);
                    if (fourData != null) {
                        pushFourData();
                    }
                } else if (content[0] == (byte) 0xAF && content[1] == (byte) 0x65) {
                    LogTools.d("");
                    accData = ByteUtil.toAccData(content);
                    // Both parsers work through side effects on U3dButtonTouchDataTools and return
                    // null, so buttonData and touchData become null after such a packet.
                    buttonData = parseButtonData(content);
                    touchData = parseTouchData(content);
                    // Only the acceleration values are pushed here; buttons and touch were already
                    // stored by the parsers.
                    if (accData != null) {
                        pushAccData();
                    }
                } else {
                    LogTools.d("strtemp = " + new String(content));
                }
            }
        }
    }

    public void vibrate2() {
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{}, -1);
    }

    /**
     * With enable true, posts a runnable on delayHandler that runs after CONNECT_DELAY_MS; with
     * false it does nothing.
     */
    private void scheduleConnect(boolean enable) {
        if (enable) {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Takes the first bonded device whose name starts with EMPTY_PREFIX and stores
                    // its name and address; non-matching devices are only logged.
                    Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                            .getBondedDevices();
                    if (pairedDevices.size() > 0) {
                        for (BluetoothDevice device : pairedDevices) {
                            if (device.getName() != null && device.getName().startsWith(EMPTY_PREFIX)) {
                                name = device.getName();
                                deviceAddress = device.getAddress();
                                Log.d(EMPTY_TAG,
                                        "this device getBondState = "
                                                + device.getBondState());
                                break;
                            } else {
                                Log.d(EMPTY_TAG,
                                        "" + device.getName() + " " + device.getAddress());
                            }
                        }

                        // deviceAddress can still hold the address from an earlier run even when
                        // no device matched this time.
                        if (deviceAddress != null) {
                            boolean result = false;
                            // A connect is attempted only if the service is already bound. Either
                            // way the service is bound again afterwards, and onServiceConnected
                            // then connects to connectAddress, not deviceAddress.
                            if (bluetoothService != null) {
                                connectStartTime = System.currentTimeMillis();
                                idle = false;

                                result = bluetoothService.connect(deviceAddress);
                                Log.d(EMPTY_TAG, "result = " + result
                                        + ", address = " + deviceAddress);
                            }
                            if (!result) {
                                Log.d(EMPTY_TAG, "");
                            } else {
                                Log.d(EMPTY_TAG, "connectXZ-S5");
                            }
                            Intent serviceIntent;
                            if (useBleService2) {
                                serviceIntent = new Intent(context, BluetoothLeService2.class);
                            } else {
                                serviceIntent = new Intent(context, BluetoothLeServiceCopy.class);
                            }
                            // Flag 1 is Context.BIND_AUTO_CREATE.
                            context.bindService(serviceIntent, serviceConnection, 1);
                        } else {
                            // Reached when no address is known; the message is the same as in the
                            // branch for an empty bonded set.
                            Log.d(EMPTY_TAG,
                                    "\u65e0\u6cd5\u627e\u5230\u6307\u5b9a\u8bbe\u5907..\u8bf7\u5148\u5728\u7cfb\u7edf\u84dd\u7259\u7ed1\u5b9a\u8bbe\u5907\uff01");
                        }
                    } else {
                        Log.d(EMPTY_TAG,
                                "\u65e0\u6cd5\u627e\u5230\u6307\u5b9a\u8bbe\u5907..\u8bf7\u5148\u5728\u7cfb\u7edf\u84dd\u7259\u7ed1\u5b9a\u8bbe\u5907\uff01");
                    }
                }
            }, CONNECT_DELAY_MS);
        }
    }

    /**
     * Walks the discovered services, recording each service's name (with "unknown service" as the
     * lookup fallback) and UUID in local lists that are dropped when the method ends. A null list
     * ends the search at once.
     */
    private void findNotifyCharacteristic(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            return;
        }
        String uuid = EMPTY_TAG;
        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<>();
        ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData = new ArrayList<>();

        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, String> currentServiceData = new HashMap<>();
            uuid = gattService.getUuid().toString();
            Log.d(EMPTY_TAG, "gattService.getUuid() = " + uuid);
            currentServiceData.put(keyName, SampleGattAttributes.lookup(uuid, "unknown service"));
            currentServiceData.put(keyUuid, uuid);
            gattServiceData.add(currentServiceData);

            ArrayList<HashMap<String, String>> gattCharacteristicGroupData = new ArrayList<>();
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<>();

            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                charas.add(gattCharacteristic);
                HashMap<String, String> currentCharaData = new HashMap<>();
                uuid = gattCharacteristic.getUuid().toString();
                Log.d(EMPTY_TAG, "gattCharacteristic.getUuid() = " + uuid);
                // The first characteristic whose UUID string equals the literal becomes
                // notifyCharacteristic, with notifications turned on through the service. The
                // method then returns, so no later characteristics or services are examined.
                if (uuid.equals("")) {
                    int charaProp = gattCharacteristic.getProperties();
                    if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        Log.d(EMPTY_TAG, "charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY");
                        notifyCharacteristic = gattCharacteristic;
                        bluetoothService.setNotificationEnabled(notifyCharacteristic, true);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Creates empty data holders and creates delayHandler on the constructing thread, then obtains
     * the adapter. Without BLE or an adapter only a toast is shown and bluetoothAdapter stays
     * null.
     */
    private void initBluetooth() {
        LogTools.d("blueToothInCreate()");
        fourData = new FourData();
        accData = new AccData();
        buttonData = new ButtonData();
        touchData = new TouchData();
        delayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ACC_DATA:
                        ZionTrackedControllerXiaozhai.this.pushAccData();
                        break;
                    case MSG_FOUR_DATA:
                        ZionTrackedControllerXiaozhai.this.pushFourData();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, "ble not supported", Toast.LENGTH_LONG)
                    .show();
        } else {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(context, "bluetooth not supported", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Binds whichever service class detectBleServiceMode chose and then schedules the delayed
     * connect to a bonded device; with no adapter neither happens.
     */
    private void bindBleService() {
        LogTools.d("blueToothInResume()");
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled() && !bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
            }

            Intent intent;
            if (useBleService2) {
                intent = new Intent(context, BluetoothLeService2.class);
            } else {
                intent = new Intent(context, BluetoothLeServiceCopy.class);
            }

            context.bindService(intent, serviceConnection, 1);
            scheduleConnect(true);
        }
    }

    /**
     * Disconnects and unbinds only when a service instance is held, but always drops the
     * reference, so a later resume rebinds from scratch.
     */
    private void unbindBleService() {
        LogTools.d("blueToothInPause()");
        if (bluetoothService != null) {
            bluetoothService.disconnect();
            Log.d(EMPTY_TAG, "unbind service");
            context.unbindService(serviceConnection);

        }
        bluetoothService = null;
    }

    private void logDestroy() {
        LogTools.d("blueToothInDestroy()");
    }

    /**
     * Appends a newline: sendString("abc") writes the bytes a, b, c and a newline.
     */
    public void sendString(String msg) {
        sendBytes((msg + "\n").getBytes());
        LogTools.d("btSendMsgString(), msg = " + msg);
    }

    /**
     * Writes through the static service helper; data is dropped until a characteristic has been
     * found and a service is bound.
     */
    public void sendBytes(byte[] data) {
        if (notifyCharacteristic != null && bluetoothService != null) {
            BluetoothLeServiceCopy.writeCharacteristicValue(notifyCharacteristic, data);
        }
    }

    /**
     * Encodes the index in decimal, followed by the character 0 and a newline; index 7 sends the
     * text 70 plus a newline.
     */
    private void sendIndexCommand(int index) {
        String send = "" + index + "0\n";
        sendBytes(send.getBytes());
        LogTools.d("" + index + "");
    }

    /**
     * Runs sendRunnable on a new thread; the loop stops only when sendLoopRunning is set to false.
     */
    private void startSendThread() {
        sendLoopRunning = true;
        sendThread = new Thread(sendRunnable);
        sendThread.start();
    }

    /**
     * Needs bluetoothService to be bound, since it is dereferenced without a null check.
     */
    private void enableNotify(BluetoothGattCharacteristic gattCharacteristic) {
        int charaProp = gattCharacteristic.getProperties();
        if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            bluetoothService.setNotificationEnabled(gattCharacteristic, true);
        }
    }

    private void disableNotify(BluetoothGattCharacteristic gattCharacteristic) {
        int charaProp = gattCharacteristic.getProperties();
        if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            if (gattCharacteristic != null) {
                bluetoothService.setNotificationEnabled(gattCharacteristic, false);
            }
        }
    }

    /**
     * Copies each quaternion component into U3dFourDataTools both as a float and as text, along
     * with the three angles, where readInput later reads them.
     */
    private void pushFourData() {
        if (fourData != null) {
            LogTools.d("setFourData(), send message to U3D");
            U3dFourDataTools.setQuat0(fourData.getQuat0());
            U3dFourDataTools.setQuat1(fourData.getQuat1());
            U3dFourDataTools.setQuat2(fourData.getQuat2());
            U3dFourDataTools.setQuat3(fourData.getQuat3());
            U3dFourDataTools.setQuat0Text(String.valueOf(fourData.getQuat0()));
            U3dFourDataTools.setQuat1Text(String.valueOf(fourData.getQuat1()));
            U3dFourDataTools.setQuat2Text(String.valueOf(fourData.getQuat2()));
            U3dFourDataTools.setQuat3Text(String.valueOf(fourData.getQuat3()));
            U3dFourDataTools.setAngle0(fourData.getAngle0());
            U3dFourDataTools.setAngle1(fourData.getAngle1());
            U3dFourDataTools.setAngle2(fourData.getAngle2());
        }
    }

    /**
     * Copies the six acceleration values into U3dAccDataTools.
     */
    private void pushAccData() {
        if (accData != null) {
            LogTools.d("setAccData(), send message to U3D");
            U3dAccDataTools.setAcc0(accData.getAcc0());
            U3dAccDataTools.setAcc1(accData.getAcc1());
            U3dAccDataTools.setAcc2(accData.getAcc2());
            U3dAccDataTools.setAcc3(accData.getAcc3());
            U3dAccDataTools.setAcc4(accData.getAcc4());
            U3dAccDataTools.setAcc5(accData.getAcc5());
        }
    }

    /**
     * Reads the low five bits of byte 17, with bit n giving button n's pressed state; 0x12 (binary
     * 10010) marks buttons 1 and 4 pressed and the rest released. Each call rewrites all five
     * flags.
     */
    public static ButtonData parseButtonData(byte[] buf) {
        for (int bit = 0; bit < 5; bit++) {
            boolean isPressed = ((buf[17] >> bit) & 0x01) == 1;
            switch (bit) {
                case 0:
                    U3dButtonTouchDataTools.setButton0Pressed(isPressed);
                    break;
                case 1:
                    U3dButtonTouchDataTools.setButton1Pressed(isPressed);
                    break;
                case 2:
                    U3dButtonTouchDataTools.setButton2Pressed(isPressed);
                    break;
                case 3:
                    U3dButtonTouchDataTools.setButton3Pressed(isPressed);
                    break;
                case 4:
                    U3dButtonTouchDataTools.setButton4Pressed(isPressed);
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Bytes 18 and 19 are read unsigned, so 0xC8 becomes 200 rather than -56. Each of the low five
     * bits of byte 16 names a touch area from 1 to 5. When several bits are set the highest one
     * wins because each later call overwrites the last, so binary 101 gives area 3. With no bit
     * set, the area is reset to 0.
     */
    public static TouchData parseTouchData(byte[] buf) {
        int touchX = buf[18] & 0xff;
        U3dButtonTouchDataTools.setTouchX(touchX);
        int touchY = buf[19] & 0xff;
        U3dButtonTouchDataTools.setTouchY(touchY);
        LogTools.d("BtDatToTouch, Integer.parseInt(String.valueOf(bytes[17]) = "
                + Integer.parseInt(String.valueOf(buf[17])) + "" + touchX + ""
                + touchY);
        boolean hasTouch = false;
        for (int bit = 0; bit < 5; bit++) {
            boolean isTouched = ((buf[16] >> bit) & 0x01) == 1;
            if (isTouched) {
                if (bit == 0) {
                    U3dButtonTouchDataTools.setTouchArea(1);
                    hasTouch = true;
                } else if (bit == 1) {
                    U3dButtonTouchDataTools.setTouchArea(2);
                    hasTouch = true;
                } else if (bit == 2) {
                    U3dButtonTouchDataTools.setTouchArea(3);
                    hasTouch = true;
                } else if (bit == 3) {
                    U3dButtonTouchDataTools.setTouchArea(4);
                    hasTouch = true;
                } else if (bit == 4) {
                    U3dButtonTouchDataTools.setTouchArea(5);
                    hasTouch = true;
                } else {
                    U3dButtonTouchDataTools.setTouchArea(0);
                    hasTouch = true;
                }
            }
        }
        if (!hasTouch) {
            U3dButtonTouchDataTools.setTouchArea(0);
        }
        return null;
    }
}
