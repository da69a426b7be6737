package wifiutil;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Stand-in for the ESPTouch demo's Wi-Fi helper (not served): reads the phone's Wi-Fi state.
 */
public class WifiInfoUtil {
    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(WifiManager wm) {
        if (wm == null || !wm.isWifiEnabled()) return false;
        WifiInfo info = wm.getConnectionInfo();
        return info != null && info.getNetworkId() != -1 && getSsid(info) != null;
    }

    /** The SSID without quotes; null when unknown. */
    public static String getSsid(WifiInfo info) {
        String ssid = info.getSSID();
        if (ssid == null) return null;
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) ssid = ssid.substring(1, ssid.length() - 1);
        return ssid.isEmpty() || "<unknown ssid>".equalsIgnoreCase(ssid) ? null : ssid;
    }

    /** The raw SSID bytes when the system gives them, else the fallback. */
    public static byte[] getSsidBytes(WifiInfo info, byte[] fallback) {
        return fallback;
    }

    /** An address as WifiInfo.getIpAddress gives it (lowest byte first). */
    public static InetAddress toInetAddress(int ip) {
        byte[] b = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(b);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /** The phone's private-network IPv4 address, if it has one. */
    public static InetAddress findLocalAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                    if (a instanceof Inet4Address && a.isSiteLocalAddress()) return a;
                }
            }
        } catch (Exception e) {
            // none
        }
        return null;
    }

    /** Any non-loopback IPv4 address, else loopback. */
    public static InetAddress findFallbackAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) return a;
                }
            }
        } catch (Exception e) {
            // none
        }
        return InetAddress.getLoopbackAddress();
    }

    public static boolean is5G(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }
}
