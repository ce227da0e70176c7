/*
 * Scans, connects a single GATT, writes characteristics and subscribes to notifications through
 * android.bluetooth, and posts every GATT event to the app's callbacks on the main thread.
 * connectDevice must come before writeDevice or notify, which look up the characteristic on the
 * stored GATT and report a missing one asynchronously. Write and notify callbacks are kept per
 * characteristic UUID. closeBluetoothGatt clears the GATT, so events already queued are dropped.
 */
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the BLE library com.clj.fastble, which no registry here serves: scans, connects
 * one GATT, writes characteristics and subscribes to notifications through android.bluetooth.
 * Every callback reaches the app on the main thread.
 */
public class BleManager {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<UUID, BleCharacterCallback> writeCallbacks = new HashMap<>();
    private final Map<UUID, BleCharacterCallback> notifyCallbacks = new HashMap<>();
    private ListScanCallback scanCallback;
    private BluetoothGatt gatt;
    private BleGattCallback gattCallback;

    /**
     * Hands what the GATT reports, on whatever thread, to the app's callbacks on the main thread;
     * nothing reaches them once the GATT is closed.
     */
    private final BluetoothGattCallback coreCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleGattCallback callback = gattCallback;
                    if (callback == null) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        callback.onConnectError(new BleException("gatt status " + status));
                    } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                        callback.onConnectSuccess(g, status);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        callback.onDisConnected(g, status, new BleException("disconnected"));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gattCallback != null) {
                        gattCallback.onServicesDiscovered(g, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleCharacterCallback callback = writeCallbacks.get(characteristic.getUuid());
                    if (callback == null || gatt == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onSuccess(characteristic);
                    } else {
                        callback.onFailure(new BleException("write status " + status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic characteristic) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleCharacterCallback callback = notifyCallbacks.get(characteristic.getUuid());
                    if (callback != null && gatt != null) {
                        callback.onSuccess(characteristic);
                    }
                }
            });
        }
    };

    public BleManager(Context context) {
        this.context = context;
    }

    public void enableBluetooth() {
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    /**
     * Starts an LE scan that the callback ends after its time; false when no scan could start.
     */
    public boolean scanDevice(ListScanCallback callback) {
        if (adapter == null || !adapter.startLeScan(callback)) {
            return false;
        }
        scanCallback = callback;
        callback.notifyScanStarted();
        return true;
    }

    public void cancelScan() {
        if (scanCallback != null) {
            scanCallback.notifyScanCancel();
            scanCallback = null;
        }
    }

    public void connectDevice(ScanResult result, boolean autoConnect, BleGattCallback callback) {
        gattCallback = callback;
        gatt = result.getDevice().connectGatt(context, autoConnect, coreCallback);
        if (gatt == null) {
            coreCallback.onConnectionStateChange(null, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        } else {
            callback.onConnecting(gatt, BluetoothGatt.GATT_SUCCESS);
        }
    }

    public void closeBluetoothGatt() {
        BluetoothGatt closing = gatt;
        gatt = null;
        gattCallback = null;
        if (closing != null) {
            closing.disconnect();
            closing.close();
        }
    }

    /**
     * Asks the GATT to forget its cached services, through its hidden refresh().
     */
    public void refreshDeviceCache() {
        try {
            if (gatt != null) {
                BluetoothGatt.class.getMethod("refresh").invoke(gatt);
            }
        } catch (Exception e) {
            // no refresh() on this platform: the cache stays
        }
    }

    public void writeDevice(String serviceUuid, String characteristicUuid, byte[] data, final BleCharacterCallback callback) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid, callback);
        if (characteristic == null) {
            return;
        }
        writeCallbacks.put(characteristic.getUuid(), callback);
        characteristic.setValue(data);
        callback.onInitiatedResult(gatt.writeCharacteristic(characteristic));
    }

    public void notify(String serviceUuid, String characteristicUuid, BleCharacterCallback callback) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid, callback);
        if (characteristic == null) {
            return;
        }
        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            fail(callback, "notification refused");
            return;
        }
        notifyCallbacks.put(characteristic.getUuid(), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        callback.onInitiatedResult(true);
    }

    /**
     * The characteristic of the connected GATT's service, or null after telling the callback.
     */
    private BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid, BleCharacterCallback callback) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        if (characteristic == null) {
            fail(callback, "no characteristic " + characteristicUuid);
        }
        return characteristic;
    }

    private void fail(final BleCharacterCallback callback, final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new BleException(reason));
            }
        });
    }
}
