/*
 * Sends commands to the scooter over BLE and subscribes to its notifications through
 * MyApplication's BLE manager, so MyApplication.onCreate must have run first. The packet builder
 * formats gear, assist and light values as hex, adds the CheckNum checksum and sends the frame
 * through the string Write.
 */
package com.bt.scooter.Util;

import com.bt.scooter.Application.MyApplication;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.utils.HexUtil;

public class    BleWriteAndNotify {

    public static void Write(String write, BleCharacterCallback callback)
    {

        // Each pair of hex digits becomes one byte, written to the write characteristic under the
        // service UUID from ConstantUtil.
        byte[] writebytes = HexUtil.hexStringToBytes(write);
        MyApplication.getInstance().bleManager.writeDevice(ConstantUtil.SERVER_UUID, ConstantUtil.WRITE_UUID,writebytes, callback);
    }

    public static void Notify(final BleCharacterCallback callback) {
        MyApplication.getInstance().bleManager.notify(ConstantUtil.SERVER_UUID, ConstantUtil.NOTIFY_UUID, callback);
    }


    /**
     * Builds a 16-byte command: 55, 01, gear, accelerate/brake, 00, light, eight 00s, checksum, AA.
     * Example: gear 3, Accelerate 1, Brake 2, LightState 1 gives 55 01 03 12 00 01 00…00 6C AA.
     */
    public static void Write(int Gear, int Accelerate, int Brake, int LightState, String Null, BleCharacterCallback callback) {



        // Accelerate*10+Brake is written in decimal but read as hex digits, so for values 0–9
        // acceleration becomes the high nibble and brake the low one, matching how Decoding reads
        // byte 11.
        String[] orders = {"55" /*head*/, "01"/*id*/, Integer.toHexString(Gear)/*Gear*/,
                String.valueOf(Accelerate * 10 + Brake)/*Assisted choice*/, "00"/*DeviceControl 0-7位*/,
                LightState + ""/*DeviceControl 8-14位*/,
                "00", "00", "00", "00", "00", "00", "00", "00", "00", "AA"/*尾字符不参与校验，固定为AA*/};
        String[] tmp = new String[16];
        if (orders[2].length() == 1)
            orders[2] = DataHandler.Alone2Hex(orders[2]);
        if (orders[3].length() == 1)
            orders[3] = DataHandler.Alone2Hex(orders[3]);
        if (orders[5].length() == 1)
            orders[5] = DataHandler.Alone2Hex(orders[5]);

        for (int i = 0; i < orders.length; i++) {
            tmp[i] = orders[i];
            // CheckNum also pads slots 0–13 of orders in place.
            if (i == 14) {
                tmp[i] = DataHandler.CheckNum(0, 13, orders);
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < tmp.length; i++) {
            stringBuffer.append(tmp[i]);
        }
        Write(stringBuffer.toString(), callback);

    }
}
