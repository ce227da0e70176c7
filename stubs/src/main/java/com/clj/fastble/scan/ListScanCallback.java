package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.data.ScanResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the BLE library com.clj.fastble, which no registry here serves: an LE scan that
 * reports each device once, on the main thread, and ends after the given time or when cancelled.
 */
public abstract class ListScanCallback implements BluetoothAdapter.LeScanCallback {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, ScanResult> results = new LinkedHashMap<>();
    private final long timeoutMillis;
    private boolean scanning;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            end();
        }
    };

    public ListScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Called by BleManager once the scan runs; the scan ends by itself after the given time.
     */
    public void notifyScanStarted() {
        scanning = true;
        results.clear();
        handler.postDelayed(timeout, timeoutMillis);
    }

    /**
     * Called by BleManager.cancelScan: the scan ends now, with what it found so far.
     */
    public void notifyScanCancel() {
        end();
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanning && !results.containsKey(device.getAddress())) {
                    ScanResult result = new ScanResult(device, rssi);
                    results.put(device.getAddress(), result);
                    onScanning(result);
                }
            }
        });
    }

    private void end() {
        if (!scanning) {
            return;
        }
        scanning = false;
        handler.removeCallbacks(timeout);
        BluetoothAdapter.getDefaultAdapter().stopLeScan(this);
        onScanComplete(results.values().toArray(new ScanResult[results.size()]));
    }

    public abstract void onScanning(ScanResult result);

    public abstract void onScanComplete(ScanResult[] results);
}
