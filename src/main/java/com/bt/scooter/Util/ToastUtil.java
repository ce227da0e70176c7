/*
 * Shows short toasts through the application context, so no activity is needed to call it.
 */
package com.bt.scooter.Util;

import android.widget.Toast;

import com.bt.scooter.Application.MyApplication;

public class ToastUtil {

    public static void showToastShort(String text) {
        Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
