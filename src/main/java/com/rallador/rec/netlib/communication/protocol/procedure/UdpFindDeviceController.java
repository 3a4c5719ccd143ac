/*
 * Runs repeated UDP broadcast searches, either for devices already in the device collection (by
 * MAC) or for new devices (by manufacture code and device type, or by auth code), on a dedicated
 * handler thread. Each start call stores a task in a map and posts a delayed message carrying that
 * task; the handler sends one broadcast per message and reposts the same task until its repeat
 * count runs out, then drops it from the map. Both maps are guarded by synchronizing on the map,
 * and stop calls cancel pending messages by task object. Common events start and stop owned-device
 * searches as the local UDP socket connects or disconnects and as devices become reachable,
 * unreachable, added or removed.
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
import com.rallador.rec.netlib.communication.event.events.DeviceRemovedEvent;
import com.rallador.rec.netlib.communication.event.events.LocalNetworkEvent;
import com.rallador.rec.netlib.communication.event.events.NewDeviceAddedEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.network.udp.UdpManager;
import com.rallador.rec.netlib.communication.network.udp.UdpSender;
import com.rallador.rec.netlib.communication.protocol.DeviceCollection;
import com.rallador.rec.netlib.communication.protocol.WifiDevice;
import com.rallador.rec.netlib.communication.protocol.WifiProtocol;
import com.rallador.rec.netlib.communication.protocol.builder.WifiCommandBuilder;
import com.rallador.rec.netlib.util.EspAES;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 设备搜索控制（UDP）
 * </p>
 */
public class UdpFindDeviceController implements CommonEventListener {
    /**
     * Defaults for searches started by events: three broadcasts, 5000 ms apart.
     */
    public static final long DEFAULT_FIND_DEVICE_INTERVAL = 5000L;
    public static final int DEFAULT_FIND_DEVICE_REPEAT_COUNT = 3;

    private static final String TAG = "UdpFindDeviceController";
    /**
     * Created lazily by getInstance, which is synchronized.
     */
    private static UdpFindDeviceController instance;
    /**
     * Serializes scheduling a search for every known device on socket connect against handling a
     * device removal.
     */
    private static final Object DEVICE_WORK_LOCK = new Object();

    /**
     * 搜索线程名称
     */
    private static final String FIND_DEVICE_NAME = UdpFindDeviceController.class.getCanonicalName() + ".FIND_DEVICE_NAME";
    /**
     * Owned-device tasks keyed by MAC address. An entry exists from its start call until its last
     * round, or until it is stopped.
     */
    private final Map<Long, FindOwnedDeviceTask> findOwnedDeviceTaskMap = new HashMap<Long, FindOwnedDeviceTask>();
    /**
     * New-device tasks keyed by an int: manufacture code << 8 | device type for type searches, or
     * 0x10000 | the two auth-code bytes (or the type pair) for auth-code searches, so the two kinds
     * never share a key. Guarded by synchronizing on the map itself.
     */
    private final Map<Integer, FindNewDeviceTask> findNewDeviceTaskMap = new HashMap<Integer, FindNewDeviceTask>();
    /**
     * Runs on its own HandlerThread, so all rounds of all tasks run one at a time, off the calling
     * thread.
     */
    private final Handler findDeviceHandler;
    /**
     * Encrypts only the type-search broadcasts.
     */
    private EspAES espAES;

    /**
     * Each message is one search round, and its obj is the task, so the same task object travels
     * through every round. The count is decremented and the next round posted under the map lock;
     * the broadcast itself is sent after the lock is released.
     */
    private class FindDeviceHandler extends Handler {
        public static final int COUNTDOWN_FIND_OWNED_DEVICE = 1;
        public static final int COUNTDOWN_FIND_NEW_DEVICE = 2;
        public static final int COUNTDOWN_FIND_NEW_DEVICE_BY_AUTHCODE = 3;

