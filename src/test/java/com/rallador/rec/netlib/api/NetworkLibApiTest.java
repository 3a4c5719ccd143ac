/*
 * Drives NetworkLibApi end to end against simulated devices: each test sends a command, checks the
 * synchronous CmdCommonSendResult, and then waits for the asynchronous reply that the library
 * hands to its NetworkLibCallback. setUp installs a dynamic proxy as that callback. The proxy
 * records each invoked method's name and first argument in a blocking queue, so the test thread
 * can block in reply() until the library delivers from its own thread. Every test runs between
 * init in setUp and deInit in tearDown.
 */
package com.rallador.rec.netlib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rallador.rec.netlib.param.CmdControlDeviceParameter;
import com.rallador.rec.netlib.param.CmdGetAlarmParameter;
import com.rallador.rec.netlib.param.CmdGetDeviceStatusParameter;
import com.rallador.rec.netlib.param.CmdSetAlarmParameter;
import com.rallador.rec.netlib.result.CmdCommonSendResult;
import com.rallador.rec.netlib.result.CmdDeviceStatusResult;
import com.rallador.rec.netlib.result.CmdGetAlarmResult;
import com.rallador.rec.netlib.result.CmdSetAlarmResult;
import com.rallador.rec.netlib.result.DeviceAlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Commands through NetworkLibApi to the simulated devices (stubs/host/devices.txt), replies through NetworkLibHandler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLibApiTest {

    /**
     * A thread-safe queue, because the proxy adds to it from whatever thread the library calls
     * back on, while reply() polls from the test thread.
     */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    private NetworkLibApi api;

    @Before
    public void setUp() {
        api = NetworkLibApi.getInstance();
        // The callback is installed before init(0), so it is in place before any reply can arrive.
        api.setNetLibCallback((NetworkLibCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NetworkLibCallback.class}, (proxy, method, args) -> {
                    // Only args[0] is kept; every callback these tests expect carries its result
                    // object as the first argument.
                    calls.add(new Object[]{method.getName(), args[0]});
                    // Null is the right return value for the void callback methods.
                    return null;
                }));
        api.init(0);
    }

    @After
    public void tearDown() {
        // Pairs with the init in setUp, so each test starts from its own init.
        api.deInit();
    }

    private Object reply(String callback) throws InterruptedException {
        // Waits up to 5 seconds for the next recorded callback; on a timeout poll gives null and
        // assertNotNull fails. Callbacks come out in arrival order, so a test must consume them in
        // the order the library sends them.
        Object[] call = calls.poll(5, TimeUnit.SECONDS);
        assertNotNull(call);
        assertEquals(callback, call[0]);
        return call[1];
    }

    /**
     * apiId is a parameter so that a test can pass a mismatched id (8, the status query's id) and
     * see the send refused.
     */
    private static CmdControlDeviceParameter setBright(int apiId, String mac, int brightLevel) {
        CmdControlDeviceParameter control = new CmdControlDeviceParameter();
        control.setApiID(apiId);
        control.setApiDescription("setBright");
        control.setMacAddr(mac);
        control.setBrightLevel(brightLevel);
        control.setNeedResend(1);
        return control;
    }

    private static CmdGetDeviceStatusParameter getBright(String mac) {
        CmdGetDeviceStatusParameter query = new CmdGetDeviceStatusParameter();
        // 8 is the id this query needs; wrongApiIdIsRefusedBeforeSending shows that a control
        // command carrying 8 is rejected.
        query.setApiID(8);
        query.setApiDescription("getBright");
        query.setMacAddr(mac);
        return query;
    }

    @Test
    public void socketSwitchedOnReadsBackOn() throws InterruptedException {
        // The send succeeds at once; the device's answer comes back later through
        // onCmdControlDeviceCallback as a CmdDeviceStatusResult holding the level that was just
        // set.
        assertTrue(api.cmdControlDevice(setBright(7, "ACCF23000001", 255)).isResult());
        assertEquals(255, ((CmdDeviceStatusResult) reply("onCmdControlDeviceCallback")).getBrightLevel());

        // A separate status query reads the level back from the simulated device, so this checks
        // more than an echo of the command.
        assertTrue(api.cmdGetDeviceStatus(getBright("ACCF23000001")).isResult());
        CmdDeviceStatusResult status = (CmdDeviceStatusResult) reply("onCmdGetDeviceStatusCallback");
        assertEquals("ACCF23000001", status.getMacAddr());
        assertEquals(255, status.getBrightLevel());
        assertTrue(status.isUdpOnline());
    }

    @Test
    public void timerSetIsListed() throws InterruptedException {
        CmdSetAlarmParameter timer = new CmdSetAlarmParameter();
        timer.setApiID(13);
        timer.setApiDescription("setAlarm");
        timer.setMacAddr("ACCF23000002");
        timer.setPinIndex(1);
        timer.setIndex(255);
        timer.setbActivated(1);
        timer.setRepeat(0x3E);
        timer.setStartHour(7);
        timer.setStartMinute(30);
        timer.setStopHour(8);
        timer.setStopMinute(15);
        assertTrue(api.cmdSetAlarm(timer).isResult());
        // A result of 0 in the reply is the success case for setting a timer.
        assertEquals(0, ((CmdSetAlarmResult) reply("onCmdSetAlarmCallback")).getResult());

        CmdGetAlarmParameter query = new CmdGetAlarmParameter();
        query.setApiID(14);
        query.setApiDescription("getAlarm");
        query.setMacAddr("ACCF23000002");
        query.setPinIndex(1);
        assertTrue(api.cmdGetAlarm(query).isResult());
        // The listing for pin 1 holds exactly the one timer set above, and each of its fields
        // reads back unchanged.
        CmdGetAlarmResult alarms = (CmdGetAlarmResult) reply("onCmdGetAlarmCallback");
        assertEquals(1, alarms.getPinIndex());
        assertEquals(1, alarms.getData().size());
        DeviceAlarmInfo listed = alarms.getData().get(0);
        assertEquals(0x3E, listed.getRepeat());
        assertEquals(1, listed.getbActivated());
        assertEquals(7, listed.getStartHour());
        assertEquals(30, listed.getStartMinute());
        assertEquals(8, listed.getStopHour());
        assertEquals(15, listed.getStopMinute());
    }

    @Test
    public void unknownMacIsNotSentAndGetsNoReply() throws InterruptedException {
        // This MAC is not among the simulated devices, so the send is refused synchronously.
        CmdCommonSendResult sent = api.cmdControlDevice(setBright(7, "ACCF23FFFFFF", 255));

        assertFalse(sent.isResult());
        // 500 ms with nothing queued shows that no callback followed the refused send.
        assertNull(calls.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void wrongApiIdIsRefusedBeforeSending() throws InterruptedException {
        // A control command carrying apiID 8 is refused with the text "apiID error" before
        // anything is sent.
        CmdCommonSendResult sent = api.cmdControlDevice(setBright(8, "ACCF23000006", 255));

        assertFalse(sent.isResult());
        assertEquals("apiID error", sent.getException());
        // A correct status query still reads level 0, which shows the refused command never
        // reached the device.
        assertTrue(api.cmdGetDeviceStatus(getBright("ACCF23000006")).isResult());
        assertEquals(0, ((CmdDeviceStatusResult) reply("onCmdGetDeviceStatusCallback")).getBrightLevel());
    }
}
