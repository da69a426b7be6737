package com.evranix.bluetooth.api;

/**
 * Empty marker type with no members.
 */
public abstract class UsbConstructorTag {}