        public FindDeviceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNTDOWN_FIND_OWNED_DEVICE:
                    // Owned-device search: rounds as for new devices below, addressed to the device's MAC.
                    FindOwnedDeviceTask findOwnedDeviceTask = (FindOwnedDeviceTask) msg.obj;
                    synchronized (findOwnedDeviceTaskMap) {
                        // Once the count reaches zero, the task is removed by its own device's
                        // MAC. This is the same key the start methods used.
                        if (-- findOwnedDeviceTask.repeatCount > 0) {
                            findDeviceHandler.sendMessageDelayed(Message.obtain(null, COUNTDOWN_FIND_OWNED_DEVICE, findOwnedDeviceTask), findOwnedDeviceTask.interval);
                        } else {
                            findOwnedDeviceTaskMap.remove(findOwnedDeviceTask.device.getMacAddressLong());
                        }
                    }
                    UdpSender.getInstance().broadcastAll(WifiProtocol.UDP_PORT, WifiCommandBuilder.buildFindWifiCommand(findOwnedDeviceTask.device));
                    break;
                case COUNTDOWN_FIND_NEW_DEVICE:
                    /**
                     * 搜索新设备
                     */
                    FindNewDeviceTask findNewDeviceTask = (FindNewDeviceTask) msg.obj;
                    Log.d(TAG, "FindNewDeviceTask repeat：" + findNewDeviceTask.getRepeatCount());
                    synchronized (findNewDeviceTaskMap) {
                        // With repeatCount 3, the rounds decrement it to 2, 1 and 0. Only the
                        // first two post a follow-up, so there are three broadcasts, at delay,
                        // delay+interval and delay+2*interval. The defaults with delay 0 give
                        // broadcasts at 0, 5 s and 10 s.
                        if (-- findNewDeviceTask.repeatCount > 0) {
                            findDeviceHandler.sendMessageDelayed(Message.obtain(null, COUNTDOWN_FIND_NEW_DEVICE, findNewDeviceTask), findNewDeviceTask.interval);
                        } else {
                            // The key is recomputed from the task's own bytes exactly as
                            // startFindNewDevice builds it. The & 0xff keeps a negative byte such
                            // as (byte)0x90 from sign-extending, so manufacture 0x12 with type
                            // 0x90 removes key 0x1290.
                            findNewDeviceTaskMap.remove((findNewDeviceTask.getManufactureCode() & 0xff) << 8 | findNewDeviceTask.getDeviceType() & 0xff);
                        }
                    }
                    // The find command is AES-encrypted before it is broadcast.
                    UdpSender.getInstance().broadcastAll(WifiProtocol.UDP_PORT, espAES.encrypt(WifiCommandBuilder.buildFindWifiCommand(findNewDeviceTask.getManufactureCode(), findNewDeviceTask.getDeviceType())));
                    break;
                case COUNTDOWN_FIND_NEW_DEVICE_BY_AUTHCODE:
                    /**
                     *  根据授权码搜索设备
                     */
                    FindNewDeviceTask findNewDeviceTaskByAuthCode = (FindNewDeviceTask) msg.obj;
                    Log.d(TAG, "FindNewDeviceTask repeat auth code："+ findNewDeviceTaskByAuthCode.getRepeatCount());
                    synchronized (findNewDeviceTaskMap) {
                        if (-- findNewDeviceTaskByAuthCode.repeatCount > 0) {
                            findDeviceHandler.sendMessageDelayed(Message.obtain(null, COUNTDOWN_FIND_NEW_DEVICE_BY_AUTHCODE, findNewDeviceTaskByAuthCode), findNewDeviceTaskByAuthCode.interval);
                        } else {
                            // 与 startFindNewDeviceByAuthCode 中的键计算方式一致
                            byte[] authCode = findNewDeviceTaskByAuthCode.getAuthCode();
                            int key;
                            if (authCode != null && authCode.length == 2) {
                                key = ((authCode[0] & 0xff) << 8) | (authCode[1] & 0xff);
                            } else {
                                key = ((findNewDeviceTaskByAuthCode.getManufactureCode() & 0xff) << 8) | (findNewDeviceTaskByAuthCode.getDeviceType() & 0xff);
                            }
                            key |= 0x10000;
                            findNewDeviceTaskMap.remove(key);
                        }
                    }
                    // This command goes out through broadcast() rather than broadcastAll(), and
                    // without the AES step used for type searches.
                    UdpSender.getInstance().broadcast(WifiProtocol.UDP_PORT, WifiCommandBuilder.buildFindWifiCommandByAuthCode(findNewDeviceTaskByAuthCode.getManufactureCode(),findNewDeviceTaskByAuthCode.getDeviceType(),findNewDeviceTaskByAuthCode.getAuthCode()));
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * State for one owned-device search. The handler decrements repeatCount in place as rounds
     * run.
     */
    class FindOwnedDeviceTask {
        WifiDevice device;
        long delay;
        long interval;
        int repeatCount;
        byte manufactureCode;
        byte deviceType;

