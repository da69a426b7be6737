package com.evranix.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import easylink.EasyLinkHelper;
import pb.PrintController;

/**
 * Stand-in for a device being put onto Wi-Fi by EasyLink (hardware). It listens on the loopback
 * ports pb.PrintController sends to, reads the frame from the packet lengths (three start codes,
 * then data in groups of eight, each group followed by two group markers), checks the frame's
 * checksum with PrintController's own, and answers EasyLinkHelper with its MAC as JSON.
 */
public class EasyLinkDevice implements AutoCloseable {
    public static final int FIRST_PORT = 50000;
    public static final int PORTS = 64;

    private final String mac;
    private final Selector selector;
    private final List<DatagramChannel> channels = new ArrayList<>();
    private volatile boolean closed;
    private volatile String ssid;
    private volatile String password;

    public EasyLinkDevice(String mac) throws IOException {
        this.mac = mac;
        selector = Selector.open();
        for (int port = FIRST_PORT; port < FIRST_PORT + PORTS; port++) {
            DatagramChannel ch = DatagramChannel.open();
            ch.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            ch.configureBlocking(false);
            ch.register(selector, SelectionKey.OP_READ, port);
            channels.add(ch);
        }
        Thread t = new Thread(this::listen, "easylink-device");
        t.setDaemon(true);
        t.start();
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    private void listen() {
        ByteBuffer buf = ByteBuffer.allocate(2048);
        TreeMap<Integer, Integer> lengths = new TreeMap<>();
        try {
            while (!closed) {
                if (selector.select(100) == 0) continue;
                for (SelectionKey key : selector.selectedKeys()) {
                    buf.clear();
                    if (((DatagramChannel) key.channel()).receive(buf) == null) continue;
                    int index = (Integer) key.attachment() - FIRST_PORT;
                    // A start code at index 0 begins a new round of the frame.
                    if (index == 0) lengths.clear();
                    lengths.put(index, buf.position());
                }
                selector.selectedKeys().clear();
                if (decode(lengths)) {
                    answer();
                    lengths.clear();
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Reads the frame once all its packets of this round are in. */
    private boolean decode(TreeMap<Integer, Integer> lengths) {
        if (lengths.get(0) == null || lengths.get(0) != PrintController.getStartCode()) return false;
        Integer first = data(lengths, 0);
        if (first == null) return false;
        int size = first;
        char[] frame = new char[size];
        for (int j = 0; j < size; j++) {
            Integer v = data(lengths, j);
            if (v == null) return false;
            frame[j] = (char) (int) v;
        }
        char sum = PrintController.checksum(frame, size - 2);
        if (frame[size - 2] != (char) ((sum & 0xFF00) >> 8) || frame[size - 1] != (char) (sum & 0x7F)) return false;
        int pos;
        String first1 = "";
        if (frame[1] == 1) {
            int len1 = frame[2];
            pos = 4;
            first1 = text(frame, pos, len1);
            pos += len1;
            password = text(frame, pos, frame[3]);
        } else {
            password = text(frame, 3, frame[2]);
        }
        ssid = first1;
        return true;
    }

    /** Data byte j: its packet follows the three start codes and two markers per eight bytes. */
    private static Integer data(TreeMap<Integer, Integer> lengths, int j) {
        Integer len = lengths.get(3 + j + 2 * (j / 8));
        return len == null ? null : len - ((j % 8 + 2) << 7);
    }

    private static String text(char[] frame, int from, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + len; i++) sb.append((char) (frame[i] + 0x20));
        return sb.toString();
    }

    private void answer() throws IOException {
        byte[] json = ("{\"MAC\":\"" + mac + "\"}").getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(json, json.length, InetAddress.getLoopbackAddress(), EasyLinkHelper.ANSWER_PORT));
        }
    }

    @Override
    public void close() throws IOException {
        closed = true;
        selector.close();
        for (DatagramChannel ch : channels) ch.close();
    }
}
