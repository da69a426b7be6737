/*
 * start stops any earlier run by ending its sender and closing its socket, then binds the answer
 * port and waits for one answer on a background thread. That thread closes the socket and ends the
 * sender when it finishes. If the socket was closed by stop or a later start, it returns with no
 * callback. A timeout gives onFailure.
 */
package easylink;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import pb.Config;
import pb.EasyLinkCallback;
import pb.PrintController;

/**
 * Stand-in for the EasyLink SDK's helper (not served). It sends the Wi-Fi name (Config.host) and
 * password (Config.token) with the app's own pb.PrintController, as UDP packet lengths, and waits
 * for the device's answer, a JSON text with its MAC, on the loopback port ANSWER_PORT. The wait is
 * Config.timeoutMs (taken as seconds when below 1000).
 */
public class EasyLinkHelper {
    public static final int ANSWER_PORT = 8002;

    private final Context context;
    private PrintController printer;
    private volatile DatagramSocket socket;

    public EasyLinkHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressWarnings("deprecation")
    public String getSsid() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null || wm.getConnectionInfo() == null) return null;
        String ssid = wm.getConnectionInfo().getSSID();
        if (ssid == null) return null;
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) ssid = ssid.substring(1, ssid.length() - 1);
        return ssid.isEmpty() || "<unknown ssid>".equalsIgnoreCase(ssid) ? null : ssid;
    }

    public void start(Config config, EasyLinkCallback callback) {
        stopSending();
        long timeout = config.timeoutMs < 1000 ? config.timeoutMs * 1000L : config.timeoutMs;
        DatagramSocket s;
        try {
            s = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), ANSWER_PORT));
            s.setSoTimeout((int) timeout);
        } catch (IOException e) {
            callback.onFailure(-2, "answer port busy");
            return;
        }
        socket = s;
        PrintController p = new PrintController();
        printer = p;
        p.sendText(config.host, config.token);
        new Thread(() -> {
            String answer = null;
            boolean stopped = false;
            try {
                byte[] buf = new byte[512];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                s.receive(packet);
                answer = new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8);
            } catch (SocketTimeoutException e) {
                answer = null;
            } catch (IOException e) {
                stopped = true;
            } finally {
                s.close();
                if (socket == s) socket = null;
                p.setFinished(true);
            }
            if (stopped) return;
            if (answer != null) callback.onSuccess(0, answer);
            else callback.onFailure(-1, "no device answered");
        }, "easylink-answer").start();
    }

    public void startLink(Config config, EasyLinkCallback callback) {
        start(config, callback);
    }

    private void stopSending() {
        if (printer != null) printer.setFinished(true);
        printer = null;
        DatagramSocket s = socket;
        if (s != null) s.close();
    }

    public void stop(EasyLinkCallback callback) {
        stopSending();
        if (callback != null) callback.onSuccess(0, "stopped");
    }
}
