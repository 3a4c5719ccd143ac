/*
 * Connects over TCP to a load-balancing server, asks it for a work server address, then moves the
 * connection to that work server and subscribes each known device's events there. Control runs
 * through onCommonEventOccurred: a connected event for the balance address sends the
 * get-work-server command, and a WORK_SERVER_GOT event stores the address and, on the private
 * handler thread, drops the balance connection and connects to the work server. WORK_SERVER_JOINED
 * starts the heartbeat and subscribes all devices, and device added or removed events subscribe or
 * unsubscribe one device. startNetwork and stopNetwork toggle tcpWorking, which decides whether
 * losing the work server schedules a reconnect.
 */
package com.rallador.rec.netlib.communication.protocol.procedure;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.rallador.rec.netlib.communication.event.callbacks.CommonEventListener;
import com.rallador.rec.netlib.communication.event.events.CommonEvent;
import com.rallador.rec.netlib.communication.event.events.DeviceRemovedEvent;
import com.rallador.rec.netlib.communication.event.events.NewDeviceAddedEvent;
import com.rallador.rec.netlib.communication.event.events.RemoteNetworkEvent;
import com.rallador.rec.netlib.communication.event.events.WorkServerEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.network.state.NetworkStateManager;
import com.rallador.rec.netlib.communication.network.tcp.TcpManager;
import com.rallador.rec.netlib.communication.network.tcp.TcpSender;
import com.rallador.rec.netlib.communication.network.util.ObjectsUtil;
import com.rallador.rec.netlib.communication.protocol.DeviceCollection;
import com.rallador.rec.netlib.communication.protocol.WifiDevice;
import com.rallador.rec.netlib.communication.protocol.WifiProtocol;
import com.rallador.rec.netlib.communication.protocol.builder.DeviceCommandBuilder;
import com.rallador.rec.netlib.communication.protocol.builder.WifiCommandBuilder;

import java.net.InetSocketAddress;

/**
 * 通过负载均衡服务器获取 Tcp Work Server 地址，并在其上订阅设备事件
 */
public class TcpWorkServerController implements CommonEventListener {

    private static final String TAG = TcpWorkServerController.class.getSimpleName();

    /**
     * Delay in milliseconds passed to startNetwork when the work server connection drops while
     * tcpWorking is true.
     */
    private static final int RECONNECT_INTERVAL = 1000;

    private static TcpWorkServerController instance;

    /**
     * Keeps the join-time loop over all devices and the unsubscribe sequence in onDeviceRemoved
     * from interleaving their commands.
     */
    private static final Object DEVICE_WORK_LOCK = new Object();

    /**
     * True from startNetwork's runnable until stopNetwork's runnable, and read by
     * onRemoteNetworkDisconnected to decide whether to reconnect.
     */
    private static Boolean tcpWorking = false;

    /**
     * Synchronized so concurrent first callers still share one instance, and with it one handler
     * thread and one listener registration.
     */
    public static synchronized TcpWorkServerController getInstance() {
        if (instance == null) {
            instance = new TcpWorkServerController();
        }
        return instance;
    }

    private static final String HANDLER_THREAD_NAME = TcpWorkServerController.class.getCanonicalName() + ".HANDLER_THREAD_NAME";

