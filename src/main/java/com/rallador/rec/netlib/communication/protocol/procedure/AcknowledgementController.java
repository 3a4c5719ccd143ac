/*
 * Matches outgoing commands with their replies, calling each listener back once with either the
 * reply or a timeout. waitForResponse stores a listener under a key built from the device MAC and
 * the sent bytes, and schedules a timeout runnable on this instance's own HandlerThread.
 * receiveResponse builds a key from the incoming bytes, removes the matching listener and its
 * timeout, and calls onResponded. A timeout runnable that fires first removes the same entries and
 * calls onTimeout. Both maps are guarded by the instance monitor, and getInstance keeps one
 * instance per indicator string, each with its own maps and thread.
 */
package com.rallador.rec.netlib.communication.protocol.procedure;

import android.os.Handler;
import android.os.HandlerThread;

import com.rallador.rec.netlib.communication.protocol.extractor.WifiCommandExtractor;

import java.util.HashMap;
import java.util.Map;

/**
 * Listeners and timeouts are keyed by the long produced by WifiCommandExtractor, so a reply
 * reaches a listener only when the request key and response key are equal.
 */
public class AcknowledgementController {

    /** 日志标记 */
    private static final String TAG = AcknowledgementController.class.getSimpleName();

    /** 超时机制处理线程的名称 */
    private static final String HANDLER_THREAD_NAME = AcknowledgementController.class.getCanonicalName() +
            ".HANDLER_THREAD_NAME";

    /** 默认超时时间 */
    public static final int DEFAULT_TIMEOUT = 3000;

    /** 发送的指令关注者 */
    public static final String WIFI_COMMAND_CONCERNED = AcknowledgementController.class.getCanonicalName()
            + ".WIFI_COMMAND_CONCERNED";

    /** 收到的指令关注者 */
    public static final String SERVER_COMMAND_CONCERNED = AcknowledgementController.class.getCanonicalName()
            + ".SERVER_COMMAND_CONCERNED";

    /** 本类唯一实例的集合 */
    private static Map<String, AcknowledgementController> instances = new HashMap<>();

    /** 控制者识别码 */
    private final String controllerTag;

    /** 响应监听器集合 */
    private final Map<Long, OnResponseListener> responseListenerMap;

    /** 超时响应任务集合 */
    private final Map<Long, Runnable> timeoutMap;

    /** 超时处理机制 */
    private final Handler handler;
    
    /**
     * 指令响应监听器
     */
    public interface OnResponseListener {

        /**
         * 得到响应时回调
         * @param	fromTcp
         *          {@code true}-tcp响应<br>
         *          {@code false}-udp响应
         * @param data
         *          指令数据
         */
        void onResponded(boolean fromTcp, byte[] data);

        /**
         * 指令发出后超时未得到响应时回调
         */
        void onTimeout();
    }

    /**
     * 超时处理机制初始化
     */
    private AcknowledgementController(String controllerTag) {
        // Timeout runnables run on this dedicated thread, so onTimeout is called from it rather
        // than from the thread that registered the listener.
        HandlerThread handlerThread = new HandlerThread(HANDLER_THREAD_NAME);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        this.controllerTag = controllerTag;
        responseListenerMap = new HashMap<>();
        timeoutMap = new HashMap<>();
    }

    /**
     * 指令关注者处理机制初始化<br>
     * @param  indicator
     *         {@link #WIFI_COMMAND_CONCERNED}-发出指令<br>
     *         {@link #SERVER_COMMAND_CONCERNED}-接收数据
     * @return 唯一控制类实例
     */
    public static synchronized AcknowledgementController getInstance(String indicator) {
        // Any indicator string gets its own lazily created controller; the static synchronized
        // method stops two threads from creating two controllers for the same indicator.
        AcknowledgementController controller = instances.get(indicator);
        if (controller == null) {
            controller = new AcknowledgementController(indicator);
            instances.put(indicator, controller);
        }
        return controller;
    }

    /**
     * 设置接收指令超时机制
     * @param key
     *        作键值，能区别多设备指令
     * @param timeout
     *        超时时间
     */
    private void setTimeout(final long key, long timeout) {
        // A timeout of zero or less arms nothing, so the listener stays registered until a
        // matching response arrives.
        if (timeout <= 0) {
            return;
        }

        // 设置超时机制
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OnResponseListener listener;
                synchronized (AcknowledgementController.this) {
                    // The identity check lets a stale runnable do nothing: if a response already
                    // removed this entry, or waitForResponse put a newer runnable under the same
                    // key, the map no longer holds this runnable.
                    if (AcknowledgementController.this.timeoutMap.get(key) != this) {
                        return;
                    }
                    AcknowledgementController.this.timeoutMap.remove(key);

                    // 超时回调
                    listener = AcknowledgementController.this.responseListenerMap.remove(key);
                }
                // The listener is taken out under the lock but called after it is released, so
                // onTimeout may call back into this controller without holding its monitor.
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        };
        // 超时线程加入内存回收机制
        timeoutMap.put(key, runnable);
        handler.postDelayed(runnable, timeout);
    }

    /**
     * 局域网中接收到指令后需要获取相应指令<br>
     * 若与发出指令吻合，则认为超时控制失效<br>
     * 因此要取消超时控制机制<br>
     */
    public void receiveResponse(boolean fromTcp, long macAddrLong, byte[] netOutcomeBuffer) {
        // Long.MIN_VALUE is the extractor's "no key" result, and such data is ignored.
        long responseKey = WifiCommandExtractor.extractResponseKey(macAddrLong, netOutcomeBuffer);
        if (responseKey != Long.MIN_VALUE) {
            OnResponseListener listener;
            Runnable runnable;
            synchronized (this) {
                // 收到指令，监听器集合用过的删除
                listener = responseListenerMap.remove(responseKey);

                // 删除响应超时任务
                runnable = listener != null ? timeoutMap.remove(responseKey) : null;
            }
            if (listener != null) {
                // The listener and timeout entries are removed before the callback runs.
                listener.onResponded(fromTcp, netOutcomeBuffer);
                if (runnable != null) {
                    // The runnable is cancelled after the callback; if it has already started, its
                    // identity check fails because the entry is gone.
                    handler.removeCallbacks(runnable);
                }
            }
        }
    }

    /**
     * 等待指令响应
     * @param macAddr
     *        Wi-Fi设备MAC地址
     * @param netIncomeBuffer
     *        指令数据
     * @param timeout
     *        超时时间
     * @param listener
     *        响应监听器
     */
    void waitForResponse(long macAddr, byte[] netIncomeBuffer, long timeout, OnResponseListener listener) {
        // A null listener registers nothing, so no timeout is scheduled either.
        if (listener == null) {
            return;
        }
        long key = WifiCommandExtractor.extractRequestKey(macAddr, netIncomeBuffer);

        if (key != Long.MIN_VALUE) {
            synchronized (this) {
                // Putting under an existing key replaces the earlier listener, and that earlier
                // listener then gets neither callback.
                responseListenerMap.put(key, listener);
                // The previous timeout is cancelled so it cannot fire early and report a timeout
                // to the new listener; setTimeout is called inside this lock because it writes
                // timeoutMap without locking.
                Runnable previous = timeoutMap.remove(key);
                if (previous != null) {
                    handler.removeCallbacks(previous);
                }
                setTimeout(key, timeout);
            }
        }
    }
}
