/*
 * Holds app-wide static values: the screen size filled by getDisplay, message and connection-state
 * codes, and the preferences file name plus BLE service and characteristic UUIDs read by other
 * Util classes.
 */
package com.bt.scooter.Util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ConstantUtil {

    public static int displayWidth;
    public static int displayHeight;

    //接收消息
    public static int Receive = 0;

    //蓝牙连接状态
    public static int ConnectState = 2;

    /**
     *  1 连接中
     *  2 以连接
     *  3 未连接
     */


    //取消通知
    public static final int Notify = 10;




    public static final int WINMAIN = 11;


    /**
     * Stores the activity's default display size in pixels; both fields stay 0 until this runs.
     */
    public static void getDisplay(Activity context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
    }

    static String APPLICATION_NAME = "BlueTooth";

    static String SERVER_UUID = "0000fee9-0032-1000-8000-00805f9b34fb";
    static String WRITE_UUID = "d44bc439-abfd-45a2-b575-925416129600";
    static String NOTIFY_UUID = "d44bc439-abfd-45a2-b575-925416129601";



}
