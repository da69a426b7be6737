/*
 * Contract for link helpers: connect to a T device, read, write, exit.
 */
package com.evranix.bluetooth;

import java.io.InputStream;

public interface SocketHelpIml<T> {
    boolean connectionDevice(T t);

    void exit();

    InputStream getInputStream();

    boolean write(byte[] cmd);
}
