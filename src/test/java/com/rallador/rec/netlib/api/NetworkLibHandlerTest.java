/*
 * Feeds JSON replies straight into NetworkLibHandler's messageReceivedHandler, skipping the
 * network, and checks which NetworkLibCallback method receives which parsed result. The message's
 * what field carries the api id (7 for a control reply, 8 for a status reply in these tests) and
 * its obj carries the JSON text. deliver() idles the looper itself, so the callback has already
 * run when the assertions start.
 */
package com.rallador.rec.netlib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.rallador.rec.netlib.result.CmdDeviceStatusResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLibHandlerTest {

    /**
     * A plain list is enough here, because deliver() runs the queued message before it returns.
     */
    private final List<Object[]> calls = new ArrayList<>();

    private NetworkLibHandler handlerWithRecordingCallback() {
        NetworkLibHandler handler = new NetworkLibHandler();
        handler.setNetLibCallback((NetworkLibCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NetworkLibCallback.class}, (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args[0]});
                    return null;
                }));
        return handler;
    }

    private void deliver(NetworkLibHandler handler, int callbackId, String json) {
        // obtainMessage(what, obj): callbackId chooses the callback route and json travels as the
        // message object.
        handler.messageReceivedHandler.sendMessage(handler.messageReceivedHandler.obtainMessage(callbackId, json));
        // idle() runs the queued message now, so a callback, if any, has been recorded when
        // deliver returns.
        shadowOf(handler.messageReceivedHandler.getLooper()).idle();
    }

    @Test
    public void controlReplyReachesCallbackAsStatusResult() {
        NetworkLibHandler handler = handlerWithRecordingCallback();

        // The MAC keeps its colons; the assertions below show it is passed through unchanged.
        deliver(handler, 7, "{\"apiID\":7,\"macAddr\":\"AC:CF:23:00:00:01\",\"pinIndex\":1,\"brightLevel\":255,\"udpOnline\":true}");

        assertEquals(1, calls.size());
        assertEquals("onCmdControlDeviceCallback", calls.get(0)[0]);
        CmdDeviceStatusResult result = (CmdDeviceStatusResult) calls.get(0)[1];
        assertEquals("AC:CF:23:00:00:01", result.getMacAddr());
        assertEquals(1, result.getPinIndex());
        assertEquals(255, result.getBrightLevel());
        assertTrue(result.isUdpOnline());
    }

    @Test
    public void malformedReplyIsDroppedAndNextOneStillArrives() {
        NetworkLibHandler handler = handlerWithRecordingCallback();

        // Truncated JSON yields no callback, and the handler stays usable, as the next delivery on
        // the same handler shows.
        deliver(handler, 8, "{\"macAddr\":");
        assertTrue(calls.isEmpty());

        // This JSON has no apiID, so the routing to the status callback comes from what = 8 alone.
        deliver(handler, 8, "{\"macAddr\":\"AC:CF:23:00:00:02\",\"brightLevel\":0}");
        assertEquals(1, calls.size());
        assertEquals("onCmdGetDeviceStatusCallback", calls.get(0)[0]);
        assertEquals("AC:CF:23:00:00:02", ((CmdDeviceStatusResult) calls.get(0)[1]).getMacAddr());
    }
}
