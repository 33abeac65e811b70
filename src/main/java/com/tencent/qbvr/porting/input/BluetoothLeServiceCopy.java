package com.tencent.qbvr.porting.input;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.xiaozhai.bluetoothservice.sdk.ByteUtil;
import com.xiaozhai.bluetoothservice.sdk.GattAttributes;
import com.xiaozhai.bluetoothservice.sdk.LogTools;
import com.xiaozhai.bluetoothservice.sdk.SampleGattAttributes;
import com.xiaozhai.bluetoothservice.sdk.UUIDDatabase;

import java.util.List;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */

@SuppressLint("NewApi")
public class BluetoothLeServiceCopy extends Service {
	/**
	 * Binder for in-process clients: getService hands back this service instance directly.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeServiceCopy getService() {
			return BluetoothLeServiceCopy.this;
		}
	}
	private final IBinder binder = new LocalBinder();
	
    private final static String logTag = "BluetoothLeServiceCopy";
    
    public static final String actionGattConnected = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String actionGattDisconnected = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String actionGattServicesDiscovered = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String actionDataAvailable = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    
    public static final String extraData = "com.example.bluetooth.le.EXTRA_DATA";
    
    public static final String stringExtraData = "com.example.bluetooth.le.STRING_EXTRA_DATA";
    
    public static final UUID heartRateUuid = UUID.fromString(SampleGattAttributes.HEART_RATE_MEASUREMENT);

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    
    private BluetoothManager bluetoothManager;
    /**
     * Adapter and GATT handle are static, so every instance, subclasses included, shares one
     * connection; the static write helpers depend on this.
     */
    private static BluetoothAdapter bluetoothAdapter;
    private static BluetoothGatt bluetoothGatt;
    private int connectionState = STATE_DISCONNECTED;
    
	private String deviceAddress;
    
    public interface Callback {
        public void onIntent(Intent i);
    }
    
    /**
     * Events go only to this callback, never out as system broadcasts. With no callback set they
     * are dropped.
     */
    private Callback callback;

	public void setCallback(Callback cb) {
		this.callback = cb;
	}
    
    private void notifyAction(final String action) {
    	final Intent broadcast = new Intent(action);
    	if (this.callback != null) {
    		this.callback.onIntent(broadcast);
    	}
    }
    
    /**
     * Heart-rate values are decoded to an int; any other characteristic passes its raw bytes. A
     * null or empty value still delivers the intent, just without extras.
     */
    private void broadcastCharacteristicUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        
        Bundle bundle = new Bundle();
        
        if (heartRateUuid.equals(characteristic.getUuid())) {
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int format;
            // Bit 0 of the value's flags byte chooses between 16-bit and 8-bit decoding.
            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                Log.d(logTag, "Heart rate format UINT16.");
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                Log.d(logTag, "Heart rate format UINT8.");
            }
            // Offset 1 means the first byte is never part of the decoded value.
            final int heartRate = characteristic.getIntValue(format, 1);
            Log.d(logTag, String.format("Received heart rate: %d", heartRate));
            
