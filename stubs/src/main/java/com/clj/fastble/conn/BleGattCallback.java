package com.clj.fastble.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in for the BLE library com.clj.fastble, which no registry here serves: hears the state of
 * a GATT connection on the main thread; onServicesDiscovered comes from BluetoothGattCallback.
 */
public abstract class BleGattCallback extends BluetoothGattCallback {

    public abstract void onConnecting(BluetoothGatt gatt, int status);

    public abstract void onConnectError(BleException exception);

    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    public abstract void onDisConnected(BluetoothGatt gatt, int status, BleException exception);
}
