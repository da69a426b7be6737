/*
 * Sends zero-filled UDP datagrams whose length is the value being signalled, to the given port,
 * reusing one socket until the caller closes it.
 */
package pb;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpSender {

    public DatagramSocket socket;

    public UdpSender() {
        try {
            socket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public DatagramSocket getSocket() { return socket; }

    /**
     * Each call builds a fresh packet; when the socket has been closed it returns without sending.
     */
    public void send(int length, int port) {
        byte[] data0 = new byte[length];
        try {
            DatagramPacket packet0 = new DatagramPacket(data0, length, InetAddress.getByName(""), port);
            if (socket.isClosed()) {
                return;
            }
            socket.send(packet0);
        } catch (IOException e) {
            // Only this packet is lost; the socket stays open for the sends after it.
            e.printStackTrace();
        }
    }
}
