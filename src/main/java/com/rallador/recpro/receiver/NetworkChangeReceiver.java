/*
 * On every broadcast it receives, asks the NetLibApi singleton to refresh its network IP through
 * setNetworkIp.
 */
package com.rallador.recpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallador.recpro.api.NetLibApi;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetLibApi.getInstance().setNetworkIp();
    }
}
