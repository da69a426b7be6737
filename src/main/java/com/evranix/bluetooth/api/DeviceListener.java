/*
 * Declares callbacks for connection state, read progress and results, finger and battery changes,
 * errors and raw bytes. Implementers must supply all but onData, whose default ignores the bytes.
 */
package com.evranix.bluetooth.api;

import com.evranix.data.AssessedData;

import java.util.List;

public interface DeviceListener {

    void onConnectionStateChanged(ConnectionState state);

    void onReadProgress(int percent);

    void onReadSuccess(List<AssessedData> data);

    void onFingerChanged(boolean[] fingerStates);

    void onBatteryChanged(int battery, boolean charging);

    void onError(int errorCode, String message);

    /** Bytes the device sent, as they came. */
    default void onData(byte[] data) {}
}
