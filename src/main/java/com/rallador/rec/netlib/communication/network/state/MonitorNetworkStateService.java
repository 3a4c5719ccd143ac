/*
 * An Android started service that, while alive, listens for the system connectivity-change
 * broadcast and asks the NetworkStateManager singleton to refresh its state on each one. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it lives as long as the
 * service does. Binding is not supported. Before refreshing, the inner receiver logs the intent
 * together with any ConnectivityManager EXTRA_ extras it carries, found by reflection.
 */
package com.rallador.rec.netlib.communication.network.state;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Field;

public class MonitorNetworkStateService extends Service {
    private static final String TAG = MonitorNetworkStateService.class.getSimpleName();
    private ConnectionChangeReceiver connReceiver;

    public MonitorNetworkStateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be started, as NetworkStateManager.initManager
        // does, and stopped.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerConnectReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterConnectReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 注册网络状态变化广播接收器
     */
    private void registerConnectReceiver() {

        // The null check keeps a repeated call from registering a second receiver.
        if(connReceiver == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            connReceiver = new ConnectionChangeReceiver();
            registerReceiver(connReceiver, filter);
        }
    }

    /**
     * 注销网络状态变化广播接收器
     */
    private void unregisterConnectReceiver() {

        if(connReceiver != null) {
            unregisterReceiver(connReceiver);
            // Clearing the field lets a later register call create a fresh receiver and stops a
            // second unregister call from running.
            connReceiver = null;
        }
    }

    /**
     * 网络状态变化广播接收器（直接作为该服务类的内部类）
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {

        /**
         * Scans the public fields of clz whose names start with EXTRA_, reads each as a static
         * String key, looks it up in the bundle and appends "<NAME:value>" for each key present;
         * absent keys add nothing.
         */
        private String getBundleExtraString(Bundle e, Class clz) {
            StringBuilder b = new StringBuilder();

            for (Field f : clz.getFields()) {
                String name = f.getName();
                if (!name.startsWith("EXTRA_")) continue;

                Object d = null;
                try {
                    // Passing null to Field.get reads a static field; the cast expects the
                    // constant to be a String key.
                    d = e.get((String) f.get(null));
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
                if (d != null) {
                    b.append("<").append(name).append(":").append(d).append(">");
                }
            }

            return b.toString();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, intent.toString() + "\nExtra: " +
                    (intent.getExtras() != null ?
                            getBundleExtraString(intent.getExtras(), ConnectivityManager.class) : "null"));

            String action = intent.getAction();
            // Any other action is ignored once it has been logged.
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                return;
            }
            // 更新网络状态
            NetworkStateManager networkStateManager = NetworkStateManager.getInstance();
            // refreshNetworkState does nothing until initManager has stored a context.
            networkStateManager.refreshNetworkState();
        }
    }
}
