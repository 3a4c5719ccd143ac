/*
 * Keeps one UDP socket per local port while the app is on Wi-Fi, holding a reference-counted
 * multicast lock for each open socket and starting a UdpReceiver thread on it. initManager must
 * run first, because it stores the application context and creates the lock, and
 * startListenLocalPort opens nothing until then. All access to the port map goes through a lock on
 * the map itself. Network events from CommonEventManager drive the state: any network-state change
 * closes every socket, a Wi-Fi connection refreshes the addresses, and a socket error on a bound
 * port unbinds it. Connect and disconnect notices go back through CommonEventManager from the
 * manager's own handler thread.
 */
package com.rallador.rec.netlib.communication.network.udp;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.rallador.rec.netlib.communication.event.callbacks.CommonEventListener;
import com.rallador.rec.netlib.communication.event.events.CommonEvent;
import com.rallador.rec.netlib.communication.event.events.LocalNetworkEvent;
import com.rallador.rec.netlib.communication.event.events.NetworkStateEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.network.state.NetworkStateManager;
import com.rallador.rec.netlib.communication.network.util.NetUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class UdpManager implements CommonEventListener {
    private static final String HANDLER_THREAD_NAME = UdpManager.class.getCanonicalName() + ".HANDLER_THREAD_NAME";
    private static final String WIFI_LOCK_TAG = UdpManager.class.getCanonicalName() + ".WIFI_MULTICAST";

    /**
     * Runs on a dedicated HandlerThread started in the constructor, so event notices are sent from
     * that thread instead of the caller's.
     */
    private final Handler handler;
    /**
     * Weak reference to the application context; null until initManager succeeds, and null again
     * after finish.
     */
    private WeakReference<Context> applicationContext;
    /**
     * Created in initManager and reference-counted: each socket opened by startListenLocalPort
     * acquires once and each unbind releases once.
     */
    private WifiManager.MulticastLock mWifiLock;
    /**
     * A port may map to null after unbindLocalPort closes its socket; only stopListenLocalPort
     * removes the key. Callers treat a null value the same as an absent key.
     */
    private final Map<Integer, DatagramSocket> datagramSocketMap;
    private static UdpManager instance;

    private UdpManager() {
        HandlerThread handlerThread = new HandlerThread(HANDLER_THREAD_NAME);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        datagramSocketMap = new HashMap<>();
    }

    /**
     * get the context of application
     *
     * @return the context of application, null if not initialized
     */
    private Context getContext() {
        return applicationContext == null ? null : applicationContext.get();
    }

    public static synchronized UdpManager getInstance() {
        if (instance == null) {
            instance = new UdpManager();
        }

        return instance;
    }

    /**
     * refresh addresses when local network connected
     */
    private void onLocalNetworkConnected() {
        Log.d("UdpManager", "onLocalNetworkConnected");
        refreshBroadcastAddress();
        refreshSelfAddress();
    }

    /**
     * disconnect all sockets when local network disconnected
     */
    private void onLocalNetworkDisconnected() {
        synchronized (datagramSocketMap) {
            // Ports are copied to an array first; the map stays locked throughout, and
            // unbindLocalPort takes the same lock again, which Java monitors allow.
            Integer[] ports = datagramSocketMap.keySet().toArray(new Integer[0]);
            for (int port : ports) {
                unbindLocalPort(port);
            }
        }
    }

    /**
     * broadcast address, cleared on finish
     */
    private InetAddress broadcastAddress;

    /**
     * self ip address, null if local address is 127.0.0.1
     */
    private InetAddress selfAddress;

    /**
     * refresh the broadcast address from local ip
     *
     * @return the broadcast address, null if is not in wifi network
     */
    private InetAddress refreshBroadcastAddress() {
        if (!NetworkStateManager.getInstance().isWifiConnected()) {
            return null;
        }

        return NetUtil.getBroadcastIp();
    }

    /**
     * refresh self address
     * 0x0100007F is 127.0.0.1 as returned by NetUtil.getLocalIpv4Address
     */
    private InetAddress refreshSelfAddress() {
        // Returns null without touching selfAddress, so a cached address survives while Wi-Fi is
        // down.
        if (!NetworkStateManager.getInstance().isWifiConnected()) {
            return null;
        }

        Context context = getContext();
        if (context == null) {
            return null;
        }
        int localIpv4 = NetUtil.getLocalIpv4Address(context);
        // On loopback the cache is cleared, so each later getSelfAddress call tries again.
        if (localIpv4 == 0x0100007F) {
            return selfAddress = null;
        }

        try {
            return selfAddress = NetUtil.intToInetAddress(localIpv4);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * disconnect socket of the port
     *
     * @param localPort the socket of the port
     */
    private void unbindLocalPort(final int localPort) {
        synchronized (datagramSocketMap) {
            DatagramSocket pastDatagramSocket = datagramSocketMap.get(localPort);
            if (pastDatagramSocket == null) {
                return;
            }
            // The key stays with a null value, so the port reads as unbound but remains in the key
            // set.
            datagramSocketMap.put(localPort, null);
            if (!pastDatagramSocket.isClosed()) {
                pastDatagramSocket.close();
            }
            pastDatagramSocket.disconnect();
            // Balances the acquire made when the socket was opened; the early return above for a
            // null or missing entry keeps a second unbind from releasing again.
            mWifiLock.release();

            final LocalNetworkEvent event = new LocalNetworkEvent(LocalNetworkEvent.LocalNetworkCode.LOCAL_SOCKET_DISCONNECTED, localPort);
            // Posted to the handler thread so listeners are called there rather than inside this
            // locked block.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CommonEventManager.getInstance().sendResponse(event);
                }
            });
        }
    }

    /**
     * finish the thread of UDP manager
     */
    public void finish() {
        // Never initialized or already finished: there is nothing to tear down.
        if (applicationContext == null) {
            return;
        }

        // Unregistered first so no network event can unbind sockets while they are being stopped.
        CommonEventManager.getInstance().removeTaskCallback(this);

        synchronized (datagramSocketMap) {
            // Copied to an array because stopListenLocalPort removes keys, which would break a
            // live iteration over the key set with ConcurrentModificationException.
            Integer[] ports = datagramSocketMap.keySet().toArray(new Integer[0]);
            for (int port : ports) {
                stopListenLocalPort(port);
            }
        }
        selfAddress = null;
        broadcastAddress = null;
        // Turning off reference counting makes this single release drop every remaining hold at
        // once, whatever the count.
        mWifiLock.setReferenceCounted(false);
        mWifiLock.release();
        mWifiLock = null;
        applicationContext = null;
    }

    /**
     * get broadcast address
     *
     * @return the broadcast address
     */
    InetAddress getBroadcastAddress() {
        // When the field is null, the address is computed again from the current Wi-Fi network and
        // returned to the caller.
        return broadcastAddress == null ? refreshBroadcastAddress() : broadcastAddress;
    }

    /**
     * get datagram socket by local port
     *
     * @param localPort local port
     * @return null if not opened
     */
    DatagramSocket getDatagramSocket(int localPort) {
        // Out-of-range ports return null, the same result as a port with no socket.
        if (localPort < 0 || localPort > 65535) {
            return null;
        }
        synchronized (datagramSocketMap) {
            return datagramSocketMap.get(localPort);
        }
    }

    /**
     * get self address
     *
     * @return the self address
     */
    InetAddress getSelfAddress() {
        // When selfAddress is null, refreshSelfAddress runs and stores its result unless Wi-Fi or
        // the context is missing, so this can still return null.
        return selfAddress == null ? refreshSelfAddress() : selfAddress;
    }

    /**
     * initialize UDP manager
     *
     * @return true if success
     */
    public boolean initManager(Context context) {
        if (context == null) {
            return false;
        }
        // A second initManager call while the context is still alive fails instead of creating a
        // second lock.
        if (this.getContext() != null) {
            return false;
        }

        // Only the application context is kept, so an Activity passed in is not held by this
        // reference.
        applicationContext = new WeakReference<>(context.getApplicationContext());

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            applicationContext = null;
            return false;
        }
        mWifiLock = wifiManager.createMulticastLock(WIFI_LOCK_TAG);
        mWifiLock.setReferenceCounted(true);
        refreshBroadcastAddress();
        refreshSelfAddress();
        CommonEventManager.getInstance().addTaskCallback(this);
        return true;
    }

    /**
     * check whether a socket is bound to the port
     *
     * @param localPort local port
     * @return true if port bound
     */
    public boolean isPortBound(int localPort) {
        synchronized (datagramSocketMap) {
            return localPort >= 0 && localPort <= 65535 && datagramSocketMap.get(localPort) != null;
        }
    }

    @Override
    public void onCommonEventOccurred(CommonEvent event) {
        if (event instanceof NetworkStateEvent) {
            // Every network-state event, whatever its state, closes all sockets first, so ports
            // must be opened again after reconnecting.
            onLocalNetworkDisconnected();

            NetworkStateManager.NetworkState networkState = ((NetworkStateEvent) event).getNetworkState();
            // Only a Wi-Fi connection refreshes the addresses; other states leave the sockets
            // closed.
            if (networkState == NetworkStateManager.NetworkState.WIFI_CONNECTED) {
                onLocalNetworkConnected();
            }
            return;
        }
        if (event instanceof LocalNetworkEvent) {
            LocalNetworkEvent localNetworkEvent = (LocalNetworkEvent) event;
            int localPort = localNetworkEvent.getLocalPort();
            // Events for ports with no live socket, such as one already unbound, are ignored, so a
            // second error does not release the lock again.
            if (getDatagramSocket(localPort) == null) {
                return;
            }

            // Only LOCAL_SOCKET_ERROR has an effect here; UdpSender reports it when a send fails.
            switch (localNetworkEvent.getNetworkCode()) {
                case LOCAL_SOCKET_ERROR:
                    unbindLocalPort(localPort);
                    break;
            }
        }
    }

    /**
     * refresh broadcast address and self address
     */
    public void refreshAddress() {
        Log.d("UdpManager", "onLocalNetworkConnected");
        refreshBroadcastAddress();
        refreshSelfAddress();
    }

    /**
     * start listen specific port
     *
     * @param localPort local port
     * @return true if success
     */
    public boolean startListenLocalPort(final int localPort) {
        if (localPort < 0 || localPort > 65535) {
            return false;
        }
        // A null lock means initManager has not run or finish has cleared it.
        if (mWifiLock == null) {
            return false;
        }

        DatagramSocket pastDatagramSocket = null;
        synchronized (datagramSocketMap) {
            if (!NetworkStateManager.getInstance().isWifiConnected()) {
                return false;
            }
            // check if opened
            pastDatagramSocket = datagramSocketMap.get(localPort);
            // A null value left by an earlier unbind does not block reopening the port.
            if (pastDatagramSocket != null) {
                return false;
            }
            // open the socket
            try {
                // Created unbound so that address reuse and broadcast can be set before bind,
                // which the reuse option needs in order to take effect.
                pastDatagramSocket = new DatagramSocket(null);
                pastDatagramSocket.setReuseAddress(true);
                pastDatagramSocket.setBroadcast(true);

                // The map entry and the lock hold are taken under the map lock, while the bind
                // below happens outside it.
                datagramSocketMap.put(localPort, pastDatagramSocket);
                mWifiLock.acquire();
            } catch (SocketException e) {
                e.printStackTrace();
                if (pastDatagramSocket != null) {
                    pastDatagramSocket.close();
                    pastDatagramSocket = null;
                }
            }
        }
        if (pastDatagramSocket == null) {
            return false;
        }
        // bind the port
        try {
            // Example: startListenLocalPort(5000) binds the wildcard address on port 5000, and the
            // receiver thread then runs until this socket is closed.
            pastDatagramSocket.bind(new InetSocketAddress(localPort));
            new Thread(new UdpReceiver(pastDatagramSocket)).start();
        } catch (SocketException e) {
            // Undoes the map entry and the lock hold taken above, unless the port was unbound meanwhile.
            synchronized (datagramSocketMap) {
                // Identity check: if the port was unbound or reopened meanwhile, the map no longer
                // holds this socket and its lock hold was already released.
                if (datagramSocketMap.get(localPort) == pastDatagramSocket) {
                    datagramSocketMap.put(localPort, null);
                    mWifiLock.release();
                }
            }
            pastDatagramSocket.close();

            e.printStackTrace();
            return false;
        }

        final LocalNetworkEvent event = new LocalNetworkEvent(LocalNetworkEvent.LocalNetworkCode.LOCAL_SOCKET_CONNECTED, localPort);
        // The connected notice is delayed by 100 ms on the handler thread, but the port already
        // reads as bound when this method returns true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonEventManager.getInstance().sendResponse(event);
            }
        }, 100);

        return true;
    }

    /**
     * stop listen specific port
     *
     * @param localPort local port
     */
    public void stopListenLocalPort(int localPort) {
        if (localPort < 0 || localPort > 65535) {
            return;
        }

        synchronized (datagramSocketMap) {
            // unbindLocalPort closes the socket, releases its lock hold and leaves a null entry;
            // remove then drops the key entirely.
            unbindLocalPort(localPort);
            datagramSocketMap.remove(localPort);
        }
    }
}
