/*
 * Runs heartbeats to local devices over UDP, keyed by MAC long, and to remote hosts over TCP,
 * keyed by socket address. All timing is done with delayed messages on one HandlerThread. A start
 * call begins a countdown that sends a heartbeat immediately, repeats it every interval seconds
 * for the given count, and then arms a response timeout of 1.5 times the interval. A peer reply
 * goes through confirmUdpInterval or confirmTcpInterval, which stores the interval, cancels
 * pending timeouts and switches to continuous sending; each continuous send arms a new timeout. A
 * timeout, a local UDP socket loss or a remote disconnect stops the heartbeat and reports it. Each
 * key map stores the same object as key and value, and that object is used as Message.obj, because
 * Handler.removeMessages and hasMessages match obj by identity.
 */
package com.rallador.rec.netlib.communication.protocol.procedure;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.rallador.rec.netlib.communication.event.callbacks.CommonEventListener;
import com.rallador.rec.netlib.communication.event.events.CommonEvent;
import com.rallador.rec.netlib.communication.event.events.DeviceConnectionEvent;
import com.rallador.rec.netlib.communication.event.events.LocalNetworkEvent;
import com.rallador.rec.netlib.communication.event.events.RemoteNetworkEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.network.tcp.TcpManager;
import com.rallador.rec.netlib.communication.network.tcp.TcpSender;
import com.rallador.rec.netlib.communication.network.udp.UdpSender;
import com.rallador.rec.netlib.communication.protocol.DeviceCollection;
import com.rallador.rec.netlib.communication.protocol.WifiDevice;
import com.rallador.rec.netlib.communication.protocol.WifiProtocol;
import com.rallador.rec.netlib.communication.protocol.builder.WifiCommandBuilder;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Wi-Fi设备UDP心跳及远端TCP心跳机制控制
 */
public class HeartBeatController implements CommonEventListener {

    /** 日志标记 */
    private static final String TAG = HeartBeatController.class.getSimpleName();

    /** 默认心跳时间间隔，单位：秒 */
    public static final int DEFAULT_HEART_BEAT_INTERVAL = 5;

    /** 心跳指令默认倒数发送次数 */
    public static final int DEFAULT_HEART_BEAT_REPEAT_COUNT = 5;

    /** 心跳机制处理线程名 */
    private static final String HEART_BEAT_NAME = HeartBeatController.class.getCanonicalName() +
            ".HEART_BEAT_NAME";

    /** 本类唯一实例 */
    private static HeartBeatController instance;

    /** 心跳机制处理 */
    private final Handler heartBeatHandler;

    /** 启动心跳机制的wifi设备MAC地址集合 */
    private final Map<Long, Long> heartBeatLocalMacAddresses = new HashMap<>();

    /** 一直存续的UDP心跳的设备时间间隔集合 */
    private final Map<Long, Integer> continuousUdpIntervals = new HashMap<>();

    /** 启动心跳机制的Btl/Host地址集合 */
    private final Map<InetSocketAddress, InetSocketAddress> heartBeatRemoteHostAddresses = new HashMap<>();

    /** 一直存续的tcp心跳的地址/时间间隔集合 */
    private final Map<InetSocketAddress, Integer> continuousTcpIntervals = new HashMap<>();

    /**
     * 心跳时间设置类
     */
    private class HeartBeatHandler extends Handler {

        /** 消息标记：设置心跳指令倒数刷新 */
        public static final int COUNT_DOWN_UDP_HEART_BEAT = 1;
        /**
         * UDP messages use codes 1 to 3 and TCP messages use 4 to 6; messages are also told apart
         * by their obj, which is the stored MAC Long or address.
         */
        public static final int COUNT_DOWN_TCP_HEART_BEAT = 4;

        /** 消息标记：设置心跳指令持续发送 */
        public static final int CONTINUOUS_UDP_HEART_BEAT = 2;
        public static final int CONTINUOUS_TCP_HEART_BEAT = 5;

        /** 消息标记：设置心跳响应时间 */
        public static final int UDP_HEART_HEAT_RESPONSE_TIMEOUT = 3;
        public static final int TCP_HEART_HEAT_RESPONSE_TIMEOUT = 6;

        public HeartBeatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case COUNT_DOWN_UDP_HEART_BEAT:
                    // 获取设备对象
                    Long macAddressLong = (Long)message.obj;
                    WifiDevice device = DeviceCollection.getInstance().getDevice(macAddressLong);
                    if (device == null) {
                        stopUdpHeartBeat(macAddressLong);
                        return;
                    }

