/*
 * Parses a raw BLE advertising record, which is a run of length-type-data fields, into the
 * complete local name and the complete 16-bit service UUID field, and keeps the raw bytes with
 * them. parseFromBytes walks the fields in order: it hands type 0x03 fields to parseServiceUuid16,
 * decodes type 0x09 fields through extractBytes, and skips every other type by its length. Flags
 * and TX power are never read from the record. They are filled with -1 and Integer.MIN_VALUE, or
 * with 0 and 0 on the name-only early return.
 */
package com.evranix.bluetooth;

import java.util.ArrayList;

/**
 * 广播数据的解析
 */
public class ScanRecordUtil {
    private static final String TAG = "---ScanRecordUtil";
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE = 0x03; // Complete list of 16-bit Service
    // Class UUIDs.
    private static final int DATA_TYPE_LOCAL_NAME_COMPLETE = 0x09;

    // Advertising flags
    private final int mAdvertiseFlags;

    private final int mTxPowerLevel;

    private final byte[] mBytes;
    private final String mDeviceName;

    private final ArrayList<String> mUuids16S; // 硬件Service UUID

    private ScanRecordUtil(ArrayList<String> mUuids16S,
                           int advertiseFlags, int txPowerLevel, String localName, byte[] bytes) {
        this.mDeviceName = localName;
        mAdvertiseFlags = advertiseFlags;
        mTxPowerLevel = txPowerLevel;
        mBytes = bytes;
        this.mUuids16S = mUuids16S;
    }

    /**
     * Each byte is masked to 0..255 before formatting, so 0xF0 becomes "f0" and not a
     * sign-extended value; output is lowercase, two characters per byte.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    // Extract bytes from advertise records

    /**
     * 提前出指定的代码
     *
     * @param scanRecord 字节数组
     * @param start      开始位置
     * @param count      提取个数
     * @return 返回提前的数据
     */
    private static byte[] extractBytes(byte[] scanRecord, int start, int count) {
        // Throws if start+count runs past the array; parseFromBytes relies on its catch to turn
        // such a truncated field into a bytes-only result.
        byte[] bytes = new byte[count];
        System.arraycopy(scanRecord, start, bytes, 0, count);
        return bytes;
    }

    /**
     * Returns null only for a null record. With stopName true, parsing stops at the first
     * complete-name field and any UUIDs gathered so far are dropped. A zero length byte ends the
     * walk. Any exception, such as a field length running past the end, yields a result holding
     * only the raw bytes.
     */
    public static ScanRecordUtil parseFromBytes(byte[] scanRecord, boolean stopName) {
        if (scanRecord == null) {
            return null;
        }

        int currentPos = 0;
        String localName = null;
        ArrayList<String> uuids = new ArrayList<String>();
        try {
            while (currentPos < scanRecord.length) {
                // length is unsigned int.
                int length = scanRecord[currentPos++] & 0xFF;
                if (length == 0) {
                    break;
                }
                // Note the length includes the length of the field type itself.
                int dataLength = length - 1;
                // fieldType is unsigned int.
                int fieldType = scanRecord[currentPos++] & 0xFF;
                if (fieldType == DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE) {
                    parseServiceUuid16(scanRecord, currentPos, dataLength, uuids);
                } else if (fieldType == DATA_TYPE_LOCAL_NAME_COMPLETE) {
                    // The name bytes are decoded with the platform default charset.
                    localName = new String(extractBytes(scanRecord, currentPos, dataLength));
                    if (stopName) {
                        // 只需要设备名时直接返回
                        return new ScanRecordUtil(null, 0, 0, localName, scanRecord);
                    }
                }
                // Example: bytes 05 09 41 42 43 44 give length 5 and dataLength 4, the name "ABCD"
                // is read, and currentPos moves from 2 to 6, the next field's length byte.
                currentPos += dataLength;
            }
            // An empty UUID list is reported as null, matching the early-return and failure paths.
            return new ScanRecordUtil(uuids.isEmpty() ? null : uuids, -1, Integer.MIN_VALUE, localName, scanRecord);
        } catch (Exception e) {
            return new ScanRecordUtil(null, -1, Integer.MIN_VALUE, null, scanRecord);
        }

    }

    /**
     * 整个字段按倒序转成一个十六进制字符串
     */
    private static int parseServiceUuid16(byte[] scanRecord, int currentPos, int dataLength, ArrayList<String> uuids) {
        while (dataLength > 0) {
            byte[] uuidBytes = extractBytes(scanRecord, currentPos, dataLength);
            byte[] newUuidBytes = new byte[uuidBytes.length];
            for (int i = 0; i < uuidBytes.length; i++)
                newUuidBytes[i] = uuidBytes[uuidBytes.length - 1 - i];

            uuids.add(bytesToHex(newUuidBytes));

            // Zeroing dataLength ends the loop after one pass; example: field bytes 0d 18 0f 18
            // give the single entry "180f180d".
            dataLength = 0;
        }
        // currentPos is never advanced here, so the caller moves past the field itself.
        return currentPos;
    }

    public int getAdvertiseFlags() {
        return mAdvertiseFlags;
    }

    /**
     * 得到广播数据
     *
     * @return 返回广播的所有数据
     */
    public byte[] getBytes() {
        return mBytes;
    }

    /**
     * Returns the local name of the BLE device.
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    public int getTxPowerLevel() {
        return mTxPowerLevel;
    }

    public ArrayList<String> getUuids16S() {
        return mUuids16S;
    }

    @Override
    public String toString() {
        return "mDeviceName=>" + mDeviceName + " mUuids16S=>" + ((mUuids16S != null) ? mUuids16S.toString() : "null");
    }
}
