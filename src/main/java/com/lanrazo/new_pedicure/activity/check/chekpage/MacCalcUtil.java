/*
 * Derives a related MAC address from a plain hex string with two characters per byte, such as
 * "0011223344FE". The last byte gets +2, and each byte that wraps past FF carries +1 into the byte
 * before it. The result is rebuilt as lowercase hex with colons, here "00:11:22:33:45:00".
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

public class MacCalcUtil {

    public static String calcMacAddr(String macAddr){
        byte[] ds = hexStringToByteArray(macAddr);
        boolean currentByteFull;
        // 末字节加2，其余字节加1；原字节为FF时向前一字节进位
        for (int i = ds.length - 1; i >= 0; i--) {
            byte currentByte = ds[i];
            byte newByte;
            if (i == ds.length - 1) {
                newByte = (byte) (currentByte + 2);
            } else {
                newByte = (byte) (currentByte + 1);
            }
            // A carry moves on whenever the byte wrapped past 0xFF, including an old 0xFE in the
            // last byte.
            currentByteFull = (newByte & 0xFF) < (currentByte & 0xFF);
            ds[i] = newByte;
            // The loop stops at the first byte that does not wrap, so bytes before it are
            // unchanged.
            if (!currentByteFull) {
                break;
            }
        }
        String rstr = byteArrayToHexString(ds);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rstr.toCharArray().length; i++) {
            sb.append(rstr.toCharArray()[i]);
            // A colon follows every second character except the last, so the output has no
            // trailing colon.
            if (i != rstr.toCharArray().length - 1 && (i + 1) % 2 == 0) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    private static String byteArrayToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        // An odd trailing character is ignored because only whole pairs are read.
        for (int i = 0; i + 1 < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

}
