/*
 * Process-wide setup: on start it records itself as the singleton, opens the shared preferences
 * store and creates the BLE manager with Bluetooth enabled.
 */
package com.bt.scooter.Application;

import android.app.Application;

import com.bt.scooter.Util.SharePreferenceUtil;
import com.clj.fastble.BleManager;

public class MyApplication extends Application {

    public BleManager bleManager;

    protected static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharePreferenceUtil.initSharePreferenceUtil(getApplicationContext());
        bleManager = new BleManager(this);
        bleManager.enableBluetooth();
    }


    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }
}
