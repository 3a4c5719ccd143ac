package smartconfig;

import android.content.Context;

import com.rallador.rec.netlib.communication.network.util.NetUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an EspTouch-style provisioning task (served by no registry here). It does not hide
 * the settings in packet lengths: like the MulticastSmartLinker stand-in it sends, twice a second
 * for up to 60 s, one datagram with the lines "smartlink", SSID, password (UTF-8) to the devices'
 * address, the settings recpro.device.host / recpro.device.port (NetUtil.getDeviceHost /
 * getDevicePort), which runs and tests point at the simulated devices on 127.0.0.1; with no device
 * host set nothing is sent. Devices that join answer with the lines "linked", MAC, IP. The BSSID
 * and the broadcast option change nothing here.
 */
public class SmartLinkWorker implements SmartLinkHandle {
    private static final long TIMEOUT = 60000;

    private final String ssid;
    private final String password;
    private volatile boolean stopped;

    public SmartLinkWorker(byte[] ssid, byte[] bssid, byte[] password, Context context) {
        this.ssid = new String(ssid, StandardCharsets.UTF_8);
        this.password = password == null ? "" : new String(password, StandardCharsets.UTF_8);
    }

    @Override
    public void setOption(boolean broadcast) {
        // broadcast or multicast: the datagram goes to the devices' address either way
    }

    @Override
    public List start(int expectedCount) {
        List<String> linked = new ArrayList<>();
        byte[] settings = ("smartlink\n" + ssid + "\n" + password).getBytes(StandardCharsets.UTF_8);
        InetAddress host = NetUtil.getDeviceHost();
        long end = System.currentTimeMillis() + TIMEOUT;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(500);
            while (!stopped && System.currentTimeMillis() < end && (expectedCount <= 0 || linked.size() < expectedCount)) {
                if (host != null) {
                    socket.send(new DatagramPacket(settings, settings.length, host, NetUtil.getDevicePort(18530)));
                }
                DatagramPacket answer = new DatagramPacket(new byte[256], 256);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String[] lines = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8).split("\n");
                if (lines.length == 3 && "linked".equals(lines[0]) && !linked.contains(lines[1])) {
                    linked.add(lines[1]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return linked;
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
