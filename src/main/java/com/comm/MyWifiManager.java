/*
 * Tells whether the active network carries traffic over Wi-Fi, using ConnectivityManager's active
 * network and its capabilities.
 */
package com.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * 网络连接状态
 */
public class MyWifiManager {

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		Network network = cm.getActiveNetwork();
		NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
		// A missing service, no active network or no capabilities all give false.
		return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
	}
}
