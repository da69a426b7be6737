/*
 * Drives a serial link whose streams are supplied from outside through setStream, and forwards
 * received bytes and connection changes to one DeviceChangeListener. setStream hands the streams
 * to SerialSocketHelp, reports onConnect(0) and starts a reader thread. exit or disconnect clears
 * the listener and stops that thread. Write failures inside SerialSocketHelp come back as handler
 * messages 224 or 225, which the main-looper handler turns into onConnect(1) on the main thread.
 */
package com.evranix.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;

public class SerialDriverNew implements DeviceDriverNewIml {
    private final SerialSocketHelp serialSocketHelp;
    private BLEServerHelp.DeviceChangeListener deviceChangeListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 224:
                    if (deviceChangeListener != null) {
                        deviceChangeListener.onConnect(1);
                    }
                    break;
                case 225:
                    if (deviceChangeListener != null) {
                        deviceChangeListener.onConnect(1);
                    }
                    break;
            }
        }
    };
    private volatile boolean disconnect = false;
    /**
     * Used by the reader thread; each read is copied into a fresh array before it reaches the
     * listener, so the buffer can be reused on the next pass.
     */
    private final byte[] readBuff = new byte[1024];

    public static SerialDriverNew getInstance() {
        return new SerialDriverNew();
    }

    private void runReadThread() {
        new Thread(() -> {
            InputStream in = serialSocketHelp.getInputStream();
            // The flag is volatile, so a stop set from another thread is seen at the next loop
            // check.
            while (!disconnect) {
                try {
                    Thread.sleep(10);
                    // When a listener is set, a read of -1 at end of stream makes the array
                    // allocation below throw, which lands in the catch: the listener gets
                    // onConnect(1) and the thread ends.
                    int len = in.read(readBuff, 0, 1024);
                    if (deviceChangeListener != null) {
                        byte[] data = new byte[len];
                        System.arraycopy(readBuff, 0, data, 0, len);
                        deviceChangeListener.onReadData(data);
                    }
                } catch (Exception e) {
                    if (deviceChangeListener != null) {
                        deviceChangeListener.onConnect(1);
                    }
                    break;
                }
            }
        }).start();
    }

    public SerialDriverNew() {
        serialSocketHelp = new SerialSocketHelp(mainHandler);
    }

    @Override
    public boolean connectDevice(String name, String address) {
        // Always false: this driver gets its link only through setStream.
        return false;
    }

    @Override
    public void disconnect() {
        exit();
    }

    @Override
    public void exit() {
        // With the listener cleared first, a read that completes after exit is dropped instead of
        // reported.
        deviceChangeListener = null;
        disconnect = true;
        serialSocketHelp.exit();
    }

    @Override
    public void setDeviceChangeListener(BLEServerHelp.DeviceChangeListener deviceChangeListener) {
        this.deviceChangeListener = deviceChangeListener;
    }

    public void setStream(InputStream in, OutputStream out) {
        serialSocketHelp.setReadWrite(in, out);
        if (deviceChangeListener != null) {
            deviceChangeListener.onConnect(0);
        }
        // Reset after an earlier exit so the new reader thread is not stopped at once; each call
        // starts another thread.
        disconnect = false;
        runReadThread();
    }

    @Override
    public boolean successInitData() {
        return true;
    }

    @Override
    public boolean write(byte[] cmd) {
        return serialSocketHelp.write(cmd);
    }
}
