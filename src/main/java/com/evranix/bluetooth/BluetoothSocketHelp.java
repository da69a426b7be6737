/*
 * Manages one Bluetooth RFCOMM client connection. connectionDevice opens the socket and caches its
 * streams, write sends through the cached output stream, getInputStream exposes the input side,
 * and exit closes everything. The isConnection flag makes repeat connect calls return true without
 * reconnecting until exit clears it. A failed connect only closes resources, while a failed write
 * also posts message 224 to the main handler before closing.
 */
package com.evranix.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class BluetoothSocketHelp implements SocketHelpIml<BluetoothDevice>{
    private final Handler mainHandler;
    // 蓝牙连接 部分

    // 蓝牙客户端
    private BluetoothSocket mmSocket;

    // 与远程设备通信的输入输出流对象
    private InputStream mmInStream;
    private OutputStream mmOutStream;

    private boolean isConnection = false;

    public BluetoothSocketHelp(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    /**
     * Every connect path passes false, so a failed connect only closes resources and reports
     * through the false return value; message 225 is posted only when isLock is true and a handler
     * exists.
     */
    private void connectionFailed(boolean isLock) {
        if (isLock && mainHandler != null) {
            mainHandler.sendEmptyMessage(225);
        }
        exit();
    }

    private void connectionLost(boolean isLock) {
        if (isLock && mainHandler != null) {

            mainHandler.sendEmptyMessage(224);
        }
        exit();
    }

    @Override
    public void exit() {
        isConnection = false;
        // Each resource is closed in its own try block, so a failure closing one stream still lets
        // the other stream and the socket close; a field is nulled only after its close succeeds.
        try {
            if (null != mmInStream) {
                mmInStream.close();
                mmInStream = null;
            }
        } catch (Exception e) {
        }
        try {
            if (null != mmOutStream) {
                mmOutStream.close();
                mmOutStream = null;
            }
        } catch (Exception e) {
        }
        try {
            if (null != mmSocket) {
                mmSocket.close();
                mmSocket = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public InputStream getInputStream() {
        return mmInStream;
    }

    @Override
    public boolean write(byte[] data) {
        if (mmOutStream == null) {
            return false;
        }
        try {
            mmOutStream.write(data);
            mmOutStream.flush();
            return true;
        } catch (Exception e) {
            connectionLost(true);
            return false;
        }
    }

    @Override
    public boolean connectionDevice(BluetoothDevice device) {
        // Returns true while an earlier connection is still marked live, without checking the
        // socket itself.
        if (isConnection) {
            return true;
        }
        if (device == null) {
            connectionFailed(false);
            return false;
        }
        BluetoothAdapterUtil.cancleDiscover();
        // 创建蓝牙客户端
        try {
            // 反射创建
            Method m = device.getClass()
                    .getMethod("createInsecureRfcommSocket", new Class[]{int.class});
            mmSocket = (BluetoothSocket) m.invoke(device, 1);

            mmSocket.connect();

        } catch (Exception e) {
        }
        if (mmSocket == null || !mmSocket.isConnected()) {
            connectionFailed(false);
            return false;
        } else {
            try {
                mmInStream = mmSocket.getInputStream();
                mmOutStream = mmSocket.getOutputStream();
                isConnection = true;
                return true;
            } catch (Exception e) {
                connectionFailed(false);
                return false;
            }
        }
    }
}
