/*
 * Holds the input and output streams of a serial link, writes to them, and reports failures to a
 * handler. When streams come from setReadWrite, isStream is set. From then on exit leaves the
 * streams open, and connectionDevice returns true without calling connect. A write error posts
 * message 224 to the handler and then calls exit.
 */
package com.evranix.bluetooth;

import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;

public class SerialSocketHelp implements SocketHelpIml<SerialDeviceMode> {
    private boolean isStream = false;
    private boolean isConnection = false;
    private final Handler mainHandler;
    private InputStream mmInStream;
    private OutputStream mmOutStream;

    public SerialSocketHelp(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    private boolean connect() {
        if (isConnection) {
            return true;
        }
        // Outside stream mode, connecting only clears the stream fields and opens nothing, so
        // write returns false until setReadWrite is called.
        isStream = false;
        try {
            mmInStream = null;
            mmOutStream = null;
            return true;
        } catch (Exception e) {
            connectionFailed(false);
            return false;
        }
    }

    /**
     * Posts 225 only when asked to notify, then runs exit; connect calls it with notify false, so
     * that path posts no message.
     */
    private void connectionFailed(boolean notify) {
        if (notify) {
            if (mainHandler != null) {
                mainHandler.sendEmptyMessage(225);
            }
        }
        exit();
    }

    private void connectionLost(boolean notify) {
        if (notify) {
            if (mainHandler != null) {
                mainHandler.sendEmptyMessage(224);
            }
        }
        exit();
    }

    @Override
    public void exit() {
        // In stream mode exit neither closes nor clears the streams; otherwise each stream is
        // closed in its own try, so a failure closing input still lets output be closed.
        if (!isStream) {
            isConnection = false;
            try {
                if (mmInStream != null) {
                    mmInStream.close();
                    mmInStream = null;
                }
            } catch (Exception e) {
            }
            try {
                if (mmOutStream != null) {
                    mmOutStream.close();
                    mmOutStream = null;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public InputStream getInputStream() {
        return mmInStream;
    }

    public void setReadWrite(InputStream in, OutputStream out) {
        this.mmInStream = in;
        this.mmOutStream = out;
        // Once set, isStream is never cleared, because connect, the only place that clears it,
        // runs only while it is already false.
        isStream = true;
    }

    @Override
    public boolean write(byte[] out) {
        if (mmOutStream == null) {
            return false;
        }
        try {
            mmOutStream.write(out);
            mmOutStream.flush();
            return true;
        } catch (Exception e) {
            // A failed write posts 224 and calls exit, which in stream mode leaves the same
            // streams in place.
            connectionLost(true);
            return false;
        }
    }

    @Override
    public boolean connectionDevice(SerialDeviceMode deviceMode) {
        if (isStream) {
            return true;
        }
        return connect();
    }
}
