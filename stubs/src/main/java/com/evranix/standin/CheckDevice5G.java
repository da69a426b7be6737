package com.evranix.standin;

import com.evranix.bluetooth.ASCIIEncoding;
import com.evranix.bluetooth.DeviceDriver5G;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the 5G check device (the real one is hardware): a TCP server on loopback that
 * answers DeviceDriver5G's frames with frames built by ASCIIEncoding. After a start command it
 * streams finger readings (key 0x21..0x25, then the value) until the end command.
 */
public class CheckDevice5G implements AutoCloseable {
    private final ServerSocket server;
    private final String deviceId;
    private volatile boolean reading;
    private volatile boolean closed;
    private volatile Socket client;
    private final int battery = 80;
    /** Signal value as the device reports it: below 40 strong, above 75 too weak to check. */
    public volatile int signal = 35;

    public CheckDevice5G(String deviceId) throws IOException {
        this.deviceId = deviceId;
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "check-device-5g");
        t.setDaemon(true);
        t.start();
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!closed) {
            try (Socket s = server.accept()) {
                client = s;
                s.setTcpNoDelay(true);
                serve(s);
            } catch (IOException e) {
                // next client, or closed
            }
        }
    }

    private void serve(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        byte[] head = new byte[7];
        boolean bound = false;
        while (!closed) {
            in.readFully(head);
            int len = DeviceDriver5G.bytesToInt(head, 3);
            byte[] body = new byte[len];
            in.readFully(body);
            String json = new String(body, StandardCharsets.UTF_8);
            byte cmd = head[2];
            if (cmd == DeviceDriver5G.s5G_cmd_bind) {
                bound = json.contains("\"" + deviceId + "\"");
                send(out, cmd, bound ? "{\"command\":15,\"errcode\":0}"
                        : "{\"command\":15,\"errcode\":1,\"errmsg\":\"设备不存在\"}");
            } else if (!bound) {
                continue;
            } else if (cmd == DeviceDriver5G.s5G_cmd_dev_r) {
                send(out, cmd, "{\"command\":3,\"errcode\":0,\"data\":" + info() + "}");
            } else if (cmd == DeviceDriver5G.s5G_cmd_start_r) {
                send(out, DeviceDriver5G.s5G_cmd_start_q, "{\"command\":12,\"errcode\":0}");
                reading = true;
                Thread t = new Thread(() -> stream(out), "check-device-5g-read");
                t.setDaemon(true);
                t.start();
            } else if (cmd == DeviceDriver5G.s5G_cmd_end_r) {
                reading = false;
                send(out, DeviceDriver5G.s5G_cmd_end_q, "{\"command\":13,\"errcode\":0}");
            } else if (cmd == DeviceDriver5G.s5G_cmd_firm_r) {
                send(out, cmd, "{\"command\":8,\"errcode\":0}");
                for (int i = 1; i <= 4; i++) {
                    send(out, DeviceDriver5G.s5G_cmd_firm_pro, "{\"command\":9,\"errcode\":0,\"data\":{\"currentSeq\":"
                            + i + ",\"totalSeq\":4,\"fileSize\":4096}}");
                }
            }
        }
    }

    /**
     * The device's state: switched on ("onOff" 0), online, not charging, its firmware the newest
     * (newVersion the same as currentVersion); the signal is only reported when it is weak.
     */
    private String info() {
        return "{\"deviceId\":\"" + deviceId + "\",\"onOff\":\"0\",\"currentVersion\":\"1.0\",\"newVersion\":\"1.0\",\"batPercent\":\""
                + battery + "\",\"batStatus\":\"0\"," + (signal >= 70 ? "\"signal\":\"" + signal + "\"," : "")
                + "\"online\":\"1\"}";
    }

    /**
     * Five rounds a packet; each finger's value follows a pulse of its own phase, kept below 0x40.
     */
    private void stream(OutputStream out) {
        int packageNo = 0;
        int tick = 0;
        try {
            while (reading && !closed) {
                StringBuilder hex = new StringBuilder();
                for (int round = 0; round < 5; round++, tick++) {
                    for (int finger = 0; finger < 5; finger++) {
                        int value = 30 + (int) Math.round(12 * Math.sin((tick + finger * 3) / 4.0));
                        hex.append(ASCIIEncoding.getHexFF(0x21 + finger)).append(ASCIIEncoding.getHexFF(value));
                    }
                }
                send(out, DeviceDriver5G.s5G_cmd_fig_q, "{\"command\":14,\"errcode\":0,\"data\":{\"packageNo\":"
                        + packageNo++ + ",\"value\":\"" + hex + "\"}}");
            }
        } catch (IOException e) {
            reading = false;
        }
    }

    private synchronized void send(OutputStream out, byte cmd, String json) throws IOException {
        out.write(ASCIIEncoding.get5GWrite(DeviceDriver5G.s5G_ver, cmd, json));
        out.flush();
        try {
            // The driver parses one frame per read, so frames are paced apart.
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() throws IOException {
        closed = true;
        reading = false;
        server.close();
        if (client != null) client.close(); // switched off: the link drops
    }
}
