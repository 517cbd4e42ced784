/*
 * Reports whether the active network is connected and available. The connectivity service is
 * queried once, when each instance is built. getInstance builds a new monitor on every call, so
 * each call gives a fresh snapshot, while a monitor kept by a caller goes on reporting the state
 * from when it was made.
 */
package com.app.lib.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkMonitor {

    private static NetworkMonitor instance = null;
    private ConnectivityManager connectivityManager = null;
    private NetworkInfo networkInfo = null;

    /** Private Constructor */
    private NetworkMonitor(Context context) {
        super();

        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.networkInfo = this.connectivityManager.getActiveNetworkInfo();

        return;
    }

    public static NetworkMonitor getInstance(Context context) {
        instance = null;
        instance = new NetworkMonitor(context);

        return instance;
    }

    /** Check if the active network is connected */
    public boolean isConnected() {
        // A null NetworkInfo means there is no active network, and this is reported as not
        // connected.
        return (this.networkInfo == null) ? false : this.networkInfo.isConnected();
    }

    /** Check if the active network is connected and available */
    public boolean isNetworkAvailable() {
        // The isConnected check runs first and also covers a null networkInfo before isAvailable
        // is called.
        return (!isConnected()) ? false : this.networkInfo.isAvailable();
    }
}
