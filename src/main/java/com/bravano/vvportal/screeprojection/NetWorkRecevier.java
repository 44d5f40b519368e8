/*
 * Listens for connectivity broadcasts and, whenever one does not report a loss of all
 * connectivity, asks the shared UPnP controller to search for devices again.
 */
package com.bravano.vvportal.screeprojection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import pe.UpnpController;

/** Network changes on the casting screen: when the device is back on a network, casting devices are searched for again. */
public class NetWorkRecevier extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // EXTRA_NO_CONNECTIVITY defaults to false, so a connectivity broadcast without that extra
        // also starts a search.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            UpnpController.getInstance().searchDevices();
        }
    }
}
