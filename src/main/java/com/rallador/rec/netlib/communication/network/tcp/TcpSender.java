/*
 * Queues outgoing byte arrays and writes them to the TLS socket that TcpManager holds for each
 * address. All writes run on one looper thread, so data goes out in the order send was called and
 * callers never block on the network. send checks its arguments and the connection, then posts a
 * SendTask message; SendHandler unpacks it and calls performTask. A failed write sends
 * REMOTE_NETWORK_ERROR, which TcpManager answers by closing that socket.
 */
package com.rallador.rec.netlib.communication.network.tcp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.rallador.rec.netlib.communication.event.events.RemoteNetworkEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.network.util.ByteBitUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpSender {
    private static final String SEND_THREAD_NAME = TcpSender.class.getCanonicalName() + ".SEND_THREAD_NAME";
    private static TcpSender instance = null;
    private Handler sendHandler;

    private static final String TAG = TcpSender.class.getSimpleName();

    private TcpSender() {
        HandlerThread sendHandlerThread = new HandlerThread(SEND_THREAD_NAME);
        sendHandlerThread.start();

        this.sendHandler = new SendHandler(sendHandlerThread.getLooper());
    }

    public static synchronized TcpSender getInstance() {
        if (instance == null) {
            instance = new TcpSender();
        }

        return instance;
    }

    /**
     * The socket is looked up again at write time because it may have been closed between send and
     * this task running. The boolean result is ignored by SendHandler.
     */
    private synchronized boolean performTask(SendTask task) {
        Socket sslSocket = TcpManager.getInstance().getSSLSocket(task.host);
        if (sslSocket == null) {
            return false;
        }

        try {
            OutputStream outputStream = sslSocket.getOutputStream();
            // Writing and then flushing pushes the whole array out before the next queued task
            // starts.
            outputStream.write(task.data);
            outputStream.flush();
            Log.i(TAG, "Server: " + task.host + " data: "
                    + ByteBitUtil.byteArrayToHexString(task.data, true, new int[]{0, 1, 7, 9, 11, 12, 13, 15}));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // The error is sent through the event manager rather than returned, since the original
            // send caller has already been answered.
            CommonEventManager.getInstance().sendResponse(
                    new RemoteNetworkEvent(
                            RemoteNetworkEvent.RemoteNetworkCode.REMOTE_NETWORK_ERROR, task.host));

        }

        return false;
    }

    /**
     * A true result means the data was queued, not written. The result is false for a null
     * address, null or empty data, or an address that is not connected at call time.
     */
    public boolean send(InetSocketAddress hostAddress, byte[] data) {
        if (hostAddress == null || data == null || data.length == 0) {
            return false;
        }

        if (!TcpManager.getInstance().isServerConnected(hostAddress)) {
            return false;
        }

        SendTask task = new SendTask(hostAddress, data);
        // Message.obtain is given no target here; sendHandler.sendMessage sets the target so that
        // SendHandler receives the message.
        Message message = Message.obtain(null, SendHandler.SEND_TCP_DATA, task);
        sendHandler.sendMessage(message);

        return true;
    }

    /**
     * An inner non-static class, so handleMessage can call performTask on the enclosing TcpSender.
     */
    private class SendHandler extends Handler {
        public static final int SEND_TCP_DATA = 1;

        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_TCP_DATA:
                    SendTask sendTask = (SendTask) msg.obj;
                    performTask(sendTask);
                    break;
                default:
                    // Any message code other than SEND_TCP_DATA falls through to the base Handler.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private class SendTask {
        InetSocketAddress host;
        byte[] data;

        public SendTask(InetSocketAddress host, byte[] data) {
            this.host = host;
            this.data = data;
        }
    }
}
