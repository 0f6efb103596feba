/*
 * Reports whether the device has an active, connected network. When the caller finds none, it can
 * show a toast asking the user to check the internet connection.
 */
package com.tallato.vicevi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Provera da li je uključena mobilna mreža ili Wi-Fi.
 */
public class Connection {

    private Context context;

    public Connection(Context context) {
        this.context = context;
    }

    public boolean testConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network yields null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void connectionWaring() {
        Toast.makeText(context, "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
    }
}
