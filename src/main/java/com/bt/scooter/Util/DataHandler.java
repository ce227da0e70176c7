/*
 * Frame helpers for the scooter protocol. CheckNum sums a span of hex byte strings into a one-byte
 * checksum, using hexString2binaryString and addBinary to do the arithmetic on binary text.
 * Decoding checks an incoming 17-byte notification and stores each telemetry field as a string in
 * shared preferences. It writes only through SharePreferenceUtil's shared editor and commits once
 * at the end, so a frame that fails a check stores nothing.
 */
package com.bt.scooter.Util;

public class DataHandler {
    /**
     * Adds two binary strings as text. The shorter is left-padded with zeros, digits are summed
     * from the right with a carry, and a final carry adds one more digit. Example: 11 + 1 pads to
     * 11 + 01, giving 100. Null counts as empty, and adding empty to x returns x.
     */
    private static String addBinary(String a, String b) {
        if(a == null) a = "";
        if(b == null) b = "";
        StringBuilder str = new StringBuilder();
        // 补齐0
        while (a.length() != b.length()) {
            if (a.length() > b.length()) {
                b = "0" + b;
            } else if (a.length() < b.length()) {
                a = "0" + a;
            }
        }
        int mod = 0;
        for (int i = a.length() - 1; i >= 0; i--) {
            int opa = a.charAt(i) - '0';
            int opb = b.charAt(i) - '0';
            int cur = opa + opb + mod;
            if (cur >= 2) {
                str.append((char)(cur - 2 + '0'));
                mod = 1;
            } else {
                str.append((char)(cur + '0'));
                mod = 0;
            }
        }
        if (mod == 1) {
            str.append("1");
        }
        return str.reverse().toString();
    }

    /**
     * Expands each hex digit to exactly four bits, so one byte string always gives eight bits.
     * Example: 6C gives 01101100. Null or odd-length input returns null, and a non-hex digit makes
     * parseInt throw NumberFormatException.
     */
    private static String hexString2binaryString(String hexString) {
        if (hexString == null || hexString.length() % 2 != 0)
            return null;
        String bString = "", tmp;
        for (int i = 0; i < hexString.length(); i++) {
            tmp = "0000"
                    + Integer.toBinaryString(Integer.parseInt(hexString
                    .substring(i, i + 1), 16));
            bString += tmp.substring(tmp.length() - 4);
        }
        return bString;
    }


    /**
     * Sums entries begin through over of nums, inclusive, and returns the sum modulo 256 as
     * lowercase hex with no leading zero. Example: 55, 01, 03, 12, 00, 01 sum to 6c. FF + 02 gives
     * binary 100000001, which is trimmed to its low eight bits and returned as 1.
     */
    static String CheckNum(int begin, int over, String[] nums) {
        String s = "";

        for (int i = 0; i < nums.length; i++) {
            if (i >= begin && i <= over) {
                String num = nums[i];
                // Each summed entry is padded in place, so the caller's array changes too.
                nums[i] = Alone2Hex(num);
                num = hexString2binaryString(nums[i]);
                s = addBinary(s, num);
            }
        }
        // Keeping only the last eight bits drops carries beyond one byte. If no index was in
        // range, s stays empty and parseInt throws NumberFormatException.
        if (s.length() > 8) {
            s = s.substring(s.length() - 8);
            return Integer.toHexString(Integer.parseInt(s, 2));
        } else
            return Integer.toHexString(Integer.parseInt(s, 2));
    }

    /**
     * Left-pads a single decimal digit with 0, as in 7 to 07; anything else, such as a or 12,
     * comes back unchanged. A null argument throws NullPointerException in the switch.
     */
    static String Alone2Hex(String a) {
        switch (a) {
            case "0":
                a = "00";
                break;
            case "1":
                a = "01";
                break;
            case "2":
                a = "02";
                break;
            case "3":
                a = "03";
                break;
            case "4":
                a = "04";
                break;
            case "5":
                a = "05";
                break;
            case "6":
                a = "06";
                break;
            case "7":
                a = "07";
                break;
            case "8":
                a = "08";
                break;
            case "9":
                a = "09";
                break;
        }

        return a;

    }