        public FindOwnedDeviceTask(WifiDevice device, long delay, long interval, int repeatCount) {
            this.device = device;
            this.delay = delay;
            this.interval = interval;
            this.repeatCount = repeatCount;
        }
    }

    /**
     * State for one new-device search. authCode stays null for type searches and is set only
     * through the auth-code constructor or setAuthCode.
     */
    class FindNewDeviceTask {
        long delay;
        long interval;
        int repeatCount;
        byte[] authCode;
        byte manufactureCode;
        byte deviceType;

        public FindNewDeviceTask(byte manufactureCode, byte deviceType, long delay, long interval, int repeatCount) {
            this.manufactureCode = manufactureCode;
            this.deviceType = deviceType;
            this.delay = delay;
            this.interval = interval;
            this.repeatCount = repeatCount;
        }

        public byte[] getAuthCode() {
            return authCode;
        }

        public long getDelay() {
            return delay;
        }

        public byte getDeviceType() {
            return deviceType;
        }

        public long getInterval() {
            return interval;
        }

        public byte getManufactureCode() {
            return manufactureCode;
        }

        public int getRepeatCount() {
            return repeatCount;
        }

        public void setAuthCode(byte[] authCode) {
            this.authCode = authCode;
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }

        public void setDeviceType(byte deviceType) {
            this.deviceType = deviceType;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public void setManufactureCode(byte manufactureCode) {
            this.manufactureCode = manufactureCode;
        }

        public void setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
        }

        public FindNewDeviceTask(byte manufactureCode, byte deviceType, byte[] authCode, long delay, long interval, int repeatCount) {
            this.manufactureCode = manufactureCode;
            this.deviceType = deviceType;
            this.delay = delay;
            this.interval = interval;
            this.authCode = authCode;
            this.repeatCount = repeatCount;
        }
    }

    /**
     * Creating the instance also starts the search thread and registers for common events.
     */
    public static synchronized UdpFindDeviceController getInstance() {
        if (instance == null) {
            instance = new UdpFindDeviceController();
        }
        return instance;
    }

    /**
     * handlerThread.start() must come before getLooper(). Otherwise there would be no looper for
     * the handler to bind to.
     */
    private UdpFindDeviceController() {
        HandlerThread handlerThread = new HandlerThread(FIND_DEVICE_NAME);
        handlerThread.start();
        findDeviceHandler = new FindDeviceHandler(handlerThread.getLooper());
        CommonEventManager.getInstance().addTaskCallback(this);//添加公共事件监听
        String key = "PLACEHOLDER_KEY!";
        espAES = new EspAES(key.getBytes());

    }

    /**
     * 停止根据mac搜索设备
     *
     * @param macAddress mac
     */
    public void stopFindOwnedDevice(long macAddress) {
        // Removing the entry and cancelling its pending messages happen under the same lock, so a
        // running round cannot repost in between. An unknown MAC does nothing.
        synchronized (findOwnedDeviceTaskMap) {
            FindOwnedDeviceTask findOwnedDeviceTask = findOwnedDeviceTaskMap.remove(macAddress);
            if (findOwnedDeviceTask != null) {
                findDeviceHandler.removeMessages(FindDeviceHandler.COUNTDOWN_FIND_OWNED_DEVICE, findOwnedDeviceTask);
            }
        }
    }

