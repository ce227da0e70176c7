package com.clj.fastble.exception;

/**
 * Stand-in for the BLE library com.clj.fastble, which no registry here serves: the error handed
 * to the app's callbacks when a Bluetooth LE operation fails.
 */
public class BleException extends Exception {

    public BleException(String description) {
        super(description);
    }
}
