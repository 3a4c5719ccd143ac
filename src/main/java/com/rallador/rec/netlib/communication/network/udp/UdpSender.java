package com.rallador.rec.netlib.communication.network.udp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.rallador.rec.netlib.communication.event.events.LocalNetworkEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.network.util.ByteBitUtil;
import com.rallador.rec.netlib.communication.network.util.NetUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Singleton that queues sends onto one thread, so datagrams go out in the order they were
 * requested.
 */
public class UdpSender {
    private static final String TAG = "UdpSender";
    private static final String SEND_THREAD_NAME = UdpSender.class.getCanonicalName() + ".SEND_THREAD_NAME";
    private static UdpSender instance;
    private Handler sendHandler;

    private class SendHandler extends Handler {
        public static final int SEND_UDP_DATA = 1;

        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            switch (inputMessage.what) {
                case SEND_UDP_DATA:
                    performTask((SendTask) inputMessage.obj);
                    break;
                default:
                    super.handleMessage(inputMessage);
            }
        }
    }

    /**
     * make send task to thread
     */
    private class SendTask {
        InetAddress inetAddress;
        int port;
        byte[] data;
        boolean broadcast;

        public SendTask(InetAddress inetAddress, int port, byte[] data, boolean broadcast) {
            this.inetAddress = inetAddress;
            this.port = port;
            this.data = data;
            this.broadcast = broadcast;
        }
    }

    private UdpSender() {
        HandlerThread sendHandlerThread = new HandlerThread(SEND_THREAD_NAME);
        sendHandlerThread.start();
        sendHandler = new SendHandler(sendHandlerThread.getLooper());
    }

    public static synchronized UdpSender getInstance() {
        if (instance == null) {
            instance = new UdpSender();
        }

        return instance;
    }

    /**
     * make task
     *
     * @param inetAddress the receiver inet address
     * @param port        local port
     * @param data        the send data
     * @return true if success
     */
    private boolean makeTask(InetAddress inetAddress, int port, byte[] data, boolean broadcast) {
        // The port is both the local socket port and the destination port.
        if (port < 0 || port > 65535 || data == null || data.length == 0) {
            return false;
        }

        // Checked again in performTask, because the port may be unbound before the task runs.
        if (!UdpManager.getInstance().isPortBound(port)) {
            return false;
        }

        // A device host set for runs and tests (NetUtil.getDeviceHost) replaces every destination.
        if (NetUtil.getDeviceHost() != null) {
            inetAddress = NetUtil.getDeviceHost();
        } else {
            if (inetAddress == null) {
                return false;
            }
            // Wildcard and loopback destinations are rejected.
            if (inetAddress.isAnyLocalAddress() || inetAddress.isLoopbackAddress()) {
                return false;
            }
        }

        SendTask sendTask = new SendTask(inetAddress, port, data, broadcast);
        //将发送数据的任务post到sendHandlerThread线程中
        sendHandler.sendMessage(Message.obtain(null, SendHandler.SEND_UDP_DATA, sendTask));

        // True means the task was queued, not that it was sent.
        return true;
    }

    /**
     * send the data of the task through the socket bound to its port
     *
     * @param sendTask the send task
     * @return true if success
     */
    private synchronized boolean performTask(SendTask sendTask) {
        // The socket is looked up at send time. If the port was unbound after queueing, the task
        // is dropped.
        DatagramSocket datagramSocket = UdpManager.getInstance().getDatagramSocket(sendTask.port);
        if (datagramSocket == null) {
            return false;
        }

        // The broadcast flag only feeds the log below. UdpManager enables broadcast on every
        // socket it opens.
        DatagramPacket datagramPacket = new DatagramPacket(sendTask.data, sendTask.data.length);

        datagramPacket.setAddress(sendTask.inetAddress);
        // The destination port equals the local port, so peers are expected to listen on the same
        // port number, unless NetUtil.getDevicePort names another one.
        datagramPacket.setPort(NetUtil.getDevicePort(sendTask.port));
        //打印日志
        Log.d(TAG, "\u662f\u5426\u5e7f\u64ad\uff1a" + sendTask.broadcast);
        try {
            // send data
            datagramSocket.send(datagramPacket);
            Log.i(TAG, "IP: " + sendTask.inetAddress.getHostAddress() +
                    " port: " + sendTask.port +
                    " data: " + ByteBitUtil.byteArrayToHexString(sendTask.data, false));
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "Exception\uff1a" + e.toString());

            // This error event makes UdpManager unbind the port in onCommonEventOccurred.
            CommonEventManager.getInstance().sendResponse(new LocalNetworkEvent(LocalNetworkEvent.LocalNetworkCode.LOCAL_SOCKET_ERROR, sendTask.port));
            return false;
        }

        return true;
    }

    /**
     * broadcast the data to the broadcast address of the local network
     *
     * @param localPort the port set when open socket
     * @param data      the data to send
     * @return true if success
     */
    public boolean broadcast(int localPort, byte[] data) {
        return makeTask(UdpManager.getInstance().getBroadcastAddress(), localPort, data, true);
    }

    /**
     * broadcast the data to 255.255.255.255
     *
     * @param localPort the port set when open socket
     * @param data      the data to send
     * @return true if success
     */
    public boolean broadcastAll(int localPort, byte[] data) {
        try {
            // A literal address, so getByName does no lookup.
            return makeTask(InetAddress.getByName("255.255.255.255"), localPort, data, true);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * send the data
     *
     * @param ipv4      ip address
     * @param localPort the port set when open socket
     * @param data      the data to send
     * @return true if success
     */
    public boolean send(int ipv4, int localPort, byte[] data) {
        try {
            return makeTask(NetUtil.intToInetAddress(ipv4), localPort, data, false);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return false;
    }
}
