/*
 * Holds one CameraClient in a public static field shared by every caller; the three static methods
 * set, read and clear it.
 */
package com.zalnoto.esp32sdk.ui;

import com.zalnoto.esp32sdk.CameraClient;

/**
 * Lightweight singleton holder for CameraClient used by activities/fragments.
 */
public abstract class InstanceHolder {
	public static CameraClient instance;

	public static void clearInstance() {
		instance = null;
	}

	public static CameraClient getInstance() {
		return instance;
	}

	public static void setInstance(CameraClient client) {
		instance = client;
	}
}