    /**
     * All connect and disconnect work is posted to this thread's looper, so those steps run one at
     * a time in the order they were posted.
     */
    private TcpWorkServerController() {
        HandlerThread thread = new HandlerThread(HANDLER_THREAD_NAME);
        thread.start();
        handler = new Handler(thread.getLooper());
        CommonEventManager.getInstance().addTaskCallback(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Set on the handler thread, so runnables that startNetwork and stopNetwork post
                // later to the same handler run after this one and see the address.
                payloadBalanceAddress = new InetSocketAddress("balance-test.example", WifiProtocol.PAYLOAD_BALANCE_SERVER_TCP_PORT);
            }
        });
    }

    private final Handler handler;


    /**
     * Null until a work server address is received, and reset to null on disconnect, failed
     * connect or stopNetwork; every send method checks it first.
     */
    private InetSocketAddress workServerAddress;

    private InetSocketAddress payloadBalanceAddress;

    /**
     * Runs on WORK_SERVER_JOINED; heartbeat starts before the subscriptions, and each device goes
     * through initDeviceOnTcp, which sends nothing while workServerAddress is null.
     */
    private void onJoinWorkServer() {
        HeartBeatController.getInstance().startTcpHeartBeat(workServerAddress, 5, 5);
        synchronized (DEVICE_WORK_LOCK) {
            WifiDevice[] devices = DeviceCollection.getInstance().getDevicesArray();
            for (WifiDevice device : devices) {
                initDeviceOnTcp(device);
            }
        }
    }

    private void onRemoteNetworkConnectFailed(InetSocketAddress address) {
        if (address != null) {
            if (!payloadBalanceAddress.equals(address)) {
                if (workServerAddress != null) {
                    if (workServerAddress.equals(address)) {
                    }
                }
            }
        }
    }

    /**
     * A completed connection to the balance server is answered by requesting the work server
     * address over that same connection; other addresses cause no action here.
     */
    private void onRemoteNetworkConnected(InetSocketAddress address) {
        if (address != null) {
            if (payloadBalanceAddress.equals(address)) {
                Log.i(TAG, "connect to payload balance server");
                TcpSender.getInstance().send(payloadBalanceAddress, WifiCommandBuilder.buildGetWorkServerCommand());
            } else if (workServerAddress != null) {
                if (workServerAddress.equals(address)) {
                }
            }
        }
    }

    /**
     * Reacts only to the current work server. The address is cleared before startNetwork so its
     * runnable finds it null and goes back to the balance server, e.g. with tcpWorking true it
     * reconnects there after 1000 ms if the network is up.
     */
    private void onRemoteNetworkDisconnected(InetSocketAddress address) {
        Log.d(TAG, "onRemoteNetworkDisconnected");
        if (address != null) {
            if (workServerAddress != null) {
                if (workServerAddress.equals(address)) {
                    workServerAddress = null;
                    CommonEventManager.getInstance().sendResponse(new WorkServerEvent(WorkServerEvent.WorkServerCode.WORK_SERVER_DISCONNECTED, address));
                    if (tcpWorking) {
                        startNetwork(RECONNECT_INTERVAL);
                    }
                }
            }
        }
    }

    /**
     * Null and unchanged addresses are ignored. The posted runnable reads the field when it runs,
     * not the parameter, so a later change before it runs is what gets used.
     */
    private void setWorkServerAddress(final InetSocketAddress address) {
        if (address != null) {
            if (!ObjectsUtil.equals(workServerAddress, address)) {
                workServerAddress = address;
                Log.i(TAG, "workServerAddress " + workServerAddress);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "tcp断开连接--setWorkServerAddress");
                        TcpManager.getInstance().disconnectFromServer(payloadBalanceAddress);
                        // On a failed connect the address is cleared so a later startNetwork asks
                        // the balance server again instead of skipping the connect.
                        if (!TcpManager.getInstance().connectToServer(workServerAddress)) {
                            workServerAddress = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null while no work server is known.
     */
    public InetSocketAddress getTcpWorkSocketAddress() {
        return workServerAddress;
    }

    /**
     * Returns true only when a work server and a device are both present; it sends a Wi-Fi online
     * subscription, two GPIO event subscriptions (the second with an extra argument of 1), then a
     * query of the current online state.
     */
    public boolean initDeviceOnTcp(WifiDevice newDevice) {
        if (workServerAddress != null) {
            if (null != newDevice) {
                TcpSender.getInstance().send(workServerAddress, WifiCommandBuilder.buildSubscribeWifiOnlineCommand(newDevice, true));
                TcpSender.getInstance().send(workServerAddress, DeviceCommandBuilder.buildSubscribeGpioEventCommand(newDevice, true));
                TcpSender.getInstance().send(workServerAddress, DeviceCommandBuilder.buildSubscribeGpioEventCommand(newDevice, true, 1));
                TcpSender.getInstance().send(workServerAddress, WifiCommandBuilder.buildQueryWifiOnlineCommand(newDevice));
                return true;
            }
        }
        return false;
    }

    /**
     * Event codes not listed in a switch fall through and are ignored.
     */
    @Override
    public void onCommonEventOccurred(CommonEvent event) {
        if (event instanceof RemoteNetworkEvent) {
            RemoteNetworkEvent remoteNetworkEvent = (RemoteNetworkEvent) event;
            InetSocketAddress hostAddress = remoteNetworkEvent.getHostAddress();
            switch (remoteNetworkEvent.getNetworkCode()) {
                case REMOTE_NETWORK_CONNECTED:
                    onRemoteNetworkConnected(hostAddress);
                    break;
                case REMOTE_NETWORK_DISCONNECTED:
                    onRemoteNetworkDisconnected(hostAddress);
                    break;
                case REMOTE_NETWORK_CONNECT_FAILED:
                    onRemoteNetworkConnectFailed(hostAddress);
                    break;
            }
        } else if (event instanceof WorkServerEvent) {
            WorkServerEvent workServerEvent = (WorkServerEvent) event;
            InetSocketAddress address = workServerEvent.getWorkServerAddress();
            switch (workServerEvent.getWorkServerCode()) {
                case WORK_SERVER_GOT:
                    setWorkServerAddress(address);
                    break;
                case WORK_SERVER_JOINED:
                    onJoinWorkServer();
                    break;
            }
        } else if (event instanceof NewDeviceAddedEvent) {
            NewDeviceAddedEvent newDeviceAddedEvent = (NewDeviceAddedEvent) event;
            initDeviceOnTcp(newDeviceAddedEvent.getAddedDevice());
        } else if (event instanceof DeviceRemovedEvent) {
            DeviceRemovedEvent deviceRemovedEvent = (DeviceRemovedEvent) event;
            WifiDevice device = deviceRemovedEvent.getRemovedDevice();
            onDeviceRemoved(device);
            Log.e(TAG,device+" removed");
        }
    }

    /**
     * Sends the same subscription commands as initDeviceOnTcp with the flag set to false and no
     * state query, and returns false without sending when either the work server or the device is
     * missing.
     */
    public boolean onDeviceRemoved(WifiDevice device) {
        synchronized (DEVICE_WORK_LOCK) {
            if (workServerAddress != null) {
                if (null != device) {
                    TcpSender.getInstance().send(workServerAddress, WifiCommandBuilder.buildSubscribeWifiOnlineCommand(device, false));
                    TcpSender.getInstance().send(workServerAddress, DeviceCommandBuilder.buildSubscribeGpioEventCommand(device, false));
                    TcpSender.getInstance().send(workServerAddress, DeviceCommandBuilder.buildSubscribeGpioEventCommand(device, false, 1));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The delay is in milliseconds; if a work server address is already set, only the flag changes
     * and no connection is opened.
     */
    public void startNetwork(long delayTime) {
        Log.d(TAG, "startNetWork");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (tcpWorking) {
                    tcpWorking = true;
                    Log.i(TAG, "Tcp is trying to start working.");
                    //当设备等到网络的时候，就设置一下TCP
                    if (workServerAddress == null) {
                        if (NetworkStateManager.getInstance().isNetworkConnected()) {
                            Log.i(TAG, "payloadBalanceAddress " + payloadBalanceAddress);
                            TcpManager.getInstance().connectToServer(payloadBalanceAddress);
                        }
                    }
                }
            }
        }, delayTime);
    }

    /**
     * tcpWorking is cleared before disconnecting, so a later disconnect event for the work server
     * does not schedule a reconnect.
     */
    public void stopNetwork() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (tcpWorking) {
                    tcpWorking = false;
                    Log.i(TAG, "Tcp is going to finish work.");
                    TcpManager.getInstance().disconnectFromServer(payloadBalanceAddress);
                    if (workServerAddress != null) {
                        TcpManager.getInstance().disconnectFromServer(workServerAddress);
                        workServerAddress = null;
                    }
                }
            }
        });
    }

    /**
     * Sends one Wi-Fi config subscription to the work server; returns false without sending when
     * no work server is known or sn is null.
     */
    public boolean subscribeWifiConfigEvent(String sn, byte subType, byte rev1, boolean bIsSubscribe) {
        if ((workServerAddress != null) && (null != sn)) {
            TcpSender.getInstance().send(workServerAddress, WifiCommandBuilder.buildSubscribeWifiConfigCommand(sn, subType, rev1, bIsSubscribe));
            return true;
        } else {
            return false;
        }
    }
}