    /**
     * Decodes one notification given both as hex text and as raw bytes. The length and first-byte
     * identity are checked on hex, the checksum on value, and the fields are read from hex, so
     * both must carry the same frame. Any failed check only logs.
     */
    public static void Decoding(String hex,byte[] value)
    {
        if (hex.length() !=34)
        {
            LogUtil.e("length error");
        }else
        {
                // The first byte must equal the stored identify value, which defaults to 01 when
                // none is saved.
                if (!hex.substring(0,2).equals(SharePreferenceUtil.getStringSP("identify","01")))
                {
                    LogUtil.e("identify error");
                }else {
                    String[] strs = new String[17];
                    int j = 0;
                    // Cuts the 34 characters into 17 two-digit byte strings, strs[0] to strs[16].
                    for (int i = 0; i < hex.length(); ) {
                        strs[j] = hex.substring(i, i + 2);
                        i = i + 2;
                        j++;

                    }
                    //校验位
                    byte bytes=0;
                    // Summing into a byte wraps modulo 256, and taking value[16] back out leaves
                    // the sum of bytes 0–15, which must equal the trailing byte. Since every byte
                    // of value is summed, value must hold exactly these 17 bytes. Example: if
                    // bytes 0–15 sum to 0x16C, the frame passes only when byte 16 is 6C.
                    for (byte b:value){
                        bytes += b;
                    }
                    byte bytes1= (byte) (bytes-value[16]&0xFF);
                    if (bytes1!= value[16]) {
                        LogUtil.e("check error");
                    }else {
                        //总里程
                        String hextotalmile = strs[2] + strs[1];
                        String binarytotalmile = hexString2binaryString(hextotalmile);
                        int totalmiles = Integer.parseInt(binarytotalmile, 2);
                        SharePreferenceUtil.setStringSP("TotalMileage",totalmiles+"");
                        //当前里程数
                        String hexcurrentmile = strs[4] + strs[3];
                        String binarycurrentmile = hexString2binaryString(hexcurrentmile);
                        int currentmiles = Integer.parseInt(binarycurrentmile, 2);
                        // The raw count is in tenths, so 123 is stored as 12.3.
                        float currentmile = (float) (Math.round(currentmiles) / 10.0);
                        SharePreferenceUtil.setStringSP("CurrentMileage",currentmile+"");
                        //当前速度
                        String hextcurrentSpeed = strs[5];
                        String binarycurrentSpeed = hexString2binaryString(hextcurrentSpeed);
                        int currentSpeed = Integer.parseInt(binarycurrentSpeed, 2);
                        // Speed is stored as a double string, so 25 becomes 25.0.
                        SharePreferenceUtil.setStringSP("CurrentSpeed",(double) currentSpeed+"");
                        //当前功率
                        String hextcurrentPower = strs[6];
                        String binarycurrentPower = hexString2binaryString(hextcurrentPower);
                        int currentPower = Integer.parseInt(binarycurrentPower, 2);
                        SharePreferenceUtil.setStringSP("CurrentPower",currentPower+"");
                        //当前安培量
                        String hextcurrentAP = strs[7];
                        String binarycurrentAP = hexString2binaryString(hextcurrentAP);
                        int currentAP = Integer.parseInt(binarycurrentAP, 2);
                        SharePreferenceUtil.setStringSP("CurrentAP",currentAP+"");
                        //当前温度
                        String hexcurrentTemperature = strs[8];
                        String binarycurrentTemperature = hexString2binaryString(hexcurrentTemperature);
                        int currentTemperature = Integer.parseInt(binarycurrentTemperature, 2);
                        SharePreferenceUtil.setStringSP("currentTemperature",currentTemperature+"");
                        //故障信息错误码
                        String hexerrorMessage = strs[9];
                        // The bit string reads most significant bit first, so charAt(7) is bit 0.
                        // Each fault flag is stored as 0 or 1, from controller fault at bit 0 up
                        // to motor line open at bit 7.
                        String binaryerrorMessage = hexString2binaryString(hexerrorMessage);
                        //控制器故障
                        SharePreferenceUtil.setStringSP("ControllerError",binaryerrorMessage.charAt(7)+"");
                        //电机插线故障
                        SharePreferenceUtil.setStringSP("MotorPlugError",binaryerrorMessage.charAt(6)+"");
                        //欠压故障
                        SharePreferenceUtil.setStringSP("UnderVoltageError",binaryerrorMessage.charAt(5)+"");
                        //过压故障
                        SharePreferenceUtil.setStringSP("OverVoltageError",binaryerrorMessage.charAt(4)+"");
                        //过压保护起作用故障
                        SharePreferenceUtil.setStringSP("OverVoltageProtectionError",binaryerrorMessage.charAt(3)+"");
                        //过热保护起作用故障
                        SharePreferenceUtil.setStringSP("OverTempProtectionError",binaryerrorMessage.charAt(2)+"");
                        //过热欠压错误
                        SharePreferenceUtil.setStringSP("OverTempUpVoltageError",binaryerrorMessage.charAt(1)+"");
                        //电机断线故障
                        SharePreferenceUtil.setStringSP("MotorLineOpenError",binaryerrorMessage.charAt(0)+"");
                        //当前档位
                        String hexcurrentGear = strs[10];
                        String binarycurrentGear = hexString2binaryString(hexcurrentGear);
                        int currentGear = Integer.parseInt(binarycurrentGear, 2);
                        SharePreferenceUtil.setStringSP("Gear",currentGear+"");
                        //当前加速和刹车
                        String hexaccelerateAndbrake = strs[11];
                        String binaryaccelerateAndbrake = hexString2binaryString(hexaccelerateAndbrake);
                        // The high nibble is acceleration and the low nibble is brake: 12 hex
                        // gives 1 and 2.
                        String accelerate = binaryaccelerateAndbrake.substring(0, 4);
                        String brake = binaryaccelerateAndbrake.substring(4, 8);
                        //当前加速等级
                        int currentaccelerate = Integer.parseInt(accelerate, 2);
                        //当前刹车
                        int currentbrake = Integer.parseInt(brake, 2);
                        SharePreferenceUtil.setStringSP("Accelerate",currentaccelerate+"");
                        SharePreferenceUtil.setStringSP("Brake",currentbrake+"");
                        //当前版本号
                        String hexversionNumber = strs[12];
                        String binaryversionNumber = hexString2binaryString(hexversionNumber);
                        int versionNumber = Integer.parseInt(binaryversionNumber, 2);
                        SharePreferenceUtil.setStringSP("versionNumber",versionNumber+"");
                        //当前控制状态
                        String hexControlState = strs[13];
                        String binaryControlState = hexString2binaryString(hexControlState);
                        //车灯状态
                        SharePreferenceUtil.setStringSP("LightState",binaryControlState.charAt(7)+"");
                        // None of the values above reach storage until this commit, which writes
                        // all fields together.
                        SharePreferenceUtil.commit();
                    }
                }
        }

    }

}
