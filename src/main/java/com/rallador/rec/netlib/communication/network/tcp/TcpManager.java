/*
 * Keeps one TLS socket per server address in a map shared by callers, a looper thread, connect
 * threads and TcpReceiver threads, and every access to that map takes the map's own lock.
 * initManager must run first: it builds the SSL context and registers this object for common
 * events, and without it connectToServer returns false. connectToServer records an unconnected
 * socket, then connects on a new thread and starts a TcpReceiver that reads from it. Closing a
 * socket posts REMOTE_NETWORK_DISCONNECTED on the looper thread, while a failed connect sends
 * REMOTE_NETWORK_CONNECT_FAILED from the connect thread. A closed socket leaves its address in the
 * map with a null value until disconnectFromServer removes the address, and finish disconnects
 * every address and clears the contexts.
 */
package com.rallador.rec.netlib.communication.network.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.rallador.rec.netlib.communication.event.callbacks.CommonEventListener;
import com.rallador.rec.netlib.communication.event.events.CommonEvent;
import com.rallador.rec.netlib.communication.event.events.NetworkStateEvent;
import com.rallador.rec.netlib.communication.event.events.RemoteNetworkEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.network.security.SSLContextUtil;
import com.rallador.rec.netlib.communication.network.state.NetworkStateManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class TcpManager implements CommonEventListener {
    /**
     * Connect timeout in milliseconds passed to Socket.connect, so 20000 gives a blocking connect
     * at most 20 seconds.
     */
    private static final int DEFAULT_CONNECT_SERVER_TIMEOUT = 20000;
    private static final String HANDLER_THREAD_NAME = TcpManager.class.getCanonicalName() + ".HANDLER_THREAD_NAME";

    private static TcpManager instance = null;

    private WeakReference<Context> applicationContext;
    private final Handler handler;
    private SSLContext sslContext;
    /**
     * A key mapped to null means that socket was closed but the address was not removed; get
     * returns null for it just as for an unknown address, so connectToServer treats it as free.
     */
    private final Map<InetSocketAddress, SSLSocket> sslSocketMap;

    private static final String TAG = TcpManager.class.getSimpleName();

    /**
     * Starts a dedicated looper thread on which event deliveries, network-loss handling and the
     * teardown in finish all run one after another.
     */
    private TcpManager() {
        HandlerThread handlerThread = new HandlerThread(HANDLER_THREAD_NAME);
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
        sslSocketMap = new HashMap<>();
    }

    /**
     * Callers such as onNetworkDisconnected and disconnectFromServer already hold the map lock;
     * the lock is reentrant, so the nested synchronized block does not deadlock.
     */
    private void closeSocket(final InetSocketAddress hostAddress) {
        Log.d(TAG, "tcp断开连接--关闭通道");
        if (hostAddress == null) {
            return;
        }

        synchronized (sslSocketMap) {
            SSLSocket sslSocket = sslSocketMap.get(hostAddress);
            if (sslSocket == null) {
                return;
            }

            // The slot is set to null before closing, so a second call for the same address
            // returns early and the disconnect event goes out at most once per socket.
            sslSocketMap.put(hostAddress, null);
            try {
                sslSocket.close();
            } catch (IOException e) {

                e.printStackTrace();

            }

            final RemoteNetworkEvent event = new RemoteNetworkEvent(
                    RemoteNetworkEvent.RemoteNetworkCode.REMOTE_NETWORK_DISCONNECTED, hostAddress);
            // Posting defers sendResponse until after this method releases the map lock, so
            // listeners never run while it is held.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    CommonEventManager.getInstance().sendResponse(event);
                }
            });
        }
    }

    /**
     * Returns null before initManager, after finish, or once the referenced context has been
     * collected.
     */
    private Context getContext() {
        if (this.applicationContext == null) {
            return null;
        }

        return this.applicationContext.get();
    }

    public synchronized static TcpManager getInstance() {
        if (instance == null) {
            instance = new TcpManager();
        }

        return instance;
    }

    private void onNetworkDisconnected() {
        Log.d(TAG, "tcp断开连接--onNetworkDisconnected");
        synchronized (this.sslSocketMap) {
            // The keys are copied to an array first, so the loop does not walk the live key set
            // while closeSocket writes to the map; addresses already mapped to null are skipped
            // inside closeSocket.
            InetSocketAddress[] addresses = this.sslSocketMap.keySet().toArray(new InetSocketAddress[0]);
            for (InetSocketAddress address : addresses) {
                closeSocket(address);
            }
        }
    }

    /**
     * A true result only means an attempt started. The outcome arrives later as an event:
     * REMOTE_NETWORK_CONNECTED from TcpReceiver or REMOTE_NETWORK_CONNECT_FAILED from here. The
     * result is false for a null address, a missing SSL context, no network, or an address that
     * already has a live socket.
     */
    public boolean connectToServer(final InetSocketAddress hostAddress) {
        if (hostAddress == null) {
            return false;
        }

        if (this.sslContext == null) {
            return false;
        }

        SSLSocket sslSocket;
        synchronized (this.sslSocketMap) {
            // The network check, the duplicate check and the put share one lock, so two concurrent
            // calls cannot both register a socket for the same address.
            if (!NetworkStateManager.getInstance().isNetworkConnected()) {
                return false;
            }

            if (this.sslSocketMap.get(hostAddress) != null) {
                return false;
            }

            sslSocket = null;
            try {
                // The socket is created unconnected so it can be recorded before the blocking
                // connect; while that connect is pending, getSSLSocket returns it but
                // isServerConnected returns false.
                sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket();
                sslSocket.setTcpNoDelay(true);
                sslSocketMap.put(hostAddress, sslSocket);
            } catch (Exception e) {
                e.printStackTrace();
                // The socket is still null here if createSocket threw, and non-null if
                // setTcpNoDelay or the put failed after it was made.
                if (sslSocket != null) {
                    try {
                        sslSocket.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                    sslSocket = null;
                }
            }
        }

        if (sslSocket == null) {
            return false;
        }

        final SSLSocket finalSslSocket = sslSocket;
        // connect can block for up to the timeout, so it runs on a fresh thread rather than on the
        // caller's thread or the looper thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    finalSslSocket.connect(hostAddress, DEFAULT_CONNECT_SERVER_TIMEOUT);

                    Thread tcpReceiverThread = new Thread(new TcpReceiver(finalSslSocket));
                    tcpReceiverThread.start();
                } catch (IOException e) {
                    synchronized (sslSocketMap) {
                        // The slot is cleared only if it still holds this socket, so a newer
                        // socket registered for the same address in the meantime is left alone.
                        if (sslSocketMap.get(hostAddress) == finalSslSocket) {
                            sslSocketMap.put(hostAddress, null);
                        }
                    }
                    try {
                        finalSslSocket.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }

                    e.printStackTrace();
                    Log.d(TAG, "tcp断开连接--获取工作服务器失败");
                    CommonEventManager.getInstance().sendResponse(
                            new RemoteNetworkEvent(RemoteNetworkEvent.RemoteNetworkCode.REMOTE_NETWORK_CONNECT_FAILED, hostAddress));

                }
            }
        }).start();

        return true;
    }

    /**
     * The whole step runs under the map lock, so no connectToServer can register a new socket
     * between the close and the removal of the key.
     */
    public void disconnectFromServer(InetSocketAddress hostAddress) {
        Log.d(TAG, "tcp断开连接--disconnectFromServer");
        if (hostAddress == null) {
            return;
        }


        synchronized (this.sslSocketMap) {
            closeSocket(hostAddress);
            this.sslSocketMap.remove(hostAddress);
        }
    }

    /**
     * Unregistering first stops further events from reaching this object. The teardown is only
     * posted, so sockets close after this method returns, but the SSL context and application
     * context are cleared at once: connectToServer then fails and initManager can run again.
     */
    public void finish() {
        Log.d(TAG, "tcp断开连接--finish");
        CommonEventManager.getInstance().removeTaskCallback(this);

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (sslSocketMap) {
                    Set<InetSocketAddress> hostAddressSet = sslSocketMap.keySet();
                    InetSocketAddress[] hostAddresses = hostAddressSet.toArray(new InetSocketAddress[0]);
                    for (InetSocketAddress hostAddress : hostAddresses) {
                        disconnectFromServer(hostAddress);
                    }
                }
            }
        });

        this.sslContext = null;
        this.applicationContext = null;
    }

    /**
     * Used by TcpReceiver and TcpSender; returns null for unknown addresses and for addresses
     * whose socket was closed.
     */
    SSLSocket getSSLSocket(InetSocketAddress inetSocketAddress) {
        if (inetSocketAddress == null) {
            return null;
        }

        synchronized (sslSocketMap) {
            return this.sslSocketMap.get(inetSocketAddress);
        }
    }

    public boolean initManager(Context appContext) {
        if (appContext == null) {
            return false;
        }

        // A second initManager call is refused while the earlier context is still reachable.
        if (getContext() != null) {
            return false;
        }

        // Holds the application context rather than the one passed in, and only weakly.
        this.applicationContext = new WeakReference<>(appContext.getApplicationContext());
        this.sslContext = SSLContextUtil.makeDefaultSSLContext();

        CommonEventManager.getInstance().addTaskCallback(this);

        return true;
    }

    public boolean isServerConnected(InetSocketAddress hostAddress) {
        if (hostAddress == null) {
            return false;
        }

        Socket sslSocket = getSSLSocket(hostAddress);
        if (sslSocket == null) {
            return false;
        }

        return sslSocket.isConnected();
    }

    @Override
    public void onCommonEventOccurred(CommonEvent event) {
        // Every NetworkStateEvent, whatever it reports, closes all sockets on the looper thread.
        if (event instanceof NetworkStateEvent) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    onNetworkDisconnected();
                }
            });
        } else if (event instanceof RemoteNetworkEvent) {
            RemoteNetworkEvent remoteNetworkEvent = (RemoteNetworkEvent) event;
            final InetSocketAddress hostAddress = remoteNetworkEvent.getHostAddress();

            // Events for addresses with no live socket are ignored, including the disconnect
            // events this class posts after nulling the slot.
            Socket sslSocket = getSSLSocket(hostAddress);
            if (sslSocket == null) {
                return;
            }

            switch (remoteNetworkEvent.getNetworkCode()) {
                // TcpSender raises REMOTE_NETWORK_ERROR when a write fails; the socket is then
                // closed on the looper thread, which also sends REMOTE_NETWORK_DISCONNECTED.
                case REMOTE_NETWORK_ERROR:
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "tcp断开连接--REMOTE_NETWORK_ERROR");
                            closeSocket(hostAddress);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
