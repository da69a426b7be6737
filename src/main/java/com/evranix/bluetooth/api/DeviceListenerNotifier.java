/*
 * Declares static notify methods, one for each DeviceListener callback except onData, and each
 * takes the listener as its first argument. The class is abstract, so it cannot be instantiated
 * directly.
 */
package com.evranix.bluetooth.api;

import java.util.List;

public abstract class DeviceListenerNotifier {

    public static void notifyConnectionStateChanged(DeviceListener listener, ConnectionState state) {
    }

    public static void notifyReadProgress(DeviceListener listener, int percent) {
    }

    public static void notifyReadSuccess(DeviceListener listener, List data) {
    }

    public static void notifyFingerChanged(DeviceListener listener, boolean[] fingerStates) {
    }

    public static void notifyBatteryChanged(DeviceListener listener, int battery, boolean charging) {
    }

    public static void notifyError(DeviceListener listener, int errorCode, String message) {
    }
}