                    // 倒数发送心跳，直到倒数完毕
                    int interval = message.arg1;
                    // arg1 carries the interval in seconds and arg2 the sends left. With interval
                    // 5 and count 5, heartbeats go out at 0, 5, 10, 15 and 20 s, and a timeout is
                    // armed for 27.5 s after the start.
                    int remainCount = message.arg2 - 1;
                    if (remainCount > 0) {
                        // 继续倒数
                        heartBeatHandler.sendMessageDelayed(Message.obtain(null, COUNT_DOWN_UDP_HEART_BEAT,
                                interval, remainCount, message.obj), interval * 1000);
                    } else {
                        // 倒数完毕，重新构建新的心跳响应时间，超出间隔1.5倍则认为连接中断
                        heartBeatHandler.removeMessages(UDP_HEART_HEAT_RESPONSE_TIMEOUT, message.obj);
                        // The timeout delay is interval × 1500 ms, so an interval of 5 s gives
                        // 7500 ms after the last countdown send; any older timeout for this device
                        // is removed first.
                        heartBeatHandler.sendMessageDelayed(Message.obtain(null, UDP_HEART_HEAT_RESPONSE_TIMEOUT,
                                message.obj), interval * 1500);
                    }

                    // 发送udp心跳指令
                    UdpSender.getInstance().send(device.getLocalIpAddress(), WifiProtocol.UDP_PORT,
                            WifiCommandBuilder.buildHeartBeatCommand(device));
                    break;
                case UDP_HEART_HEAT_RESPONSE_TIMEOUT:
                    // 超时断开心跳机制连接，并通知设备不可达
                    long localMacLong = (long)message.obj;
                    stopUdpHeartBeat(localMacLong);

                    final DeviceConnectionEvent event = new DeviceConnectionEvent(localMacLong,
                            DeviceConnectionEvent.DeviceConnectionCode.UDP_INACCESSIBLE);

