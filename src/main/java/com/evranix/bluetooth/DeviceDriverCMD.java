/*
 * Holds the text commands sent to the device, the hex strings used in the update exchange, the
 * message keys, and static checks on received reply frames. The isReq methods classify a reply by
 * the unsigned value of byte 4. The Ok and PackError checks read byte 5 as a status, so a caller
 * picks the reply kind first and then reads its status.
 */
package com.evranix.bluetooth;

public class DeviceDriverCMD {
    public final static String bat="AT+BAT";
    public final static String open_d="AT+M1";
    public final static String close_d="AT+M0";
    public final static String clear="AT+CLEAR";
    public final static String read="AT+READ";
    public final static String end="AT+END";

    public final static String update_isp = "AT+ISP";
    public final static String update_file_info = "04FC420503";
    public final static String update_file_pack = "04FC420504";
    public final static String update_file_end = "04FC42020605";
    public final static String boot_APROM = "04FC42020100";
    public final static String update_version="AT+VERSIONS";


    /**
     * Every check masks with 0xff so that a negative Java byte compares as 0..255. For example,
     * 0xE0 is stored as -32 and still matches in isReqPrint. An array shorter than the index being
     * read throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isReqAPROM(byte[] value) {
        return (value[4] & 0xff) == 1;
    }

    public static boolean isReqLDROM(byte[] value) {
        return (value[4] & 0xff) == 2;
    }

    public static boolean isReqFileInfo(byte[] value) {
        return (value[4] & 0xff) == 3;
    }

    public static boolean isReqFilePack(byte[] value) {
        return (value[4] & 0xff) == 4;
    }
    public static boolean isReqFilePackData(byte[] value) {
        return (value[4] & 0xff) == 5;
    }
    public static boolean isReqFilePackDataOk(byte[] value) {
        return (value[5] & 0xff) == 0;
    }
    public static boolean isReqFileEnd(byte[] value) {
        return (value[4] & 0xff) == 6;
    }
    public static boolean isReqFileEndOK(byte[] value) {
        return (value[5] & 0xff) == 0;
    }
    public static boolean isReqPrint(byte[] value) {
        return (value[4] & 0xff) == 0xE0;
    }
    public static boolean isReqError(byte[] value) {
        return (value[4] & 0xff) == 0xF0;
    }
    public static boolean isReqPackError(byte[] value) {
        return (value[5] & 0xff) == 0x01;
    }
    /**
     * Returns byte 6 as a value from 0 to 255, so this value cannot report an index above 255.
     */
    public static int getLastOkPackIndex(byte[] value){
        return value[6]&0xff;
    }
    public final static String msg_req_version="msg_req_version";
    public final static String msg_req_outtime="msg_req_outtime";
    public final static String msg_req_APROM="msg_req_APROM";
    public final static String msg_req_LDROM="msg_req_LDROM";
    public final static String msg_req_update_file_init="msg_req_update_file_init";
    public final static String msg_req_update_error="msg_req_update_error";

    public final static String msg_send_bat="msg_send_bat";
    public final static String msg_send_file_Pro="msg_send_file_Pro";
    public final static String msg_send_isp="msg_send_isp";
    public final static String msg_send_read="msg_send_read";
    public final static String msg_send_clear="msg_send_clear";
    public final static String msg_send_end="msg_send_end";

    /**
     * Keeps only the tail of the millisecond clock. For 1234567890123, the string "1234567890123_"
     * loses its first eight characters and gives "90123_", a short stamp that wraps every 100000
     * ms.
     */
    public static String getTimeLog() {
        return (System.currentTimeMillis() + "_").substring(8);
    }
}