            bundle.putInt(extraData, heartRate);
            intent.putExtras(bundle);
        } else {
            // For all other characteristics, passes the raw value.
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
            	
                bundle.putByteArray(extraData, data);
                intent.putExtras(bundle);
            }
        }
        
        if (this.callback != null) {
    		this.callback.onIntent(intent);
    	}
    }

    // Implements callback methods for GATT events that the app cares about. For
    // example,connection change and services discovered.
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only the connected and disconnected states are handled; status is not checked and
            // intermediate states are ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = STATE_CONNECTED;
                notifyAction(actionGattConnected);
                Log.i(logTag, "Connected to GATT server.");

                // Discovery runs on the shared static handle, not on the gatt argument, and is
                // skipped if close() already cleared it.
                if (bluetoothGatt != null) {
                	boolean result = bluetoothGatt.discoverServices();
                	// Attempts to discover services after successful connection.
                    Log.i(logTag, "Attempting to start service discovery:" + result);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = STATE_DISCONNECTED;
                Log.i(logTag, "Disconnected from GATT server.");
                notifyAction(actionGattDisconnected);
            }
        }
        
        @Override
        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
            	notifyAction(actionGattServicesDiscovered);
            } else {
                Log.w(logTag, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        // Result of a characteristic read operation
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                int status) {
            // Failed reads are dropped without notifying the callback.
            if (status == BluetoothGatt.GATT_SUCCESS) {
            	broadcastCharacteristicUpdate(actionDataAvailable, characteristic);
            }
        }
        
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        	broadcastCharacteristicUpdate(actionDataAvailable, characteristic);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, make sure that
        // BluetoothGatt.close() is called
        // such that resources are cleaned up properly.
        close();
        // Because the handle is static, unbinding any instance closes the connection for all of
        // them.
        return super.onUnbind(intent);
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     * 
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // Get a reference to BluetoothAdapter
        // through BluetoothManager.
    	
        if (bluetoothManager == null) {
        	
            // The manager is cached across calls, but the adapter is fetched again every time.
            bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
          
            if (bluetoothManager == null) {
                Log.e(logTag, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
       
        if (bluetoothAdapter == null) {
            Log.e(logTag, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     * 
     * @param address The device address of the destination device.
     * 
     * @return Return true if the connection is initiated successfully. The connection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean connect(final String address) {
        // initialize() must have succeeded first, since it is what sets the adapter.
        if (bluetoothAdapter == null || address == null) {
            Log.w(logTag, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device. Try to reconnect.
        if (deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null) {
            // The existing handle is reused only for the same address while it is still open;
            // after close() a fresh connection is always made.
            Log.d(logTag, "Trying to use an existing mBluetoothGatt for connection.");
            if (bluetoothGatt.connect()) {
                connectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }

        // getRemoteDevice rejects a malformed address with IllegalArgumentException rather than
        // returning null.
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(logTag, "Device not found.  Unable to connect.");
            return false;
        }
        // Connect with autoConnect enabled.
        close();
        bluetoothGatt = device.connectGatt(this, true, gattCallback);

        // With autoConnect the call returns at once and the link is made whenever the device
        // becomes available, so true here only means the attempt started.
        Log.d(logTag, "Trying to create a new connection.");
        // The address is remembered only after connectGatt, so a later connect to the same address
        // reuses this handle.
        deviceAddress = address;
        connectionState = STATE_CONNECTING;
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(logTag, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     */
    public void close() {
        // Clearing the handle turns later read, write and disconnect calls into no-ops until
        // connect() runs again.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read
     * result is reported asynchronously through the
     * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     * 
     * @param characteristic The characteristic to read from.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(logTag, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.readCharacteristic(characteristic);
    }
    
    /**
     * characteristic must be non-null and belong to a service: both are dereferenced before the
     * connection check.
     */
    public static void writeCharacteristicValue(BluetoothGattCharacteristic characteristic, byte[] valueByte) {
    	String gattssid = characteristic.getService().getUuid().toString();
    	GattAttributes.put(characteristic.getService().getUuid(), gattssid);
    	
    	String gatssid = characteristic.getUuid().toString();
    	GattAttributes.put(characteristic.getUuid(), gatssid);
    	
    	ByteUtil.toHexString(valueByte);
    	
        // Everything above runs even without a connection; only the write itself is skipped.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }
        
        // The value is stored on the characteristic object before the write is queued; the result
        // of writeCharacteristic is not reported.
        characteristic.setValue(valueByte);
        bluetoothGatt.writeCharacteristic(characteristic);
        
        LogTools.d("writeCharacteristicGattDb, valueByte = " + valueByte.toString());
    }

    /**
     * Writes the characteristic's current value only when one of the masked property bits is set.
     * Returns false without a connection or characteristic, otherwise the result of queuing the
     * write.
     */
    public static final boolean writeCharacteristicIfWritable(
            final BluetoothGattCharacteristic c) {
        final BluetoothGatt g = bluetoothGatt;
        if (g != null && c != null
                && (c.getProperties() & 12) != 0) {
            LogTools.d("Writing characteristic " + c.getUuid());
            LogTools.d("gatt.writeCharacteristic(" + c.getUuid()
                    + ")");
            return g.writeCharacteristic(c);
        }
        return false;
    }
    
    /**
     * Enables or disables notification on a give characteristic.
     * 
     * @param characteristic
     *            Characteristic to act on.
     * @param enabled
     *            If true, enable notification. False otherwise.
     */
    public void setNotificationEnabled(BluetoothGattCharacteristic characteristic, boolean enabled) {
    	
    	// As in writeCharacteristicValue, a null characteristic fails here, before the connection
    	// check.
    	String gattssid = characteristic.getService().getUuid().toString();
    	GattAttributes.put(characteristic.getService().getUuid(), gattssid);
    	
    	String gattsid = characteristic.getUuid().toString();
    	GattAttributes.put(characteristic.getUuid(), gattsid);
    	
    	GattAttributes.put(UUIDDatabase.CLIENT_CHARACTERISTIC_CONFIG, "00002902-0000-1000-8000-00805f9b34fb");
    	
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }

        // This UUID is the standard client characteristic configuration descriptor; writing it
        // asks the remote device to start or stop sending notifications. If the characteristic
        // lacks it, only local delivery changes.
        if (characteristic.getDescriptor(java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")) != null) {
                // Write the client characteristic configuration descriptor
           if (enabled) {
                BluetoothGattDescriptor desc = characteristic.getDescriptor(
                        java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(desc);
           } else {
                BluetoothGattDescriptor desc = characteristic.getDescriptor(
                        java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                desc.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(desc);
           }
        }
        // Toggles local delivery to onCharacteristicChanged; it runs whether or not the descriptor
        // was written.
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }
    
    @Override
    public void onCreate() {
        Log.d(logTag, "onCreate()");
        // A failed initialize leaves the service running, but connect() then returns false until
        // initialize succeeds.
        if (!initialize()) {
            Log.d(logTag, "Service not initialized");
        }
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This should be
     * invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.
     *
     * @return A {@code List} of supported services.
     */
    
    public List<BluetoothGattService> getSupportedServices() {
        // Returns null rather than an empty list when there is no connection.
        return bluetoothGatt == null ? null : bluetoothGatt.getServices();
    }
}
