package wifiutil;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ESPTouch demo's byte helper (not served): text as UTF-8 bytes.
 */
public class ByteUtil {
    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
