/*
 * Bound Android service that ties the network stack to its own lifecycle. onCreate initializes the
 * network-state and UDP managers, subscribes to common events and starts the UDP find-device
 * controller; onDestroy stops and releases them. While the service is alive, an activity start
 * restarts the controller at once, and a network state other than DISCONNECTED restarts it after
 * 100 ms. Clients bind to receive a LocalBinder, whose getService returns this instance for direct
 * calls.
 */
package com.rallador.rec.netlib.communication.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.rallador.rec.netlib.communication.event.callbacks.CommonEventListener;
import com.rallador.rec.netlib.communication.event.events.ActivityOnStartEvent;
import com.rallador.rec.netlib.communication.event.events.CommonEvent;
import com.rallador.rec.netlib.communication.event.events.NetworkStateEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.network.state.NetworkStateManager;
import com.rallador.rec.netlib.communication.network.udp.UdpManager;
import com.rallador.rec.netlib.communication.protocol.builder.ProtocolHeaderBuilder;
import com.rallador.rec.netlib.communication.protocol.procedure.UdpFindDeviceController;

public class CommunicationService extends Service implements CommonEventListener {

    private final static String TAG = CommunicationService.class.getSimpleName();
    private final LocalBinder localBinder = new LocalBinder();

    /**
     * The system constructs a service on the main thread, so this Handler posts to the main
     * Looper; it holds the delayed restart so that onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    public CommunicationService() {
        // The packet index is reset each time a service object is constructed, which happens
        // before onCreate runs.
        ProtocolHeaderBuilder.resetPackageIndex();
    }

    private void initNetwork() {
        NetworkStateManager.getInstance().initManager(CommunicationService.this);
        UdpManager.getInstance().initManager(CommunicationService.this);
    }

    private void startNetwork() {
        UdpFindDeviceController.getInstance().startNetwork();
    }

    private void stopNetwork() {
        UdpFindDeviceController.getInstance().stopNetwork();
    }

    public void finishNetwork() {
        UdpManager.getInstance().finish();
        NetworkStateManager.getInstance().finish();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    @Override
    public void onCommonEventOccurred(final CommonEvent task) {
        if (task instanceof NetworkStateEvent) {
            NetworkStateManager.NetworkState networkState = ((NetworkStateEvent) task).getNetworkState();
            if (networkState != NetworkStateManager.NetworkState.DISCONNECTED) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNetwork();
                    }
                }, 100);
            }
        } else if (task instanceof ActivityOnStartEvent) {
            startNetwork();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNetwork();
        CommonEventManager.getInstance().addTaskCallback(this);
        startNetwork();
        Log.d(TAG, "startNetWork");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is stopped, the listener removed and pending restarts cleared before the
        // managers are finished, so a queued restart cannot run against finished managers.
        stopNetwork();
        CommonEventManager.getInstance().removeTaskCallback(this);
        handler.removeCallbacksAndMessages(null);
        finishNetwork();
    }

    public class LocalBinder extends Binder {
        public CommunicationService getService() {
            return CommunicationService.this;
        }
    }
}
