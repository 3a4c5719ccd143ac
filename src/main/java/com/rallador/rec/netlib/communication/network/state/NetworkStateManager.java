/*
 * Keeps a process-wide record of the current network type, plus the SSID and BSSID while on Wi-Fi,
 * and announces changes as NetworkStateEvent through CommonEventManager. initManager stores the
 * application context weakly, takes a first reading, starts MonitorNetworkStateService, whose
 * receiver calls refreshNetworkState on connectivity broadcasts, and registers for common events
 * so ActivityOnStartEvent also triggers a refresh. refreshNetworkState maps the active network to
 * a NetworkState, lets equalState decide whether anything changed, and posts the event to a
 * dedicated HandlerThread. finish undoes initManager; refreshes then do nothing until initManager
 * runs again.
 */
package com.rallador.rec.netlib.communication.network.state;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.rallador.rec.netlib.communication.event.callbacks.CommonEventListener;
import com.rallador.rec.netlib.communication.event.events.ActivityOnStartEvent;
import com.rallador.rec.netlib.communication.event.events.CommonEvent;
import com.rallador.rec.netlib.communication.event.events.NetworkStateEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.network.util.ObjectsUtil;

import java.lang.ref.WeakReference;

public class NetworkStateManager implements CommonEventListener {

    public static enum NetworkState {
        DISCONNECTED, WIFI_CONNECTED, MOBILE_CONNECTED, VPN_CONNECTED, ETHERNET_CONNECTED, OTHER_CONNECTED
    }

    private static final String HANDLER_THREAD_NAME = NetworkStateManager.class.getCanonicalName() + ".HANDLER_THREAD_NAME";
    private static NetworkStateManager instance;

    private static final String EXTRA_SSID = "EXTRA_SSID";
    private static final String EXTRA_BSSID = "EXTRA_BSSID";

    private final Handler handler;
    private WeakReference<Context> applicationContext;
    private NetworkState networkState;
    private Bundle extraInfo;

    /**
     * getInstance constructs only once, so there is a single HandlerThread whose looper delivers
     * events.
     */
    private NetworkStateManager() {
        HandlerThread handlerThread =  new HandlerThread(HANDLER_THREAD_NAME);
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Returns true when no event is needed, and as a side effect keeps extraInfo in step with the
     * current Wi-Fi details. On Wi-Fi, equality also needs the same SSID and BSSID: moving from
     * access point A to B while staying on Wi-Fi returns false and stores B's details, so a new
     * event goes out.
     */
    private boolean equalState(Context c, NetworkState newState, NetworkState oldState) {
        if (newState == NetworkState.WIFI_CONNECTED) {
            WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo(); // 获取当前wifi信息
            String ssid = info == null ? null : info.getSSID();
            String bssid = info == null ? null : info.getBSSID();

            if (oldState == newState) {
                // extraInfo maybe无效
                if (extraInfo == null && info == null) {
                    // Nothing stored and no connection info counts as unchanged.
                    return true;
                }
                String ssid0 = extraInfo != null ? extraInfo.getString(EXTRA_SSID) : null;
                String bssid0 = extraInfo != null ? extraInfo.getString(EXTRA_BSSID) : null;
                if (ObjectsUtil.equals(ssid0,ssid) &&
                        ObjectsUtil.equals(bssid0,bssid)) {
                    return true;
                }
            }

            // The state counts as changed, so the new details are stored, reusing the bundle if
            // there is one, or extraInfo is cleared to null when neither value is known.
            if (ssid != null || bssid != null) {
                if (extraInfo == null) {
                    extraInfo = new Bundle();
                } else {
                    extraInfo.clear();
                }

                if (ssid != null)
                    extraInfo.putString(EXTRA_SSID,ssid);
                if (bssid != null)
                    extraInfo.putString(EXTRA_BSSID,bssid);
            } else {
                extraInfo = null;
            }
            return false;
        }

        if (oldState == NetworkState.WIFI_CONNECTED) {
            extraInfo = null;
        }
        // Other states compare only by enum value, so MOBILE_CONNECTED followed by
        // MOBILE_CONNECTED returns true.
        return oldState == newState;
    }

    private Context getContext() {
        return null == applicationContext ? null : applicationContext.get();
    }

    public synchronized static NetworkStateManager getInstance() {
        if (instance == null) {
            instance = new NetworkStateManager();
        }

        return instance;
    }

    public void finish() {
        CommonEventManager.getInstance().removeTaskCallback(this);

        Context context = getContext();
        if (context != null) {
            context.stopService(new Intent(context, MonitorNetworkStateService.class));
        }

        applicationContext = null;
    }

    /**
     * Gives "" when not on Wi-Fi or when no details are stored, and null when the stored bundle
     * lacks an SSID.
     */
    public String getWifiSSID() {

        if(isWifiConnected()) {
            Bundle info = extraInfo;
            return info != null ? info.getString(EXTRA_SSID) : "";
        }
        else {
            return "";
        }
    }

    /**
     * Returns false for a null context or when a live context is already stored; after finish, or
     * once the weak reference is cleared, a call initialises again.
     */
    public boolean initManager(Context c) {
        if (c == null)
            return false;

        if (getContext() != null)
            return false;

        applicationContext = new WeakReference<>(c.getApplicationContext());
        // The context must be stored first, because refreshNetworkState returns early without one.
        refreshNetworkState();

        applicationContext.get().startService(new Intent(applicationContext.get(), MonitorNetworkStateService.class));

        CommonEventManager.getInstance().addTaskCallback(this);
        return true;
    }

    public boolean isNetworkConnected() {
        // Before the first refresh networkState is null, so this returns true while
        // isWifiConnected returns false.
        return networkState != NetworkState.DISCONNECTED;
    }

    public boolean isWifiConnected() {
        return networkState == NetworkState.WIFI_CONNECTED;
    }

    @Override
    public void onCommonEventOccurred(CommonEvent event) {
        if (event instanceof ActivityOnStartEvent) {
            refreshNetworkState();
        }
    }

    /**
     * 刷新网络状态
     */
    synchronized void refreshNetworkState() {
        Context c = getContext();

        if (c == null)
            return;
        
        ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo(); // 当前活跃连接

        // TYPE_MOBILE, TYPE_WIFI, TYPE_ETHERNET and TYPE_VPN map to their states, any other type
        // to OTHER_CONNECTED, and no active network to DISCONNECTED.
        NetworkState s = activeNetwork == null ? NetworkState.DISCONNECTED :
            ((ConnectivityManager.TYPE_MOBILE == activeNetwork.getType())? NetworkState.MOBILE_CONNECTED
                    : ((ConnectivityManager.TYPE_WIFI == activeNetwork.getType()) ? NetworkState.WIFI_CONNECTED :
                    ((ConnectivityManager.TYPE_ETHERNET == activeNetwork.getType()) ? NetworkState.ETHERNET_CONNECTED :
                    ((ConnectivityManager.TYPE_VPN == activeNetwork.getType()) ? NetworkState.VPN_CONNECTED : NetworkState.OTHER_CONNECTED))));
        // equalState runs before networkState is updated, so it compares against the previous
        // reading.
        if (equalState(c,s, networkState)) {
            return;
        }
        networkState = s;

        // The event is delivered later on the handler thread, so listeners are not called on the
        // thread that triggered the refresh.
        final NetworkStateEvent event = new NetworkStateEvent(s);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                CommonEventManager.getInstance().sendResponse(event);
            }
        });

    }
}