    public void startFindOwnedDevice(long macAddress, long delay, long interval, int repeatCount) {
        // A non-positive interval or repeat count is ignored, and no task is created.
        if (interval <= 0 || repeatCount <= 0) {
            return;
        }
        // Only devices present in the collection and not already reachable over UDP are searched
        // for. Unknown MACs are ignored silently.
        WifiDevice device = DeviceCollection.getInstance().getDevice(macAddress);
        if (device != null && !device.isUdpOnline()) {
            synchronized (findOwnedDeviceTaskMap) {
                FindOwnedDeviceTask findOwnedDeviceTask = findOwnedDeviceTaskMap.get(macAddress);
                // An existing task is reused with its remaining repeat count and its original
                // interval. Only its pending round is cancelled, so just one chain of messages
                // runs per MAC.
                if (findOwnedDeviceTask != null) {
                    findDeviceHandler.removeMessages(FindDeviceHandler.COUNTDOWN_FIND_OWNED_DEVICE, findOwnedDeviceTask);
                } else {
                    findOwnedDeviceTask = new FindOwnedDeviceTask(device, delay, interval, repeatCount);
                    findOwnedDeviceTaskMap.put(macAddress, findOwnedDeviceTask);
                }
                // The first round runs after delay. Later rounds are spaced by the task's
                // interval.
                findDeviceHandler.sendMessageDelayed(Message.obtain(null, FindDeviceHandler.COUNTDOWN_FIND_OWNED_DEVICE, findOwnedDeviceTask), delay);
            }
        }
    }

    public void startFindOwnedDevice(WifiDevice device, long delay, long interval, int repeatCount) {
        // Same as the MAC overload, but it takes the device directly instead of looking it up in
        // the collection. A null or UDP-online device is ignored.
        if (interval <= 0 || repeatCount <= 0 || device == null || device.isUdpOnline()) {
            return;
        }
        synchronized (findOwnedDeviceTaskMap) {
            FindOwnedDeviceTask findOwnedDeviceTask = findOwnedDeviceTaskMap.get(device.getMacAddressLong());
            if (findOwnedDeviceTask != null) {
                findDeviceHandler.removeMessages(FindDeviceHandler.COUNTDOWN_FIND_OWNED_DEVICE, findOwnedDeviceTask);
            } else {
                findOwnedDeviceTask = new FindOwnedDeviceTask(device, delay, interval, repeatCount);
                findOwnedDeviceTaskMap.put(device.getMacAddressLong(), findOwnedDeviceTask);
            }
            findDeviceHandler.sendMessageDelayed(Message.obtain(null, FindDeviceHandler.COUNTDOWN_FIND_OWNED_DEVICE, findOwnedDeviceTask), delay);
        }
    }

    /**
     * 清除广播
     */
    public void stopFindNewDevice(byte normalDeviceId, byte moduleDeviceId) {
        // This only cancels pending rounds. The map entry stays, so a later startFindNewDevice
        // with the same pair reuses that task.
        synchronized (findNewDeviceTaskMap) {
            FindNewDeviceTask findNewDeviceTask = findNewDeviceTaskMap.get((normalDeviceId & 0xff) << 8 | moduleDeviceId & 0xff);
            if (findNewDeviceTask != null) {
                findDeviceHandler.removeMessages(FindDeviceHandler.COUNTDOWN_FIND_NEW_DEVICE, findNewDeviceTask);
            }
        }
    }

