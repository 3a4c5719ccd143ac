/*
 * Reads datagrams from one socket in a loop on its own thread and drops those whose source is this
 * device's address. Each other payload, trimmed to its length, goes with its sender's address to
 * CommonResponseController. The loop ends only when receive throws, which happens once UdpManager
 * closes the socket.
 */
package com.rallador.rec.netlib.communication.network.udp;

import android.util.Log;

import com.rallador.rec.netlib.communication.network.util.ByteBitUtil;
import com.rallador.rec.netlib.communication.protocol.procedure.CommonResponseController;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class UdpReceiver implements Runnable {
    private static final String TAG = "UdpReceiver";
    private DatagramSocket datagramSocket;
    private static final int BUFFER_SIZE = 1024;

    /**
     * constructor
     *
     * @param datagramSocket datagram socket to receive data
     */
    public UdpReceiver(DatagramSocket datagramSocket) {
        this.datagramSocket = datagramSocket;
    }

    @Override
    public void run() {
        if (datagramSocket == null) {
            return;
        }
        // One buffer is reused for every packet; datagram bytes past 1024 are discarded by
        // receive.
        byte[] buffer = new byte[BUFFER_SIZE];
        Log.i(TAG, "start udp receiver: " + datagramSocket.getLocalPort());
        while (true) {
            DatagramPacket datagramPacket = new DatagramPacket(buffer, BUFFER_SIZE);
            try {
                // receive data, will block current thread
                datagramSocket.receive(datagramPacket);
            } catch (IOException e) {
                Log.d(TAG,"throwable:"+ e.toString());
                e.printStackTrace();
                // Ends the thread; the socket is not closed here.
                return;
            }
            // skip packets sent by this device
            if (datagramPacket.getAddress().equals(UdpManager.getInstance().getSelfAddress())) {
                continue;
            }
            // The copy matters because the next receive overwrites the shared buffer.
            byte[] responseArray = Arrays.copyOf(buffer, datagramPacket.getLength());
            Log.i(TAG, "IP: " + datagramPacket.getAddress() +
                    " content: " + ByteBitUtil.byteArrayToHexString(responseArray, true, new int[]{0, 1, 7, 9, 11, 12, 13, 15}));
            CommonResponseController.getInstance().receiveNetworkResponse(false, (InetSocketAddress) datagramPacket.getSocketAddress(), responseArray);
        }
    }
}
