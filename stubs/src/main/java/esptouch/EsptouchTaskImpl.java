/*
 * executeForResults blocks the caller and sends the frame again after each answer or each 200 ms
 * receive timeout. interrupt, called from another thread, sets the flag and closes the shared
 * socket so the blocked receive ends. With no answer, it returns one failed result, marked
 * cancelled only when interrupted.
 */
package esptouch;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ESPTouch SDK's task. A device on the phone's network is not reachable here, so
 * the stand-in keeps to this machine: it sends the SmartConfig frame (SSID, password and BSSID, each
 * length-prefixed) as datagrams to the loopback port DEVICE_PORT, and collects the answers that
 * devices send to ANSWER_PORT: six BSSID bytes then four IPv4 bytes. It ends at the timeout, on
 * interrupt or when enough devices answered.
 */
public class EsptouchTaskImpl implements EsptouchTask {
    public static final int DEVICE_PORT = 7001;
    public static final int ANSWER_PORT = 18266;
    public static final long TIMEOUT_MS = 58000;

    private final byte[] ssid;
    private final byte[] bssid;
    private final byte[] password;
    private Listener listener;
    private volatile boolean interrupted;
    private volatile DatagramSocket socket;

    public EsptouchTaskImpl(byte[] ssid, byte[] bssid, byte[] password, Context context) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password == null ? new byte[0] : password;
    }

    /**
     * The real SDK uses this flag to choose broadcast or multicast sending; this stub ignores it.
     */
    @Override
    public void setPackageBroadcast(boolean broadcast) {
        // loopback only here
    }

    @Override
    public void setEsptouchListener(Listener listener) {
        this.listener = listener;
    }

    private byte[] frame() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : new byte[][]{ssid, password, bssid}) {
            out.write(part.length);
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    @Override
    public List<EsptouchResult> executeForResults(int count) {
        List<EsptouchResult> results = new ArrayList<>();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(loopback, ANSWER_PORT))) {
            socket = s;
            s.setSoTimeout(200);
            byte[] frame = frame();
            byte[] buf = new byte[64];
            while (!interrupted && System.currentTimeMillis() < end && (count <= 0 || results.size() < count)) {
                s.send(new DatagramPacket(frame, frame.length, loopback, DEVICE_PORT));
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    s.receive(p);
                    if (p.getLength() < 10) continue;
                    StringBuilder b = new StringBuilder();
                    for (int i = 0; i < 6; i++) b.append(String.format("%02x", buf[i]));
                    Result r = new Result(true, false, b.toString(),
                            InetAddress.getByAddress(new byte[]{buf[6], buf[7], buf[8], buf[9]}));
                    results.add(r);
                    if (listener != null) listener.onEsptouchResultAdded(r);
                } catch (SocketTimeoutException e) {
                    // send again
                }
            }
        } catch (Exception e) {
            // port taken or closed by interrupt
        } finally {
            socket = null;
        }
        if (results.isEmpty()) results.add(new Result(false, interrupted, null, null));
        return results;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        DatagramSocket s = socket;
        if (s != null) s.close();
    }

    private static final class Result implements EsptouchResult {
        final boolean success;
        final boolean cancelled;
        final String bssid;
        final InetAddress address;

        Result(boolean success, boolean cancelled, String bssid, InetAddress address) {
            this.success = success;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.address = address;
        }

        @Override
        public boolean isSuccess() {
            return success;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }
    }
}
