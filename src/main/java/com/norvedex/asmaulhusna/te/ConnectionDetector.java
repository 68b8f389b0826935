/*
 * Asks the system ConnectivityManager afresh on each call, so the answer follows the current
 * network. Both a missing active network and a disconnected one count as offline.
 */
package com.norvedex.asmaulhusna.te;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connection, as the ConnectivityManager reports it.
 */
public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	/**
	 * @return true when there is an active network and it is connected
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// A null info means there is no default network, as when a test sets the active network to
		// null.
		return info != null && info.isConnected();
	}
}
