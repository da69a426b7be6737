package com.evranix.bluetooth.api;

/**
 * Shared state set for every device type; each device class writes only some of these values.
 */
public enum ConnectionState {
    /** Initial state; no connection established. */
    IDLE,
    /** Connection attempt in progress. */
    CONNECTING,
    /** Link established. */
    CONNECTED,
    /** Device data is being read. */
    READING,
    /** Link closed. */
    DISCONNECTED,
    /** Connection dropped unexpectedly. */
    LOST,
    /** Connection attempt failed. */
    FAILED,
    /** Device rebooted. */
    REBOOT;

}
