package com.hiflying.smartlink.v7;

import android.content.Context;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.rallador.rec.netlib.communication.network.util.NetUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the HiFlying SmartLink SDK's v7 MulticastSmartLinker (the SDK is served by no
 * registry), with the members SearchDeviceActivity and SearchNewDeviceActivity call. Instead of
 * hiding the Wi-Fi settings in the lengths of multicast packets, start() sends them twice a second,
 * the first time after 2 s (a device takes a while to catch them; the screen that started the
 * smartlink is listening by then), as one datagram, the lines "smartlink", SSID, password (UTF-8),
 * to the devices' address: the settings recpro.device.host / recpro.device.port
 * (NetUtil.getDeviceHost / getDevicePort), which runs and tests point at the simulated devices on
 * 127.0.0.1. With no device host set nothing is sent. A device that joins answers with the lines
 * "linked", its MAC, its IP: onLinked. When the timeout period ends, onCompleted follows if a
 * device linked, else onTimeOut. The mix type (1 v3, 2 v8 encoding) is kept; it does not change
 * the datagram.
 */
public class MulticastSmartLinker {
    private static MulticastSmartLinker instance;

    private int timeoutPeriod = 60000;
    private int mixType = 1;
    private OnSmartLinkListener listener;
    private volatile Thread linking;

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    public void setTimeoutPeriod(int timeoutPeriod) {
        this.timeoutPeriod = timeoutPeriod;
    }

    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    public int getMixType() {
        return mixType;
    }

    public void setMixType(int mixType) {
        this.mixType = mixType;
    }

    public boolean isSmartLinking() {
        return linking != null;
    }

    public synchronized void start(Context context, final String password, final String ssid) throws Exception {
        if (linking != null) {
            throw new IllegalStateException("smartlink already running");
        }
        final long end = System.currentTimeMillis() + timeoutPeriod;
        linking = new Thread(new Runnable() {
            @Override
            public void run() {
                link(ssid, password, end);
            }
        }, "smartlink");
        linking.start();
    }

    public synchronized void stop() {
        Thread thread = linking;
        linking = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void link(String ssid, String password, long end) {
        boolean linked = false;
        byte[] settings = ("smartlink\n" + ssid + "\n" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8);
        InetAddress host = NetUtil.getDeviceHost();
        long first = System.currentTimeMillis() + 2000;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(500);
            while (linking == Thread.currentThread() && System.currentTimeMillis() < end) {
                if (host != null && System.currentTimeMillis() >= first) {
                    socket.send(new DatagramPacket(settings, settings.length, host, NetUtil.getDevicePort(18530)));
                }
                DatagramPacket answer = new DatagramPacket(new byte[256], 256);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String[] lines = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8).split("\n");
                if (lines.length == 3 && "linked".equals(lines[0])) {
                    linked = true;
                    if (listener != null) {
                        listener.onLinked(new SmartLinkedModule(lines[1], lines[2]));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (this) {
            if (linking != Thread.currentThread()) {
                return;
            }
            linking = null;
        }
        if (listener != null) {
            if (linked) {
                listener.onCompleted();
            } else {
                listener.onTimeOut();
            }
        }
    }
}
