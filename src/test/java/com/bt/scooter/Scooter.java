/*
 * Simulates a BLE scooter for Robolectric tests. The constructor builds a GATT service with a
 * write and a notify characteristic and installs it whenever the app connects. A test then calls
 * advertise, accept, send and nextCommand in that order to drive the app's scan, connection,
 * notifications and writes. Each step drains the main looper so that posted callbacks run before
 * the test goes on. gatt is set only once the app has called connectGatt, so accept, send and
 * nextCommand need that call first.
 */
package com.bt.scooter;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import java.util.UUID;

/** Plays the scooter through Robolectric's Bluetooth shadows. */
class Scooter {
    static final String MAC = "00:11:22:33:44:55";
    static final UUID SERVICE = UUID.fromString("0000fee9-0032-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");
    static final UUID NOTIFY = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
    final BluetoothGattCharacteristic notifier = new BluetoothGattCharacteristic(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    BluetoothGatt gatt;
    /**
     * Compared by identity, not content, so nextCommand returns each written array only once.
     */
    private byte[] lastSeen;

    Scooter() {
        shadowOf(device).setName("Scooter");
        final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifier.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifier);
        // Runs when the app calls connectGatt on this device. It keeps that GATT and registers the
        // service and the notifier, so that discovery finds the service and notification can be
        // enabled.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(notifier);
        });
    }

    /** The scooter is heard by the running LE scan. */
    void advertise(BluetoothDevice from, int rssi) {
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            // An empty scan record is passed, so the app can match only on the device or its RSSI.
            scan.onLeScan(from, rssi, new byte[0]);
        }
        idle();
    }

    /** The scooter accepts the GATT connection the app asked for. */
    void accept() {
        shadowOf(gatt).notifyConnection(MAC);
        idle();
    }

    /** A notification on ...9601. */
    void send(byte[] frame) {
        // The value is set first because a callback that reads characteristic.getValue() instead
        // of the frame argument, as the platform's default two-argument path does, must see the
        // frame.
        notifier.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifier, frame);
        idle();
    }

    /** Waits up to 3 s for the app's next 16-byte write (the 0x2902 descriptor takes 2) and returns it. */
    byte[] nextCommand() throws InterruptedException {
        // 60 tries with a 50 ms sleep each give the 3 s limit.
        for (int i = 0; i < 60; i++) {
            idle();
            byte[] written = shadowOf(gatt).getLatestWrittenBytes();
            // The length check skips the 2-byte client-config descriptor write that enabling
            // notification produces.
            if (written != null && written != lastSeen && written.length == 16) {
                return lastSeen = written;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no command written");
    }

    /** A 17-byte status frame: identity 01, the fields, checksum = low byte of bytes 0 to 15. */
    static byte[] frame(int totalKm, int tripTenths, int speed, int power, int amps, int temp, int faults,
                        int gear, int accelerateBrake, int control) {
        // Little-endian pairs, for example totalKm 300 gives 44 then 1. Byte 12 is fixed at 1 and
        // bytes 14 and 15 are zero.
        int[] fields = {1, totalKm & 0xFF, totalKm >> 8, tripTenths & 0xFF, tripTenths >> 8, speed, power, amps,
                temp, faults, gear, accelerateBrake, 1, control, 0, 0};
        byte[] frame = new byte[17];
        int sum = 0;
        for (int i = 0; i < fields.length; i++) {
            frame[i] = (byte) fields[i];
            sum += fields[i];
        }
        // The sum is kept as an int and only its low byte is stored, so a total of 300 is stored
        // as 44.
        frame[16] = (byte) sum;
        return frame;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