    public void startFindNewDevice(byte normalDeviceId, byte moduleDeviceId, long delay, long interval, int repeatCount) {
        if (interval <= 0 || repeatCount <= 0) {
            return;
        }
        synchronized (findNewDeviceTaskMap) {
            // For example, normalDeviceId 0x12 and moduleDeviceId 0x34 give key 0x1234. The map
            // comment explains why this never clashes with auth-code keys.
            int key = ((normalDeviceId & 0xff) << 8) | (moduleDeviceId & 0xff);
            FindNewDeviceTask findNewDeviceTask = findNewDeviceTaskMap.get(key);
            if (findNewDeviceTask != null) {
                // A repeated start refills the repeat count, but the task keeps the interval it
                // was first created with. The new delay applies only to the next round.
                findNewDeviceTask.setRepeatCount(repeatCount);
                findDeviceHandler.removeMessages(FindDeviceHandler.COUNTDOWN_FIND_NEW_DEVICE, findNewDeviceTask);
            } else {
                findNewDeviceTask = new FindNewDeviceTask(normalDeviceId, moduleDeviceId, delay, interval, repeatCount);
                findNewDeviceTaskMap.put(key, findNewDeviceTask);
            }
            findDeviceHandler.sendMessageDelayed(Message.obtain(null, FindDeviceHandler.COUNTDOWN_FIND_NEW_DEVICE, findNewDeviceTask), delay);
        }
    }

    public void startFindNewDeviceByAuthCode(byte normalDeviceId, byte moduleDeviceId, byte[]authCode, long delay, long interval, int repeatCount) {
        if (interval <= 0 || repeatCount <= 0) {
            return;
        }
        synchronized (findNewDeviceTaskMap) {
            int key;
            // A 2-byte auth code replaces the type pair as the key, e.g. {0x0A, 0x0B} gives
            // 0x10A0B. A null code or any other length falls back to the type pair. The 0x10000
            // bit keeps these keys apart from those of startFindNewDevice.
            if (authCode != null && authCode.length == 2){
                key = ((authCode[0] & 0xff) << 8) | (authCode[1] & 0xff);
            } else {
                key = ((normalDeviceId & 0xff) << 8) | (moduleDeviceId & 0xff);
            }
            key |= 0x10000;
            // Restarting with the same key refills the count and cancels the pending round, as for
            // type searches.
            FindNewDeviceTask findNewDeviceTask = findNewDeviceTaskMap.get(key);
            if (findNewDeviceTask != null) {
                findNewDeviceTask.setRepeatCount(repeatCount);
                findDeviceHandler.removeMessages(FindDeviceHandler.COUNTDOWN_FIND_NEW_DEVICE_BY_AUTHCODE, findNewDeviceTask);
            } else {
                findNewDeviceTask = new FindNewDeviceTask(normalDeviceId, moduleDeviceId, authCode, delay, interval, repeatCount);
                findNewDeviceTaskMap.put(key, findNewDeviceTask);
            }
            findDeviceHandler.sendMessageDelayed(Message.obtain(null, FindDeviceHandler.COUNTDOWN_FIND_NEW_DEVICE_BY_AUTHCODE, findNewDeviceTask), delay);
        }
    }

    /**
     * Once the device answers over UDP, the search stops and the heartbeat controller takes over
     * for that MAC.
     */
    private void onDeviceUdpAccessible(long macAddress) {//udp通信畅通
        stopFindOwnedDevice(macAddress);
        HeartBeatController.getInstance().startUdpHeartBeat(macAddress, 5, 5);
    }

    /**
     * A search is restarted only while the local UDP port is bound. Otherwise, broadcasts would
     * have no socket to go through.
     */
    private void onDeviceUdpInaccessible(long macAddress) {//udp通信不畅通
        if (UdpManager.getInstance().isPortBound(WifiProtocol.UDP_PORT)) {
            startFindOwnedDevice(macAddress, 0, DEFAULT_FIND_DEVICE_INTERVAL, DEFAULT_FIND_DEVICE_REPEAT_COUNT);
        }
    }

    /**
     * 监听本地端口
     */
    public void startNetwork() {
        Log.d(TAG,"startNetwork udp bind" + UdpManager.getInstance().isPortBound(WifiProtocol.UDP_PORT));
        // The port is bound only if it is not bound yet, so a repeated call does nothing.
        if (!UdpManager.getInstance().isPortBound(WifiProtocol.UDP_PORT)) {
            UdpManager.getInstance().startListenLocalPort(WifiProtocol.UDP_PORT);//映射本地端口
        }
    }

    public void stopNetwork() {
        UdpManager.getInstance().stopListenLocalPort(WifiProtocol.UDP_PORT);
    }

