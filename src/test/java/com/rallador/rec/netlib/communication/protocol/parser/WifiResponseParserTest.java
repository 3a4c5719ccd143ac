/*
 * Checks the Wi-Fi frame format from both ends. Frames built by WifiCommandBuilder must parse back
 * through ProtocolHeaderParser. Reply frames given to WifiResponseParser must either post a
 * DeviceConnectionEvent on the shared CommonEventManager or be refused. findReply forges a reply
 * from the builder's own find request: it sets the response flag, rewrites the length byte and
 * appends the IP and MAC, so the forged reply matches the builder's header layout. Each test that
 * needs events registers the listener, and tearDown removes it from the singleton manager.
 */
package com.rallador.rec.netlib.communication.protocol.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rallador.rec.netlib.communication.event.callbacks.CommonEventListener;
import com.rallador.rec.netlib.communication.event.events.CommonEvent;
import com.rallador.rec.netlib.communication.event.events.DeviceConnectionEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.network.util.NetUtil;
import com.rallador.rec.netlib.communication.protocol.WifiDevice;
import com.rallador.rec.netlib.communication.protocol.builder.WifiCommandBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiResponseParserTest {

    /**
     * A 48-bit MAC held in a long; parsing must return exactly this value.
     */
    private static final long MAC = 0xACCF23A1B2C3L;

    private final List<CommonEvent> events = new ArrayList<>();
    /**
     * The method reference is kept in a field, so tearDown removes the same listener instance that
     * the tests added.
     */
    private final CommonEventListener listener = events::add;

    @After
    public void tearDown() {
        CommonEventManager.getInstance().removeTaskCallback(listener);
    }

    /**
     * Only deviceType changes between tests; the company code and auth code set here are the
     * values the header parse is checked against.
     */
    private static WifiDevice device(int deviceType) {
        WifiDevice device = new WifiDevice();
        device.setMacAddressLong(MAC);
        device.setCompanyCode((byte) 2);
        device.setDeviceType((byte) deviceType);
        device.setAuthCode(0xAC51);
        return device;
    }

    /** A device's answer to "find": the request header turned into a response, then IP and MAC. */
    private static byte[] findReply(WifiDevice device, int ip) {
        byte[] request = WifiCommandBuilder.buildFindWifiCommand(device);
        // Grows the frame to 27 bytes, a 16-byte header plus 11 content bytes; the copy keeps the
        // request's bytes and pads the rest with zeros.
        byte[] reply = Arrays.copyOf(request, 16 + 11);
        // Sets 0x02 in byte 1 to mark the frame as a response; the built heartbeat has that bit
        // clear, and its parsed header.response is false.
        reply[1] |= 0x02;
        // Byte 9 becomes 18; the heartbeat shows the rule, since its one content byte gives a
        // contentLength of 8, that is, content bytes plus 7.
        reply[9] = (byte) (11 + 7);
        byte[] ipBytes = NetUtil.intToIpv4Bytes(ip);
        // Byte 16 stays as it came from the request; the IP fills bytes 17 to 20 and the MAC fills
        // bytes 21 to 26, the last of the 27.
        System.arraycopy(ipBytes, 0, reply, 17, 4);
        System.arraycopy(NetUtil.longToMacAddressBytes(MAC), 0, reply, 21, 6);
        return reply;
    }

    @Test
    public void builtHeaderParsesBack() {
        byte[] frame = WifiCommandBuilder.buildHeartBeatCommand(device(0xA1));

        ProtocolHeaderParser.ProtocolHeader header = ProtocolHeaderParser.parseProtocolHeader(frame);

        // 17 bytes is the 16-byte header plus one content byte, and contentLength 8 counts that
        // byte plus 7.
        assertEquals(17, frame.length);
        assertEquals(0x61, frame[16]);
        assertEquals(MAC, header.macAddress);
        assertEquals(2, header.companyCode);
        assertEquals((byte) 0xA1, header.deviceType);
        assertEquals(0xAC51, header.authCode);
        assertEquals(8, header.contentLength);
        assertFalse(header.response);
        // 15 bytes is shorter than the header, so the parser returns null and throws nothing.
        assertNull(ProtocolHeaderParser.parseProtocolHeader(Arrays.copyOf(frame, 15)));
    }

    @Test
    public void findReplyOfKnownTypeReportsDeviceReachable() {
        CommonEventManager.getInstance().addTaskCallback(listener);

        assertTrue(WifiResponseParser.parseNetworkResponse(false, null, findReply(device(0xA3), 0x0201A8C0)));

        // Other kinds of event may be posted as well; only DeviceConnectionEvents are counted, and
        // exactly one is expected.
        assertEquals(1, events.stream().filter(e -> e instanceof DeviceConnectionEvent).count());
        DeviceConnectionEvent event = (DeviceConnectionEvent) events.stream()
                .filter(e -> e instanceof DeviceConnectionEvent).findFirst().get();
        assertEquals(MAC, event.getMacAddress());
        assertEquals(DeviceConnectionEvent.DeviceConnectionCode.UDP_ACCESSIBLE, event.getConnectionCode());
    }

    @Test
    public void findReplyOfOtherTypeOrCutShortIsRefused() {
        CommonEventManager.getInstance().addTaskCallback(listener);
        byte[] reply = findReply(device(0xA3), 0x0201A8C0);

        // The same reply with device type 0x10 is refused, so acceptance depends on the device
        // type.
        assertFalse(WifiResponseParser.parseNetworkResponse(false, null, findReply(device(0x10), 0x0201A8C0)));
        // Dropping the last 3 bytes cuts into the MAC, and the reply is refused.
        assertFalse(WifiResponseParser.parseNetworkResponse(false, null, Arrays.copyOf(reply, reply.length - 3)));
        // Neither refused reply posts any event.
        assertTrue(events.isEmpty());
    }
}
