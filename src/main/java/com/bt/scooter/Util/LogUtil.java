/*
 * Writes error-level log lines under one fixed tag for the whole app.
 */
package com.bt.scooter.Util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "scooter";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
