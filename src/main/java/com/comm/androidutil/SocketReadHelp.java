/*
 * Wraps one connected socket for two-way use. The constructor starts a background thread that
 * reads chunks of up to maxsize bytes (5120 by default) and hands each one to onData once a
 * listener is set. The sendMsg overloads write on the caller's thread. exit() raises the stop flag
 * and closes the socket, which ends the read loop. Read failures, end of stream and send failures
 * are all reported through onError.
 */
package com.comm.androidutil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

public class SocketReadHelp {

    /**
     * Checked by the read thread before each read; only exit() sets it.
     */
    private boolean exit = false;
    private final Socket socket;
    /**
     * Volatile so the read thread sees a listener set from another thread.
     */
    private volatile OnDataListener onDataListener;

    public SocketReadHelp(Socket socket) {
        this(socket, 5120);
    }

    /**
     * Closing the socket also breaks a blocked read, so the read thread leaves through its catch
     * block and calls onError.
     */
    public void exit() {
        exit = true;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }


    public boolean sendMsg(String msg) {
        return sendMsg(msg, false);
    }


    public void setOnDataListener(OnDataListener listener) {
        this.onDataListener = listener;
    }

    public SocketReadHelp(Socket socket, int maxsize) {
        this.socket = socket;
        // One buffer is reused for every read, which is why each chunk is copied out before
        // delivery.
        final byte[] buffer = new byte[maxsize];
        new Thread(() -> {
            try {
                InputStream inputStream = socket.getInputStream();
                int length;
                // The loop waits until setOnDataListener is called before reading, so data
                // arriving earlier stays in the socket until a listener can receive it.
                while (!exit) {
                    // Read into a local once, so the null check and the callbacks below use the
                    // same listener.
                    OnDataListener listener = onDataListener;
                    if (listener == null) {
                        Thread.sleep(10L);
                        continue;
                    }
                    length = inputStream.read(buffer);
                    // At end of stream the socket is closed and onError reports it.
                    if (length == -1) {
                        exit();
                        listener.onError();
                        break;
                    }
                    // The listener gets an array of exactly the bytes read; for example, 3 bytes
                    // read into the 5120-byte buffer yield a 3-byte array.
                    byte[] resoveData = new byte[length];
                    System.arraycopy(buffer, 0, resoveData, 0, length);
                    listener.onData(resoveData);
                }
            } catch (Exception e) {
                if (onDataListener != null) {
                    onDataListener.onError();
                }
            }
        }).start();
    }

    public boolean sendMsg(String msg, boolean isClose) {
        try {
            // println adds the line separator. The writer is only flushed, not closed, so the
            // socket stays open unless isClose is true.
            PrintWriter writer = new PrintWriter(socket.getOutputStream());
            writer.println(msg);
            writer.flush();
            if (isClose) {
                socket.close();
            }
            return true;
        } catch (Exception e) {
            if (onDataListener != null) {
                onDataListener.onError();
            }
        }
        return false;
    }

    public boolean sendMsg(byte[] msg) {
        return sendMsg(msg, false);
    }

    public boolean sendMsg(byte[] msg, boolean isClose) {
        try {
            OutputStream os = socket.getOutputStream();
            os.write(msg);
            os.flush();
            if (isClose) {
                socket.close();
            }
            return true;
        } catch (Exception e) {
            if (onDataListener != null) {
                onDataListener.onError();
            }
        }
        return false;
    }

    /**
     * Sends msg in maxSize-character pieces with a 50 ms pause after each, adds no line separator,
     * and always closes the socket. For example, length 25 with maxSize 10 writes 0-10, then
     * 10-20, then the last 5 characters. Expects a positive maxSize.
     */
    public boolean sendMsg(String msg, int maxSize) {
        try {
            PrintWriter writer = new PrintWriter(socket.getOutputStream());
            int index = 0;
            for (int end = maxSize; msg.length() > end; end += maxSize) {
                writer.write(msg.substring(index, end));
                writer.flush();
                Thread.sleep(50L);
                index = end;
            }
            writer.write(msg.substring(index));
            writer.flush();
            socket.close();
            return true;
        } catch (Exception e) {
            if (onDataListener != null) {
                onDataListener.onError();
            }
        }
        return false;
    }

    /**
     * onData runs on the read thread; onError may run there or on the thread that called sendMsg.
     */
    public interface OnDataListener {

        void onData(byte[] data);

        void onError();
    }
}
