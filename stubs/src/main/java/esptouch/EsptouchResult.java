package esptouch;

import java.net.InetAddress;

/**
 * Stand-in for the ESPTouch SDK's result (not served): one device that answered, or a failed or
 * cancelled run.
 */
public interface EsptouchResult {
    boolean isSuccess();

    boolean isCancelled();

    String getBssid();

    InetAddress getInetAddress();
}
