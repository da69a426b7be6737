/*
 * Holds the command strings sent to a Bluetooth device, names for internal send events and hex
 * frame prefixes, plus static tests that classify a received byte frame. Each isReq test reads one
 * byte: the kind byte at index 4 or the result byte at index 5. getLastOkPackIndex reads index 6.
 * Callers must pass a frame long enough for the byte being read.
 */
package com.evranix.bluetooth;

public class BluetoothDriverCMD {
    /**
     * Appends an underscore to the current millisecond clock and drops its first eight characters.
     * For 1234567890123 this gives "90123_", a short tag for log lines.
     */
    public static String getTimeLog() {
        return (System.currentTimeMillis() + "_").substring(8);
    }

    public static final String end = "AT+END";
    public static final String read = "AT+READ";
    public static final String bat = "AT+BAT";
    public static final String clear = "AT+CLEAR";
    public static final String update_isp = "AT+ISP";
    public static final String update_version = "AT+VERSIONS";
    public static final String close_d = "AT+M0";
    public static final String open_d = "AT+M1";
    public static final String msg_send_end = "msg_send_end";
    public static final String msg_send_read = "msg_send_read";
    public static final String msg_send_isp = "msg_send_isp";
    public static final String msg_send_clear = "msg_send_clear";
    public static final String msg_send_update = "msg_send_update";
    public static final String msg_send_getversion = "msg_send_getversion";
    public static final String msg_send_file_Pro = "msg_send_file_Pro";

    public static final String msg_req_outtime = "msg_req_outtime";
    public static final String msg_update_test = "msg_update_test";

    public static final String boot_APROM = "04FC42020100";

    public static final String update_file_info = "04FC420503";
    public static final String update_file_pack = "04FC420504";
    public static final String update_file_end = "04FC42020605";

    public static boolean isReqAPROM(byte[] buff) {
        // Masking with 0xFF turns the signed byte into 0 to 255, so a kind byte of 0xE0 or 0xF0
        // can match in isReqPrint and isReqError. Without the mask those bytes read as negative
        // and never match.
        return (buff[4] & 0xFF)== 1;
    }
    public static boolean isReqLDROM(byte[] buff) {
        return (buff[4] & 0xFF)== 2;
    }
    public static boolean isReqFileInfo(byte[] buff) {
        return (buff[4] & 0xFF)== 3;
    }
    public static boolean isReqFilePack(byte[] buff) {
        return (buff[4] & 0xFF)== 4;
    }
    public static boolean isReqFilePackData(byte[] buff) {
        return (buff[4] & 0xFF)== 5;
    }
    public static boolean isReqFilePackDataOk(byte[] buff) {
        return (buff[5] & 0xFF)== 0; //buff[5] = 0 成功 ， 1 失败
    }
    public static boolean isReqFileEnd(byte[] buff) {
        return (buff[4] & 0xFF)== 6;
    }
    public static boolean isReqFileEndOK(byte[] buff) {
        return (buff[5] & 0xFF)== 0; //buff[5] = 0 成功 ， 1 失败
    }
    public static boolean isReqPrint(byte[] buff) {
        return (buff[4] & 0xFF)== 0xE0;
    }
    public static boolean isReqError(byte[] buff) {
        return (buff[4] & 0xFF)== 0xF0;
    }
    public static boolean isReqPackError(byte[] buff) {//当前包是否出错
        // Reads the same byte as the two Ok tests, so for 0 or 1 it gives the opposite answer. Any
        // other value makes all three false.
        return (buff[5] & 0xFF)==1; //buff[5] = 0 成功 ， 1 失败
    }
    public static int getLastOkPackIndex(byte[] buff) {
        return (buff[6] & 0xFF) ;
    }

}
