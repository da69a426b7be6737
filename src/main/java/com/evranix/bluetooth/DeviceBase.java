/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.evranix.bluetooth;

public abstract class DeviceBase {
}
