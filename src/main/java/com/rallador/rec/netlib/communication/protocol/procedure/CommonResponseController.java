/*
 * Moves parsing of received UDP/TCP data off the receiving thread. receiveNetworkResponse wraps
 * the source flag, address and bytes in a ReceiveInfo and queues it on a single HandlerThread,
 * whose handler passes them to WifiResponseParser.parseNetworkResponse. Because one looper serves
 * the queue, responses are parsed one at a time in the order they were queued. The controller is a
 * lazily created singleton.
 */
package com.rallador.rec.netlib.communication.protocol.procedure;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.rallador.rec.netlib.communication.protocol.parser.WifiResponseParser;

import java.net.InetSocketAddress;

/** 共同的指令回应处理机制 */
public class CommonResponseController {

    /** 日志标记 */
    private static final String TAG = "CommonResponseController";

    /** 数据解析线程名称 */
    private static final String PARSE_THREAD_NAME = CommonResponseController.class.getCanonicalName() +
            ".PARSE_THREAD_NAME";

    /** 本类的唯一实例 */
    private static CommonResponseController instance;

    /** 解析线程 */
    private Handler parseHandler;

    /** 初始化指令解析线程 */
    private CommonResponseController() {
        // The thread is started before its looper is taken; HandlerThread.getLooper waits until
        // the looper exists.
        HandlerThread handlerThread = new HandlerThread(PARSE_THREAD_NAME);
        handlerThread.start();
        parseHandler = new ReceiveHandler(handlerThread.getLooper());
    }

    /**
     * 获取控制类唯一实例
     * @return 控制类唯一实例
     */
    public static synchronized CommonResponseController getInstance() {
        // Creation is lazy and guarded by the class lock, so only one parse thread is ever
        // started.
        if (instance == null) {
            instance = new CommonResponseController();
        }
        return instance;
    }

    /**
     * 调用udp/tcp数据的返回
     * @param fromTcp
     *        {@code true}-收自tcp<br>
     *        {@code false}-收自udp
     * @param socketAddress
     *        响应的IP地址和端口号
     * @param data
     *        响应的数据
     */
    public synchronized void receiveNetworkResponse(boolean fromTcp, InetSocketAddress socketAddress, byte[] data) {
        // ReceiveInfo keeps the caller's array reference, so the caller should not overwrite data
        // until the parse thread has handled it.
        parseHandler.sendMessage(Message.obtain(null, ReceiveHandler.PROCESS_NETWORK_MESSAGE,
                new ReceiveInfo(fromTcp, socketAddress, data)));
    }

    /** 接收到的网络数据详情类 */
    private class ReceiveInfo {

        /** 数据来自tcp标记 */
        private boolean fromTcp;

        /** 目标地址 */
        private InetSocketAddress targetAddress;

        /** 网络数据 */
        private byte[] data;

        /**
         * Plain holder that carries the three arguments across threads in Message.obj.
         */
        public ReceiveInfo(boolean fromTcp, InetSocketAddress targetAddress, byte[] data) {
            this.fromTcp = fromTcp;
            this.targetAddress = targetAddress;
            this.data = data;
        }
    }

    /** 数据接收处理机制 */
    private class ReceiveHandler extends Handler {

        /** 消息标记：处理来自网络的数据 */
        public static final int PROCESS_NETWORK_MESSAGE = 1;

        public ReceiveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Only PROCESS_NETWORK_MESSAGE is handled here; any other code goes to the base
            // Handler.
            switch (message.what) {
                case PROCESS_NETWORK_MESSAGE:
                    // 网络数据来源和数据
                    ReceiveInfo receiveInfo = (ReceiveInfo)message.obj;
                    WifiResponseParser.parseNetworkResponse(receiveInfo.fromTcp,
                            receiveInfo.targetAddress, receiveInfo.data);
                    break;
                default:
                    super.handleMessage(message);
            }
        }
    }
}
