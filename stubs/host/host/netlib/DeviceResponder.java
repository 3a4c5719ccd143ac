package host.netlib;

import com.rallador.rec.netlib.communication.network.util.NetUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the devices' own UDP side, which the Java stack (communication.*) talks to on port
 * 18530: one socket on 127.0.0.1 answering for every device of SimDevices. Starting it sets the
 * system properties recpro.device.host (127.0.0.1) and recpro.device.port (its port), so every
 * device frame of the app comes here (NetUtil.getDeviceHost/getDevicePort). Answers go to the
 * sender's address:
 * - find (0x23) to all (MAC FF..FF; by auth code, or by type after the app's EspAES step, undone
 *   here with the shared key) or to one MAC: each device on the Wi-Fi whose company code, type and
 *   auth code match (0 in the frame matches any) replies with the response header (flag 0x02, its
 *   MAC, company code, type, auth code) and the body 0x23, IP, MAC;
 * - heartbeat (0x61) to one MAC: 0x61 and the interval, 30 s;
 * - the smartlink datagram, the lines "smartlink", SSID, password (stand-ins MulticastSmartLinker and
 *   SmartLinkWorker): the devices waiting for smartlink join the Wi-Fi, each answering with the
 *   lines "linked", its MAC, its IP.
 */
final class DeviceResponder implements Runnable {
    /** The key the devices share with UdpFindDeviceController's find-by-type step. */
    private static final SecretKeySpec KEY = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES");
    private static final HexFormat HEX = HexFormat.of();

    private final SimDevices devices;
    private final DatagramSocket socket;

    private DeviceResponder(SimDevices devices, DatagramSocket socket) {
        this.devices = devices;
        this.socket = socket;
    }

    static void start(SimDevices devices) throws IOException {
        DeviceResponder responder = new DeviceResponder(devices, new DatagramSocket(0, InetAddress.getLoopbackAddress()));
        Thread thread = new Thread(responder, "simulated devices");
        thread.setDaemon(true);
        thread.start();
        System.setProperty("recpro.device.host", "127.0.0.1");
        System.setProperty("recpro.device.port", String.valueOf(responder.socket.getLocalPort()));
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                for (byte[] reply : answer(Arrays.copyOf(buffer, packet.getLength()))) {
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private List<byte[]> answer(byte[] data) {
        List<byte[]> replies = new ArrayList<>();
        String text = new String(data, StandardCharsets.UTF_8);
        synchronized (devices) {
            if (text.startsWith("smartlink\n")) {
                String[] f = text.split("\n", 3);
                for (SimDevices.Device d : devices.smartLink(f[1], f.length > 2 ? f[2] : "")) {
                    replies.add(("linked\n" + d.mac + "\n" + NetUtil.convertIpAddress(NetUtil.intToIpv4Bytes(d.ip)))
                            .getBytes(StandardCharsets.UTF_8));
                }
                return replies;
            }
            byte[] frame = data.length % 16 == 0 ? decrypt(data) : data;
            if (frame.length < 17 || frame[0] != 1) {
                return replies;
            }
            for (SimDevices.Device d : devices.all()) {
                if (!"sta".equals(d.wifi) || !addressed(d, frame)) {
                    continue;
                }
                if (frame[16] == 0x23) {
                    byte[] body = new byte[11];
                    body[0] = 0x23;
                    System.arraycopy(NetUtil.intToIpv4Bytes(d.ip), 0, body, 1, 4);
                    System.arraycopy(HEX.parseHex(d.mac), 0, body, 5, 6);
                    replies.add(reply(d, frame, body));
                } else if (frame[16] == 0x61) {
                    replies.add(reply(d, frame, new byte[]{0x61, 0, 30}));
                }
            }
        }
        return replies;
    }

    /** The find-by-type frame comes AES-encrypted; anything that does not decrypt is taken as is. */
    private static byte[] decrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return data;
        }
    }

    private static boolean addressed(SimDevices.Device d, byte[] frame) {
        byte[] mac = Arrays.copyOfRange(frame, 2, 8);
        if (!Arrays.equals(mac, new byte[]{-1, -1, -1, -1, -1, -1})) {
            return Arrays.equals(mac, HEX.parseHex(d.mac));
        }
        int company = frame[12] & 0xff, type = frame[13] & 0xff, auth = (frame[14] & 0xff) << 8 | frame[15] & 0xff;
        return (company == 0 || company == HexFormat.fromHexDigits(d.company))
                && (type == 0 || type == HexFormat.fromHexDigits(d.type))
                && (auth == 0 || auth == HexFormat.fromHexDigits(d.auth));
    }

    /** The 16-byte response header ProtocolHeaderParser reads, then the body. */
    private static byte[] reply(SimDevices.Device d, byte[] request, byte[] body) {
        byte[] r = new byte[16 + body.length];
        r[0] = 1;
        r[1] = 0x02;
        System.arraycopy(HEX.parseHex(d.mac), 0, r, 2, 6);
        r[8] = (byte) ((body.length + 7) >>> 8);
        r[9] = (byte) (body.length + 7);
        r[10] = request[10];
        r[11] = request[11];
        r[12] = (byte) HexFormat.fromHexDigits(d.company);
        r[13] = (byte) HexFormat.fromHexDigits(d.type);
        int auth = HexFormat.fromHexDigits(d.auth);
        r[14] = (byte) (auth >>> 8);
        r[15] = (byte) auth;
        System.arraycopy(body, 0, r, 16, body.length);
        return r;
    }
}