                    // The event is posted as a new message, so listeners are notified after this
                    // timeout message has finished stopping the heartbeat.
                    heartBeatHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonEventManager.getInstance().sendResponse(event);
                        }
                    });
                    break;
                case CONTINUOUS_UDP_HEART_BEAT:
                    // 连续发送心跳指令
                    Long macLong = (Long)message.obj;
                    WifiDevice wifiDevice = DeviceCollection.getInstance().getDevice(macLong);
                    // A device that has vanished from DeviceCollection ends its heartbeat instead
                    // of being sent to.
                    if (wifiDevice == null) {
                        stopUdpHeartBeat(macLong);
                        return;
                    }
                    // 按之前约定的时间间隔连续发送
                    Integer storedInterval;
                    synchronized (continuousUdpIntervals) {
                        storedInterval = continuousUdpIntervals.get(macLong);
                    }

                    // A missing interval means stopUdpHeartBeat has run, so the chain ends here
                    // without rescheduling.
                    if (storedInterval == null) {
                        break;
                    }
                    // 向自身Handler发送指令
                    heartBeatHandler.sendMessageDelayed(Message.obtain(null, CONTINUOUS_UDP_HEART_BEAT,
                            message.obj), 1000 * storedInterval);

                    // 发送udp心跳指令
                    UdpSender.getInstance().send(wifiDevice.getLocalIpAddress(), WifiProtocol.UDP_PORT,
                            WifiCommandBuilder.buildHeartBeatCommand(wifiDevice));

                    // 构建新超时，在间隔1.5倍时没有响应，断开连接
                    heartBeatHandler.sendMessageDelayed(Message.obtain(null, UDP_HEART_HEAT_RESPONSE_TIMEOUT,
                            message.obj), 1500 * storedInterval);

                    break;
                case COUNT_DOWN_TCP_HEART_BEAT:
                    // 发送心跳
                    InetSocketAddress inetSocketAddress = (InetSocketAddress)message.obj;
                    // 倒数发送心跳，直到倒数完毕
                    int intervalTime = message.arg1;
                    // Same countdown as the UDP case, except that no device lookup is needed
                    // because the address itself is the target.
                    int tcpRemainCount = message.arg2 - 1;
                    if (tcpRemainCount > 0) {
                        // 继续倒数
                        heartBeatHandler.sendMessageDelayed(Message.obtain(null, COUNT_DOWN_TCP_HEART_BEAT,
                                intervalTime, tcpRemainCount, message.obj), intervalTime * 1000);
                    } else {
                        // 倒数完毕，重新构建新的心跳响应时间，超出间隔1.5倍则认为连接中断
                        heartBeatHandler.removeMessages(TCP_HEART_HEAT_RESPONSE_TIMEOUT, message.obj);
                        heartBeatHandler.sendMessageDelayed(Message.obtain(null, TCP_HEART_HEAT_RESPONSE_TIMEOUT,
                                message.obj), intervalTime * 1500);
                    }

                    // 发送tcp心跳指令
                    TcpSender.getInstance().send(inetSocketAddress, WifiCommandBuilder.buildHeartBeatCommand(null));
                    break;
                case TCP_HEART_HEAT_RESPONSE_TIMEOUT:
                    // A TCP timeout stops the heartbeat, closes the server connection and sends
                    // the disconnect event directly from this thread.
                    InetSocketAddress socketAddress = (InetSocketAddress)message.obj;
                    stopTcpHeartBeat(socketAddress);
                    Log.d(TAG, "tcp断开连接--TCP_HEART_HEAT_RESPONSE_TIMEOUT");
                    TcpManager.getInstance().disconnectFromServer(socketAddress);

                    RemoteNetworkEvent remoteNetworkEvent = new RemoteNetworkEvent(
                            RemoteNetworkEvent.RemoteNetworkCode.REMOTE_NETWORK_HEAT_BEAT_DISCONNECT,
                            socketAddress);
                    CommonEventManager.getInstance().sendResponse(remoteNetworkEvent);
                    break;
                case CONTINUOUS_TCP_HEART_BEAT:
                    InetSocketAddress localTcpAddr = (InetSocketAddress)message.obj;
                    // 按之前约定的时间间隔连续发送
                    Integer tcpInterval;
                    synchronized (continuousTcpIntervals) {
                        tcpInterval = continuousTcpIntervals.get(localTcpAddr);
                    }

                    // A missing interval means stopTcpHeartBeat has removed it, which ends the
                    // continuous chain.
                    if (tcpInterval == null) {
                        break;
                    }
                    // 向自身Handler发送指令
                    heartBeatHandler.sendMessageDelayed(Message.obtain(null, CONTINUOUS_TCP_HEART_BEAT,
                            message.obj), 1000 * tcpInterval);

                    // 发送tcp心跳指令
                    TcpSender.getInstance().send(localTcpAddr, WifiCommandBuilder.buildHeartBeatCommand(null));

                    // 构建新超时，在间隔1.5倍时没有响应，断开连接
                    heartBeatHandler.sendMessageDelayed(Message.obtain(null, TCP_HEART_HEAT_RESPONSE_TIMEOUT,
                            message.obj), 1500 * tcpInterval);

                    break;
                default:
                    super.handleMessage(message);
            }
        }
    }

    /** 心跳机制初始化 */
    private HeartBeatController() {
        // The thread must be started before its looper can back the handler.
        HandlerThread handlerThread = new HandlerThread(HEART_BEAT_NAME);
        handlerThread.start();

        heartBeatHandler = new HeartBeatHandler(handlerThread.getLooper());

        // Registering here means every created controller receives events through
        // onCommonEventOccurred.
        CommonEventManager.getInstance().addTaskCallback(this);
    }

    /**
     * 获取控制类唯一实例
     * @return 类唯一实例
     */
    public static synchronized HeartBeatController getInstance() {
        if (instance == null) {
            instance = new HeartBeatController();
        }

        return instance;
    }

    /**
     * 本地套接字断开事件响应<br>
     * 停止全部设备UDP心跳并通知设备不可达
     */
    private void onLocalSocketDisconnected(int port) {
        // Only loss of the UDP port socket is handled; other ports do nothing.
        switch (port) {
            case WifiProtocol.UDP_PORT:
                synchronized (heartBeatLocalMacAddresses) {
                    // 遍历所有wifi设备，停止心跳并通知不可达
                    final Long[] macLongs = heartBeatLocalMacAddresses.keySet().toArray(new Long[]{});
                    for (final long macAddrLong : macLongs) {
                        stopUdpHeartBeat(macAddrLong);

                        final DeviceConnectionEvent event = new DeviceConnectionEvent(macAddrLong,
                                DeviceConnectionEvent.DeviceConnectionCode.UDP_INACCESSIBLE);

                        // Events are posted to the heartbeat thread rather than sent while the map
                        // lock is held.
                        heartBeatHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonEventManager.getInstance().sendResponse(event);
                            }
                        });
                    }
                }
                break;
            default:
        }

    }

    /**
     * 取消远程Btl/Host的TCP心跳机制
     * @param address
     *        Btl或Host地址
     */
    private void stopTcpHeartBeat(InetSocketAddress address) {
        // A null address is ignored, and an address that is not registered leaves all messages
        // untouched.
        if (address == null) {
            return;
        }

        synchronized (heartBeatRemoteHostAddresses) {
            // 关闭倒数心跳机制
            InetSocketAddress inetSocketAddress = heartBeatRemoteHostAddresses.remove(address);
            if (inetSocketAddress != null) {
                // The stored address object, not the argument, is passed so that identity matching
                // finds the queued messages.
                heartBeatHandler.removeMessages(HeartBeatHandler.COUNT_DOWN_TCP_HEART_BEAT, inetSocketAddress);
                heartBeatHandler.removeMessages(HeartBeatHandler.TCP_HEART_HEAT_RESPONSE_TIMEOUT, inetSocketAddress);
                // 关闭心跳重复发送线程及超时机制
                synchronized (continuousTcpIntervals) {
                    if (continuousTcpIntervals.remove(address) != null) {
                        // Continuous sends are removed only when an interval had been confirmed.
                        heartBeatHandler.removeMessages(HeartBeatHandler.CONTINUOUS_TCP_HEART_BEAT, inetSocketAddress);
                    }
                }
            }
        }
    }

    /**
     * 本地套接字断开或远端网络断开事件响应<br>
     * 停止相应的心跳机制
     * @param event
     *        网络事件
     */
    @Override
    public void onCommonEventOccurred(CommonEvent event) {
        // Only LOCAL_SOCKET_DISCONNECTED and REMOTE_NETWORK_DISCONNECTED events are acted on; all
        // others fall through silently.
        if (event instanceof LocalNetworkEvent) {
            LocalNetworkEvent localNetworkEvent = (LocalNetworkEvent)event;
            int localPort = localNetworkEvent.getLocalPort();
            switch (localNetworkEvent.getNetworkCode()) {

                case LOCAL_SOCKET_DISCONNECTED:
                    onLocalSocketDisconnected(localPort);
                    break;
                default:
            }
        } else if (event instanceof RemoteNetworkEvent) {
            RemoteNetworkEvent networkEvent = (RemoteNetworkEvent)event;
            // 取远端地址
            InetSocketAddress inetSocketAddress = networkEvent.getHostAddress();
            switch (networkEvent.getNetworkCode()) {

                case REMOTE_NETWORK_DISCONNECTED:
                    // 远端断线时取消远程Btl/Host的tcp心跳机制
                    stopTcpHeartBeat(inetSocketAddress);
                    break;
                default:
            }
        }
    }

    /**
     * 启动远端Btl/Host的TCP心跳倒数发送机制<br>
     * 若连续心跳机制已在进行则不重复启动
     * @param address
     *        远端Btl/Host地址
     * @param interval
     *        发送TCP心跳指令间隔时间，单位：秒
     * @param count
     *        倒数计数
     */
    void startTcpHeartBeat(InetSocketAddress address, int interval, int count) {
        // Non-positive interval or count, or a null address, starts nothing.
        if (address == null || interval <= 0 || count <= 0) {
            return;
        }
        // 加锁，防止多添加
        synchronized (heartBeatRemoteHostAddresses) {
            InetSocketAddress inetSocketAddress =  heartBeatRemoteHostAddresses.get(address);
            if (inetSocketAddress != null) {
                // 连续心跳机制已在进行时不再重新倒数
                if (heartBeatHandler.hasMessages(HeartBeatHandler.CONTINUOUS_TCP_HEART_BEAT, inetSocketAddress)) {
                    return;
                }
                // 倒数心跳机制重新开始
                heartBeatHandler.removeMessages(HeartBeatHandler.COUNT_DOWN_TCP_HEART_BEAT, inetSocketAddress);
            } else {
                // A first start registers the address as both key and value, so later removals can
                // use this exact object.
                heartBeatRemoteHostAddresses.put(address, address);
                inetSocketAddress = address;
            }

            // 立即开始倒数发送心跳，间隔和次数存于Message参数中
            heartBeatHandler.sendMessage(Message.obtain(null,
                    HeartBeatHandler.COUNT_DOWN_TCP_HEART_BEAT, interval, count, inetSocketAddress));
        }
    }

    /**
     * 收到远端Btl/Host的TCP心跳响应<br>
     * 记录心跳时间间隔，首次或间隔变化时重新启动连续心跳机制<br>
     * 并取消当前的响应超时
     *
     * @param address
     *        远端Btl/Host地址
     * @param interval
     *        TCP心跳时间间隔，单位：秒
     */
    public void confirmTcpInterval(InetSocketAddress address, int interval) {
        // 参数无效，立刻返回
        if (address == null || interval <= 0) {
            return;
        }

        // 需要取消的原心跳消息，Integer.MAX_VALUE表示间隔未变
        int messageType;
        synchronized (continuousTcpIntervals) {
            // The comparison below unboxes storedInterval, so intervals are compared by value.
            Integer storedInterval = continuousTcpIntervals.get(address);
            if (storedInterval == null) {
                // 头次缓存
                continuousTcpIntervals.put(address, interval);
                // On the first reply the countdown is the chain to cancel. On a changed interval
                // the old continuous chain is cancelled. Integer.MAX_VALUE means the interval is
                // unchanged, so nothing is cancelled or rescheduled.
                messageType = HeartBeatHandler.COUNT_DOWN_TCP_HEART_BEAT;
            } else if (storedInterval != interval) {
                // 仅在不一致的情况才会去除原心跳机制，再重新启动
                continuousTcpIntervals.put(address, interval);
                messageType = HeartBeatHandler.CONTINUOUS_TCP_HEART_BEAT;
            } else {
                messageType = Integer.MAX_VALUE;
            }
        }

        // The interval lock is released before this one is taken, so this method never holds both;
        // stopTcpHeartBeat nests them in the opposite order, map then intervals.
        synchronized (heartBeatRemoteHostAddresses) {
            InetSocketAddress inetSocketAddress = heartBeatRemoteHostAddresses.get(address);
            if (inetSocketAddress != null) {
                // 关闭之前的超时机制
                heartBeatHandler.removeMessages(HeartBeatHandler.TCP_HEART_HEAT_RESPONSE_TIMEOUT, inetSocketAddress);
                // 时间间隔变化才删原心跳发送机制
                if (messageType != Integer.MAX_VALUE) {
                    heartBeatHandler.removeMessages(messageType, inetSocketAddress);
                }
            } else {
                inetSocketAddress = address;
                heartBeatRemoteHostAddresses.put(address, inetSocketAddress);
            }

            // 启动新的连续心跳机制
            if (messageType != Integer.MAX_VALUE) {
                // The first continuous send follows one interval after the reply. For example, a
                // first reply with interval 5 cancels the countdown and schedules the next send
                // 5000 ms later.
                heartBeatHandler.sendMessageDelayed(Message.obtain(
                        null, HeartBeatHandler.CONTINUOUS_TCP_HEART_BEAT, inetSocketAddress),
                        1000 * interval);
            }
        }
    }

    /**
     * 收到某个Btl/Wi-Fi终端的UDP心跳响应<br>
     * 记录心跳时间间隔，首次或间隔变化时重新启动连续心跳机制<br>
     * 并取消当前的响应超时
     *
     * @param macAddressLong
     *        UDP响应的数据来源Wi-Fi终端
     * @param interval
     *        UDP心跳时间间隔，单位：秒
     */
    public void confirmUdpInterval(long macAddressLong, int interval) {
        // 时间无效，立刻返回
        if (interval <= 0) {
            return;
        }

        // 需要取消的原心跳消息，Integer.MAX_VALUE表示间隔未变
        int messageType;
        synchronized (continuousUdpIntervals) {
            // The rules match confirmTcpInterval. A first reply stores the interval and cancels
            // the countdown; a changed interval, say 5 to 10, cancels the continuous chain and
            // restarts it 10 s later; the same interval only clears timeouts.
            Integer storedInterval = continuousUdpIntervals.get(macAddressLong);
            if (storedInterval == null) {
                // 头次登陆缓存
                continuousUdpIntervals.put(macAddressLong, interval);
                messageType = HeartBeatHandler.COUNT_DOWN_UDP_HEART_BEAT;
            } else if (storedInterval != interval) {
                // 仅在不一致的情况才会去除原心跳机制，再重新启动
                continuousUdpIntervals.put(macAddressLong, interval);
                messageType = HeartBeatHandler.CONTINUOUS_UDP_HEART_BEAT;
            } else {
                messageType = Integer.MAX_VALUE;
            }
        }

        // 开启连续发送心跳机制的设备列表
        synchronized (heartBeatLocalMacAddresses) {
            // A device not yet registered is added here, so a reply can start continuous sending
            // even without startUdpHeartBeat.
            Long aLong = heartBeatLocalMacAddresses.get(macAddressLong);
            if (aLong != null) {
                // 关闭之前的超时机制
                heartBeatHandler.removeMessages(HeartBeatHandler.UDP_HEART_HEAT_RESPONSE_TIMEOUT, aLong);
                // 时间间隔变化才删原心跳发送机制
                if (messageType != Integer.MAX_VALUE) {
                    heartBeatHandler.removeMessages(messageType, aLong);
                }
            } else {
                aLong = macAddressLong;
                heartBeatLocalMacAddresses.put(macAddressLong, aLong);
            }

            // 启动新的连续心跳机制
            if (messageType != Integer.MAX_VALUE) {
                heartBeatHandler.sendMessageDelayed(Message.obtain(
                        null, HeartBeatHandler.CONTINUOUS_UDP_HEART_BEAT, aLong),
                        1000 * interval);
            }
        }
    }

    /**
     * 启动Btl/Wi-Fi的UDP心跳倒数发送机制<br>
     * 若连续心跳机制已在进行则不重复启动
     *
     * @param macAddressLong
     *        Btl或Wi-Fi终端MAC地址的long型
     * @param interval
     *        心跳指令发送间隔，单位：秒
     * @param repeatCount
     *        倒数计数
     */
    void startUdpHeartBeat(long macAddressLong, int interval, int repeatCount) {
        // Invalid interval or count starts nothing.
        if (interval <= 0 || repeatCount <= 0) {
            return;
        }
        // 加锁，防止多添加
        synchronized (heartBeatLocalMacAddresses) {
            Long aLong = heartBeatLocalMacAddresses.get(macAddressLong);
            if (aLong != null) {
                // 连续心跳机制已在进行时不再重新倒数
                if (heartBeatHandler.hasMessages(HeartBeatHandler.CONTINUOUS_UDP_HEART_BEAT, aLong)) {
                    return;
                }
                // 倒数心跳机制重新开始
                heartBeatHandler.removeMessages(HeartBeatHandler.COUNT_DOWN_UDP_HEART_BEAT, aLong);
            } else {
                // The autoboxed MAC becomes the shared object for this device's messages until
                // stopUdpHeartBeat removes it.
                aLong = macAddressLong;
                heartBeatLocalMacAddresses.put(macAddressLong, aLong);
            }

            // 立即开始倒数发送心跳，间隔和次数存于Message参数中
            heartBeatHandler.sendMessage(Message.obtain(null, HeartBeatHandler.COUNT_DOWN_UDP_HEART_BEAT,
                    interval, repeatCount, aLong));
        }
    }

    /**
     * 关闭Btl/Wi-Fi的UDP心跳机制<br>
     *
     * @param macAddressLong
     *        Btl或Wi-Fi终端MAC地址的long型
     */
    void stopUdpHeartBeat(long macAddressLong) {
        // Nothing happens for an unregistered MAC; for a registered one, the countdown, timeout
        // and continuous messages are all cleared and the stored interval is dropped, so a later
        // reply counts as a first reply.
        synchronized (heartBeatLocalMacAddresses) {
            // 关闭倒数心跳机制
            Long aLong = heartBeatLocalMacAddresses.remove(macAddressLong);
            if (aLong != null) {
                heartBeatHandler.removeMessages(HeartBeatHandler.COUNT_DOWN_UDP_HEART_BEAT, aLong);
                heartBeatHandler.removeMessages(HeartBeatHandler.UDP_HEART_HEAT_RESPONSE_TIMEOUT, aLong);
                // 关闭心跳重复发送线程及超时机制
                synchronized (continuousUdpIntervals) {
                    if (continuousUdpIntervals.remove(macAddressLong) != null) {
                        heartBeatHandler.removeMessages(HeartBeatHandler.CONTINUOUS_UDP_HEART_BEAT, aLong);
                    }
                }
            }
        }
    }
}