    /**
     * Events for other local ports are ignored.
     */
    private void onLocalSocketConnected(int localPort) {
        if (localPort != WifiProtocol.UDP_PORT) {
            return;
        }

        synchronized (DEVICE_WORK_LOCK) {
            WifiDevice[] devices = DeviceCollection.getInstance().getDevicesArray();
            for (int i = 0; i < devices.length; i++) {//启动搜索
                // Start times are staggered by 50 ms per device, so the third device (i = 2) first
                // broadcasts at 100 ms. Devices already online over UDP are skipped by
                // startFindOwnedDevice.
                startFindOwnedDevice(devices[i].getMacAddressLong(), i * 50, DEFAULT_FIND_DEVICE_INTERVAL, DEFAULT_FIND_DEVICE_REPEAT_COUNT);
            }
        }
    }

    private void onLocalSocketDisconnected(int localPort) {//网络断开
        if (localPort != WifiProtocol.UDP_PORT) {
            return;
        }

        synchronized (findOwnedDeviceTaskMap) {
            // The keys are copied to an array first because stopFindOwnedDevice removes entries
            // while the loop runs. The nested synchronized on the same map is reentrant.
            Long[] macAddresses = findOwnedDeviceTaskMap.keySet().toArray(new Long[0]);
            for (Long macAddress : macAddresses) {
                stopFindOwnedDevice(macAddress);
            }
        }
    }

    /**
     * 接收公共事件
     * @param commonEvent 广播事件
     */
    @Override
    public void onCommonEventOccurred(CommonEvent commonEvent) {
        // Dispatches on the event's class. Codes not listed in a switch are ignored.
        if (commonEvent instanceof LocalNetworkEvent) {
            LocalNetworkEvent localNetworkEvent = (LocalNetworkEvent) commonEvent;
            int localPort = localNetworkEvent.getLocalPort();

            switch (localNetworkEvent.getNetworkCode()) {
                case LOCAL_SOCKET_CONNECTED:
                    onLocalSocketConnected(localPort);//启动搜索
                    break;
                case LOCAL_SOCKET_DISCONNECTED://网络断开
                    onLocalSocketDisconnected(localPort);
                    break;
            }

        } else if (commonEvent instanceof DeviceConnectionEvent) {
            DeviceConnectionEvent deviceConnectionEvent = (DeviceConnectionEvent) commonEvent;
            long macAddress = deviceConnectionEvent.getMacAddress();

            switch (deviceConnectionEvent.getConnectionCode()) {
                case UDP_ACCESSIBLE:
                    onDeviceUdpAccessible(macAddress);
                    break;
                case UDP_INACCESSIBLE:
                    onDeviceUdpInaccessible(macAddress);
                    break;
            }
        } else if (commonEvent instanceof NewDeviceAddedEvent) {//事件收到为新增设备不为本地新增，则搜索改设备
            NewDeviceAddedEvent newDeviceAddedEvent = (NewDeviceAddedEvent) commonEvent;
            // Devices added as LOCAL_FOUND get no search. Every other add type triggers one, with
            // the defaults.
            switch (newDeviceAddedEvent.getAddType()) {
                case LOCAL_FOUND:
                    return;
            }
            startFindOwnedDevice(newDeviceAddedEvent.getAddedDevice().getMacAddressLong(), 0, DEFAULT_FIND_DEVICE_INTERVAL, DEFAULT_FIND_DEVICE_REPEAT_COUNT);
        } else if (commonEvent instanceof DeviceRemovedEvent) {
            // Both the search and the heartbeat for the removed device are stopped under the lock
            // shared with socket-connect scheduling.
            synchronized (DEVICE_WORK_LOCK) {
                WifiDevice device = ((DeviceRemovedEvent) commonEvent).getRemovedDevice();
                stopFindOwnedDevice(device.getMacAddressLong());//停止搜索
                HeartBeatController.getInstance().stopUdpHeartBeat(device.getMacAddressLong());//停止心跳
            }
        }
    }
}
