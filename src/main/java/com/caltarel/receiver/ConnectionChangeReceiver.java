/*
 * Broadcast receiver that checks, for each intent it receives, whether the mobile and Wi-Fi
 * networks are both disconnected, using the per-type ConnectivityManager.getNetworkInfo lookup.
 */
package com.caltarel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

//网络状态变化广播
public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null mobile entry, which is returned when that network type is unsupported, counts as
        // disconnected.
        if ((mobileInfo == null || !mobileInfo.isConnected()) && !wifiInfo.isConnected()) {
        }
    }
}
