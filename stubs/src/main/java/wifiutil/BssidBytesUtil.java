package wifiutil;

/**
 * Stand-in for the ESPTouch demo's BSSID helper (not served): "aa:bb:cc:dd:ee:ff" as six bytes.
 */
public class BssidBytesUtil {
    public static byte[] parseBssid(String bssid) {
        String[] parts = bssid.split(":");
        byte[] out = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = (byte) Integer.parseInt(parts[i], 16);
        return out;
    }
}
