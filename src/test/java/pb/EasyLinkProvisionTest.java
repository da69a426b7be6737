/*
 * Runs EasyLink provisioning against an EasyLinkDevice and checks three things: the device learns
 * the SSID and password from config.host and config.token, and the success message is JSON holding
 * the device's MAC. A second test checks that a UdpSender still delivers a datagram after an
 * earlier send aimed at port 0.
 */
package pb;

import static org.junit.Assert.assertEquals;

import com.evranix.standin.EasyLinkDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import easylink.EasyLinkHelper;

@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class EasyLinkProvisionTest {
    @Test
    public void credentialsSentAsPacketLengthsReachTheDeviceWhichAnswersWithItsMac() throws Exception {
        // Try-with-resources closes the device even when an assertion or the wait fails.
        try (EasyLinkDevice device = new EasyLinkDevice("C8:93:46:00:11:22")) {
            EasyLinkHelper helper = new EasyLinkHelper(RuntimeEnvironment.getApplication());
            Config config = new Config();
            config.host = "HomeWiFi";
            config.token = "pass1234";
            config.timeoutMs = 20000;
            // The future hands the callback's result to the test thread; completing it
            // exceptionally makes get() throw, so the failure message ends the test.
            CompletableFuture<String> answer = new CompletableFuture<>();
            helper.start(config, new EasyLinkCallback() {
                @Override
                public void onSuccess(int code, String message) {
                    answer.complete(message);
                }

                @Override
                public void onFailure(int code, String message) {
                    answer.completeExceptionally(new AssertionError(message));
                }
            });
            // The 20-second bound matches timeoutMs; if neither callback fires, get() throws
            // TimeoutException.
            assertEquals("{\"MAC\":\"C8:93:46:00:11:22\"}", answer.get(20, TimeUnit.SECONDS));
            assertEquals("HomeWiFi", device.getSsid());
            assertEquals("pass1234", device.getPassword());
        }
    }

    @Test
    public void aSendThatFailsLeavesTheNextSendsGoingOut() throws Exception {
        // Port 0 lets the system pick a free loopback port; the 5000 ms timeout makes receive()
        // throw instead of blocking forever when nothing arrives.
        try (DatagramSocket device = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            device.setSoTimeout(5000);
            UdpSender sender = new UdpSender();
            sender.send(10, 0); // no datagram goes to port 0
            sender.send(12, device.getLocalPort());
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            device.receive(packet);
            // A length of 12 matches the second send and not the first, so the datagram that
            // arrived came from the later call.
            assertEquals(12, packet.getLength());
            // The try block closes only the receiving socket, so the sender's socket is closed
            // here by hand.
            sender.getSocket().close();
        }
    }
}
