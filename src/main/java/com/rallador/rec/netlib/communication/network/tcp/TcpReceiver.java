/*
 * Reads framed messages from one connected TLS socket on its own thread and passes each complete
 * frame, together with the peer address, to CommonResponseController. Once the input stream is
 * obtained, it sends REMOTE_NETWORK_CONNECTED before the first read. It loops until a read throws,
 * then disconnects the address through TcpManager, but only if the manager still maps that address
 * to this same socket.
 */
package com.rallador.rec.netlib.communication.network.tcp;

import android.util.Log;

import com.rallador.rec.netlib.communication.event.events.RemoteNetworkEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.network.util.LengthFieldBasedFrameDecoder;
import com.rallador.rec.netlib.communication.protocol.procedure.CommonResponseController;
import com.rallador.rec.netlib.util.ByteBitUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteOrder;

import javax.net.ssl.SSLSocket;

public class TcpReceiver implements Runnable {
    private static final int BUFFER_SIZE = 1024;

    private SSLSocket sslSocket = null;

    private static final String TAG = TcpReceiver.class.getSimpleName();

    public TcpReceiver(SSLSocket sslSocket) {
        this.sslSocket = sslSocket;
    }

    @Override
    public void run() {
        // With no socket there is nothing to read, so the thread ends without sending any event.
        if (sslSocket == null) {
            return;
        }

        InputStream inputStream = null;
        try {
            inputStream = sslSocket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "inputStream:" + e.toString());
        }

        // If the stream cannot be obtained, no connected event is sent and the thread ends, while
        // the socket stays registered in TcpManager.
        if (inputStream == null) {
            return;
        }

        CommonEventManager.getInstance().sendResponse(
                new RemoteNetworkEvent(RemoteNetworkEvent.RemoteNetworkCode.REMOTE_NETWORK_CONNECTED,
                        (InetSocketAddress) sslSocket.getRemoteSocketAddress()));

        Log.i(TAG, "start tcp receiver: " + sslSocket.getRemoteSocketAddress());

        // The peer address is read once and reused for every frame and for the final disconnect
        // lookup.
        final InetSocketAddress hostAddress = (InetSocketAddress) sslSocket.getRemoteSocketAddress();

        // The decoder reads big-endian length fields and is built with a 1024-byte buffer size.
        LengthFieldBasedFrameDecoder lengthFieldBasedFrameDecoder = new LengthFieldBasedFrameDecoder(ByteOrder.BIG_ENDIAN,
                BUFFER_SIZE, 8, 2, 0);

        while (true) {
            try {
                // decode blocks on the stream, and any IOException, including one caused by
                // another thread closing the socket, ends the loop.
                lengthFieldBasedFrameDecoder.decode(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "" + e.toString());
                Log.d(TAG, "tcp断开连接--receive_exception");
                // Unless a newer socket now stands for this address, closes it, removes its address
                // and sends REMOTE_NETWORK_DISCONNECTED; the loop then ends along with the thread.
                if (TcpManager.getInstance().getSSLSocket(hostAddress) == sslSocket) {
                    TcpManager.getInstance().disconnectFromServer(hostAddress);
                }
                break;
            }

            byte[] content = lengthFieldBasedFrameDecoder.getFrame();
            // getFrame can return null, in which case nothing is delivered and the loop reads
            // again.
            if (content != null) {
                Log.i(TAG, "content: " +
                        ByteBitUtil.byteArrayToHexString(content, true,
                                new int[]{0, 1, 7, 9, 11, 12, 13, 15}));

                CommonResponseController.getInstance().receiveNetworkResponse(true,
                        hostAddress, content);
            }
        }
    }
}
