/*
 * Opens a plain TCP connection to a module at a given address and port and exposes its streams:
 * connectionDevice connects and caches both streams, write sends and flushes, and exit closes the
 * socket.
 */
package com.evranix.bluetooth;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Device5GSocket {
    private Socket client;
    private OutputStream mmOutStream;
    private InputStream mmInStream;

    public Device5GSocket() {
    }

    private void connectionLost(boolean isLock) {
        exit();
    }

    public Socket openSocket(String moduleIp, int port) {
        Socket socket = null;
        try
        {
            socket = new Socket();
            // Waits at most 10 seconds (10 * 1000 ms) for the connection; any failure, including a
            // timeout, gives null instead of throwing.
            socket.connect(new InetSocketAddress(moduleIp, port), 10 * 1000);
        }
        catch (Exception ex)
        {
            socket = null;
        }
        return socket;
    }

    public boolean connectionDevice(String ipAddr, int port) {
        client = openSocket(ipAddr, port);
        if (client == null) {
            return false;
        } else {
            try {
                mmInStream = client.getInputStream();
                mmOutStream = client.getOutputStream();
                return true;
            } catch (Exception e) {
                // If either stream cannot be obtained, the half-open socket is closed and all
                // fields are cleared, so the object is unconnected again.
                try{
                    mmInStream = null;
                    mmOutStream = null;
                    client.close();
                }
                catch(Exception ee){

                }
                client = null;
                return false;
            }
        }
    }

    public void exit() {
        try {
            if (null != client) {
                client.close();
                client = null;
            }
        } catch (Exception e) {
        }
    }

    public InputStream getInputStream() {
        return mmInStream;
    }

    public boolean write(byte[] data) {
        if (client == null || mmOutStream == null) {
            return false;
        }
        try {
            mmOutStream.write(data);
            mmOutStream.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
