/*
 * Stands in for the native networkLib under Robolectric: each JSON command the app hands over is
 * recorded, then carried out against SimDevices while holding the SimDevices lock. It returns at
 * once whether anything was sent. The answers are queued on one daemon thread, and the real
 * object's lum_nativeSendJsonToApp delivers them. Each queued answer remembers the run counter, so
 * newRun makes every answer still pending from an earlier test be dropped. Commands are refused
 * until lum_nativeInit has run on this instance. portTakenByAnotherApp reports through whichever
 * instance was initialized last.
 */
package host.netlib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallador.rec.netlib.api.NetworkLibApi;
import com.rallador.rec.netlib.param.CmdAddDevicesChild;
import com.rallador.rec.netlib.param.CmdAddDevicesParameter;
import com.rallador.rec.netlib.param.CmdControlDeviceParameter;
import com.rallador.rec.netlib.param.CmdDeleteAlarmParameter;
import com.rallador.rec.netlib.param.CmdParseUTCParam;
import com.rallador.rec.netlib.param.CmdSetCountDownParameter;
import com.rallador.rec.netlib.param.CmdSetPIRSensorParam;
import com.rallador.rec.netlib.param.CmdSetSunAlarmParameter;
import com.rallador.rec.netlib.param.CmdSetTimerParameter;
import com.rallador.rec.netlib.result.APInfo;
import com.rallador.rec.netlib.result.CmdAnalysisPushMsgResult;
import com.rallador.rec.netlib.result.CmdCommonResult;
import com.rallador.rec.netlib.result.CmdCommonSendResult;
import com.rallador.rec.netlib.result.CmdDeviceInfoResult;
import com.rallador.rec.netlib.result.CmdDeviceStatusResult;
import com.rallador.rec.netlib.result.CmdExceptionResult;
import com.rallador.rec.netlib.result.CmdFirmwareUpgradeResult;
import com.rallador.rec.netlib.result.CmdGetAlarmResult;
import com.rallador.rec.netlib.result.CmdGetAntiTheftResult;
import com.rallador.rec.netlib.result.CmdGetApListResult;
import com.rallador.rec.netlib.result.CmdGetCountDownResult;
import com.rallador.rec.netlib.result.CmdGetDeviceIpResult;
import com.rallador.rec.netlib.result.CmdGetFirmwareVersionResult;
import com.rallador.rec.netlib.result.CmdGetPIRModeResult;
import com.rallador.rec.netlib.result.CmdGetPIRPanicModeResult;
import com.rallador.rec.netlib.result.CmdGetPIRSensorParamResult;
import com.rallador.rec.netlib.result.CmdGetRouterResult;
import com.rallador.rec.netlib.result.CmdGetSunAlarmOffsetResult;
import com.rallador.rec.netlib.result.CmdOnlineStatusResult;
import com.rallador.rec.netlib.result.CmdQueryCurrentEnergyResult;
import com.rallador.rec.netlib.result.CmdSearchDeviceResult;
import com.rallador.rec.netlib.result.CmdSetPushFlagResult;
import com.rallador.rec.netlib.result.DeviceAlarmInfo;
import com.rallador.rec.netlib.result.DeviceAntiTheftInfo;
import com.rallador.rec.netlib.result.DeviceCountDownInfo;
import com.rallador.rec.netlib.result.PushStatus;
import com.rallador.rec.netlib.result.SunTimerInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import host.netlib.SimDevices.Device;

/**
 * Stand-in for the native library networkLib (System.loadLibrary("networkLib"), which nobody can
 * have): a Robolectric shadow of NetworkLibApi, loaded through src/test/resources/
 * robolectric.properties. It replaces the native side only; NetworkLibApi's Java code and
 * NetworkLibHandler stay real. Each command goes to the simulated devices (SimDevices) on the
 * Wi-Fi; lum_nativePushMsgToSdk returns the CmdCommonSendResult JSON (false, with the reason, when
 * nothing can be sent: library not initialized, no device with that MAC on the Wi-Fi, no energy
 * meter, unreadable push data; no reply follows), and the answers come later on the library's own
 * thread through the real
 * object's lum_nativeSendJsonToApp, with the callback ids NetworkLibHandler switches on and the JSON
 * of the result classes it parses, computed from the device's state. A device that joins the
 * Wi-Fi is reported as found (callback 2). Time conversion (53, 54) answers at once, in the
 * returned string: start hour, stop hour and repeat moved by the whole hours of the time zone.
 * Push data (35, analysisPushMsg) is this stand-in's own format: the comma-separated fields
 * "mac,eventType,eventFlag,eventData1,eventData2,eventTime" (eventTime in seconds since 1970).
 * The library's own settings (phone IP 4, sleep mode 5, ...) are kept as sent, like every command ({@link #lastCommand}); the host makes
 * another app take the library's UDP port with {@link #portTakenByAnotherApp}, which the library reports as
 * exception 0 (callback 30).
 */
@Implements(value = NetworkLibApi.class, isInAndroidSdk = false)
public class ShadowNetworkLibApi {
    /** The library's own thread: every answer comes on it, in order. */
    private static final ScheduledExecutorService LIBRARY_THREAD = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "networkLib");
        thread.setDaemon(true);
        return thread;
    });

    /** Counts the app's runs (the host's tests): what a run left pending on the library's thread is dropped. */
    private static final AtomicInteger RUN = new AtomicInteger();

    /** The last command of each apiID the library was handed; init clears them. */
    private static final Map<Integer, JSONObject> LAST_COMMANDS = new ConcurrentHashMap<>();
    /** The initialized library: it reports exceptions (callback 30). */
    private static volatile ShadowNetworkLibApi running;

    @RealObject
    private NetworkLibApi api;
    private boolean initialized;

    @Implementation
    protected static void __staticInitializer__() {
        // stands in for System.loadLibrary("networkLib")
    }

    @Implementation
    protected void lum_nativeInit(int lumLogLevel) {
        SimDevices devices = SimDevices.get();
        synchronized (devices) {
            initialized = true;
            devices.setJoinListener(d -> reply(2, found(d)));
            LAST_COMMANDS.clear();
            running = this;
        }
    }

    @Implementation
    protected void lum_nativeDeinit() {
        SimDevices devices = SimDevices.get();
        synchronized (devices) {
            initialized = false;
            devices.setJoinListener(null);
            if (running == this) {
                running = null;
            }
        }
    }

    @Implementation
    protected String lum_nativePushMsgToSdk(String msgDeliveredToSDK) {
        JSONObject command = JSON.parseObject(msgDeliveredToSDK);
        int apiId = command.getIntValue("apiID");
        LAST_COMMANDS.put(apiId, command);
        if (apiId == 53 || apiId == 54) {
            return parseTime(command.toJavaObject(CmdParseUTCParam.class), apiId == 53);
        }
        SimDevices devices = SimDevices.get();
        String error;
        synchronized (devices) {
            error = initialized ? command(devices, apiId, command) : "networkLib not initialized";
        }
        CmdCommonSendResult sent = new CmdCommonSendResult();
        sent.setResult(error == null);
        sent.setException(error);
        return JSON.toJSONString(sent);
    }

    /** The last command with this apiID that the app handed to the library, or null. */
    public static JSONObject lastCommand(int apiId) {
        return LAST_COMMANDS.get(apiId);
    }

    /** Carries out one command; returns why nothing was sent, or null. */
    private String command(SimDevices devices, int apiId, JSONObject command) {
        switch (apiId) {
            case 2: // smartlink through the library
                devices.smartLink(command.getString("utf8OfSSID"), command.getString("password"));
                return null;
            case 3: case 4: case 5: case 27: case 29: case 37: case 38: // settings of the library itself
                return null;
            case 23:
                for (Device d : devices.all()) {
                    if ("sta".equals(d.wifi) && !d.locked) {
                        reply(2, found(d));
                    }
                }
                return null;
            case 35:
                return analysePush(command.getString("pushData"));
            case 36: // each device's online state, once the library has looked for it on the network (300 ms)
                for (CmdAddDevicesChild child : command.toJavaObject(CmdAddDevicesParameter.class).getList()) {
                    String address = child.getMacAddr();
                    later(6, JSON.toJSONString(of(new CmdOnlineStatusResult(), 6, devices.find(address), address)), 300);
                }
                return null;
            case 128: {
                Device ap = devices.inApMode();
                CmdGetApListResult result = new CmdGetApListResult();
                result.setApiID(128);
                result.setResult(ap == null ? 1 : 0);
                for (Device d : devices.all()) {
                    if (ap != null && d.ssid != null && result.getApList().stream().noneMatch(i -> i.getApSsid().equals(d.ssid))) {
                        APInfo info = new APInfo();
                        info.setApSsid(d.ssid);
                        info.setApEncrypt(d.password == null || d.password.isEmpty() ? 0 : 1);
                        result.getApList().add(info);
                    }
                }
                reply(128, result);
                return null;
            }
            case 129: { // the device in AP mode takes the settings
                Device ap = devices.inApMode();
                if (ap != null) {
                    ap.ssid = command.getString("apSsid");
                    ap.password = command.getString("apPassword");
                }
                reply(129, result(ap, null, 129, ap == null ? 1 : 0));
                return null;
            }
            case 130: { // ... and joins the Wi-Fi with them
                Device ap = devices.inApMode();
                boolean set = ap != null && ap.ssid != null;
                reply(130, result(ap, null, 130, set ? 0 : 1));
                if (set) {
                    // it restarts as a station and is on the Wi-Fi a moment later
                    schedule(() -> {
                        synchronized (devices) {
                            devices.join(ap);
                        }
                    }, 2, TimeUnit.SECONDS);
                }
                return null;
            }
        }
        String mac = command.getString("macAddr");
        Device d = devices.find(mac);
        if (d == null || !"sta".equals(d.wifi)) {
            return "device " + mac + " not reachable";
        }
        long now = System.currentTimeMillis();
        d.tick(now);
        int pin = command.getIntValue("pinIndex");
        switch (apiId) {
            case 7: {
                CmdControlDeviceParameter control = command.toJavaObject(CmdControlDeviceParameter.class);
                d.control(control);
                reply(7, status(d, mac, 7, pin, control.getFreLevel()));
                return null;
            }
            case 8:
                reply(8, status(d, mac, 8, pin, command.getIntValue("freLevel")));
                return null;
            case 10: case 24:
                d.locked = apiId == 10;
                reply(apiId, result(d, mac, apiId, 0));
                return null;
            case 11: {
                CmdDeviceInfoResult info = of(new CmdDeviceInfoResult(), 11, d, mac);
                info.setDeviceName(d.name);
                info.setSwVersion(d.firmware);
                info.setHwVersion("1.0");
                info.setInfoStatus(d.firmware.equals(devices.latestFirmware) ? "1" : "2");
                for (int i = 0; i < (d.twoWay() ? 2 : 1); i++) {
                    PushStatus push = new PushStatus();
                    push.setPinIndex(i);
                    push.setPushStatus(d.pins[i].push);
                    info.getPushFlag().add(push);
                }
                reply(11, info);
                return null;
            }
            case 12:
                reply(12, of(new CmdOnlineStatusResult(), 12, d, mac));
                return null;
            case 13: case 16: {
                CmdSetTimerParameter timer = command.toJavaObject(CmdSetTimerParameter.class);
                String kind = apiId == 16 ? "theft" : timer.getGroupStatus() == 1 ? "group" : "alarm";
                int limit = apiId == 16 ? 10 : "D5".equals(d.type) ? 20 : 32;
                reply(apiId, result(d, mac, apiId, d.putTimer(kind, timer, limit)));
                return null;
            }
            case 14: {
                CmdGetAlarmResult alarms = of(new CmdGetAlarmResult(), 14, d, mac);
                alarms.setPinIndex(pin);
                for (CmdSetTimerParameter timer : d.timers("alarm", pin)) {
                    alarms.getData().add(copy(timer, DeviceAlarmInfo.class));
                }
                reply(14, alarms);
                return null;
            }
            case 17: {
                CmdGetAntiTheftResult antiTheft = of(new CmdGetAntiTheftResult(), 17, d, mac);
                antiTheft.setPinIndex(pin);
                for (CmdSetTimerParameter timer : d.timers("theft", pin)) {
                    antiTheft.getData().add(copy(timer, DeviceAntiTheftInfo.class));
                }
                reply(17, antiTheft);
                return null;
            }
            case 15: case 18: case 47: {
                List<Integer> indexes = command.toJavaObject(CmdDeleteAlarmParameter.class).getIndex();
                d.timers(apiId == 18 ? "theft" : apiId == 47 ? "group" : "alarm", pin).removeIf(t -> indexes.contains(t.getIndex()));
                reply(apiId, result(d, mac, apiId, 0));
                return null;
            }
            case 19: {
                CmdSetCountDownParameter countDown = command.toJavaObject(CmdSetCountDownParameter.class);
                d.countDowns.put(pin, countDown);
                d.countDownEnds.put(pin, now + countDown.getCountDownTime() * 1000L);
                reply(19, result(d, mac, 19, 0));
                return null;
            }
            case 20: {
                CmdGetCountDownResult countDowns = of(new CmdGetCountDownResult(), 20, d, mac);
                countDowns.setPinIndex(pin);
                CmdSetCountDownParameter countDown = d.countDowns.get(pin);
                if (countDown != null) {
                    DeviceCountDownInfo info = new DeviceCountDownInfo();
                    info.setIndex(countDown.getIndex());
                    info.setBrightLevel(countDown.getBrightLevel());
                    info.setFreLevel(countDown.getFreLevel());
                    info.setRepeat(countDown.getRepeat());
                    info.setbActivated(countDown.getbActivated());
                    info.setCountdownTime((int) ((d.countDownEnds.get(pin) - now + 999) / 1000));
                    countDowns.getData().add(info);
                }
                reply(20, countDowns);
                return null;
            }
            case 21:
                d.countDowns.remove(pin);
                d.countDownEnds.remove(pin);
                reply(21, result(d, mac, 21, 0));
                return null;
            case 22: {
                CmdSetPushFlagResult push = of(new CmdSetPushFlagResult(), 22, d, mac);
                for (int channel : d.channels(pin)) {
                    d.pins[channel].push = command.getIntValue("pushStatus");
                }
                push.setPinIndex(pin);
                push.setPushStatus(command.getIntValue("pushStatus"));
                reply(22, push);
                return null;
            }
            case 25:
                reply(25, result(d, mac, 25, 0));
                d.factoryReset();
                return null;
            case 28: {
                CmdGetDeviceIpResult ip = of(new CmdGetDeviceIpResult(), 28, d, mac);
                ip.setIpAddr(d.ip);
                reply(28, ip);
                return null;
            }
            case 31: {
                if (!"DE".equals(d.type)) {
                    return "device " + mac + " has no energy meter";
                }
                CmdQueryCurrentEnergyResult energy = of(new CmdQueryCurrentEnergyResult(), 31, d, mac);
                double power = d.power(now);
                int voltage = 230 + (int) Math.round(3 * Math.sin(now / 13000.0));
                energy.setPower(Math.round(power * 10) / 10.0);
                energy.setVoltage(voltage);
                energy.setPF(power > 0 ? 0.95 : 0);
                energy.setCurrent(power > 0 ? Math.round(power / voltage / 0.95 * 1000) / 1000.0 : 0);
                energy.setFrequent(50);
                energy.setEnergy(Math.round(d.energyWh) / 1000.0);
                reply(31, energy);
                return null;
            }
            case 32:
                upgrade(devices, d, mac, command.getString("swUrl"));
                return null;
            case 33: {
                CmdGetFirmwareVersionResult version = of(new CmdGetFirmwareVersionResult(), 33, d, mac);
                version.setSwVersion(devices.latestFirmware);
                version.setSwUrl(firmwareUrl(d, devices.latestFirmware));
                reply(33, version);
                return null;
            }
            case 39:
                d.pirMode = command.getIntValue("mode");
                reply(39, result(d, mac, 39, 0));
                reply(9, status(d, mac, 9, 0, 0));
                return null;
            case 40: {
                CmdGetPIRModeResult mode = of(new CmdGetPIRModeResult(), 40, d, mac);
                mode.setMode(d.pirMode);
                reply(40, mode);
                return null;
            }
            case 41:
                d.sensor = command.toJavaObject(CmdSetPIRSensorParam.class);
                reply(41, result(d, mac, 41, 0));
                return null;
            case 42:
                reply(42, of(copy(d.sensor, CmdGetPIRSensorParamResult.class), 42, d, mac));
                return null;
            case 43:
                d.panicMode = command.getIntValue("panicMode");
                reply(43, result(d, mac, 43, 0));
                return null;
            case 44: {
                CmdGetPIRPanicModeResult panic = of(new CmdGetPIRPanicModeResult(), 44, d, mac);
                panic.setPanicMode(d.panicMode);
                reply(44, panic);
                return null;
            }
            case 45:
                d.sunTimers.put(pin, command.toJavaObject(CmdSetSunAlarmParameter.class));
                reply(45, result(d, mac, 45, 0));
                return null;
            case 46: case 55:
                reply(apiId, sunTimer(devices, d, mac, apiId, pin));
                return null;
            case 48:
                d.groupStatus = command.getIntValue("groupStatus");
                return null;
            case 56:
                d.routerCheckTime = command.getIntValue("checkTime");
                reply(56, result(d, mac, 56, 0));
                return null;
            case 57: {
                CmdGetRouterResult router = of(new CmdGetRouterResult(), 57, d, mac);
                router.setCheckTime(d.routerCheckTime);
                reply(57, router);
                return null;
            }
            default:
                return "apiID " + apiId + " unknown";
        }
    }

    /**
     * Another app holds the library's UDP port: the initialized library reports exception 0 (callback 30), the id
     * the app reads as "UDP port bound by another app".
     */
    public static void portTakenByAnotherApp() {
        CmdExceptionResult exception = new CmdExceptionResult();
        exception.setApiID(30);
        exception.setExceptionId(0);
        exception.setExceptionSrting("UDP port bound by another app");
        running.reply(30, exception);
    }

    /** Answers later, on the library's thread, through the real object. */
    private void reply(int callbackId, Object result) {
        later(callbackId, JSON.toJSONString(result), 0);
    }

    private void later(int callbackId, String json, long delayMillis) {
        schedule(() -> ReflectionHelpers.callInstanceMethod(api, "lum_nativeSendJsonToApp",
                ClassParameter.from(int.class, callbackId), ClassParameter.from(String.class, json)), delayMillis, TimeUnit.MILLISECONDS);
    }

    private static void schedule(Runnable work, long delay, TimeUnit unit) {
        int run = RUN.get();
        LIBRARY_THREAD.schedule(() -> {
            if (run == RUN.get()) {
                work.run();
            }
        }, delay, unit);
    }

    /** A new run of the app begins (SimDevices.Reset): answers still pending from the last one never come. */
    static void newRun() {
        RUN.incrementAndGet();
    }

    private static <T extends CmdOnlineStatusResult> T of(T result, int apiId, Device d, String mac) {
        result.setApiID(apiId);
        result.setMacAddr(mac);
        result.setUdpOnline(d != null && "sta".equals(d.wifi));
        result.setbLocked(d != null && d.locked);
        return result;
    }

    private static CmdCommonResult result(Device d, String mac, int apiId, int code) {
        CmdCommonResult result = of(new CmdCommonResult(), apiId, d, mac);
        result.setResult(code);
        return result;
    }

    private static <T> T copy(Object from, Class<T> to) {
        return JSON.parseObject(JSON.toJSONString(from), to);
    }

    private static CmdSearchDeviceResult found(Device d) {
        CmdSearchDeviceResult found = of(new CmdSearchDeviceResult(), 2, d, d.mac);
        found.setDeviceType(d.type);
        found.setChildType(d.child);
        found.setCompanyCode(d.company);
        found.setAuthCode(d.auth);
        return found;
    }

    /** A channel's state as a status reply; D5 answers 3 with its run time and 4 with its direction. */
    private static CmdDeviceStatusResult status(Device d, String mac, int apiId, int pin, int freLevel) {
        CmdDeviceStatusResult status = of(new CmdDeviceStatusResult(), apiId, d, mac);
        SimDevices.Channel channel = d.pins[pin == 1 ? 1 : 0];
        status.setPinIndex(pin);
        status.setBrightLevel(channel.level);
        status.setFreLevel(channel.fre);
        status.setResLevel(channel.res);
        status.setPreLevel1(channel.pre1);
        status.setPreLevel2(channel.pre2);
        if ("D5".equals(d.type)) {
            status.setFreLevel(freLevel);
            status.setBrightLevel(freLevel == 3 ? d.runTime : freLevel == 4 ? d.direction : channel.level);
        } else if ("D4".equals(d.type)) {
            // 255 marks the lamp's state; a report of the PIR mode (9) carries the mode instead
            status.setResLevel(apiId == 9 ? 0 : 255);
            status.setBrightLevel(apiId == 9 ? d.pirMode : channel.level);
        }
        return status;
    }

    private static String firmwareUrl(Device d, String version) {
        return "firmware/" + d.type + "-" + version + ".bin";
    }

    /** Progress reports to 100 %, then 255/255 with the new firmware running; 255/0 for a URL not offered. */
    private void upgrade(SimDevices devices, Device d, String mac, String url) {
        String version = devices.latestFirmware;
        if (!firmwareUrl(d, version).equals(url)) {
            reply(32, upgradeResult(d, mac, 255, 0));
            return;
        }
        for (int percent = 0; percent <= 100; percent += 20) {
            later(32, JSON.toJSONString(upgradeResult(d, mac, 0, percent)), percent * 10L);
        }
        schedule(() -> {
            synchronized (devices) {
                d.firmware = version;
                later(32, JSON.toJSONString(upgradeResult(d, mac, 255, 255)), 0);
            }
        }, 1100, TimeUnit.MILLISECONDS);
    }

    private static CmdFirmwareUpgradeResult upgradeResult(Device d, String mac, int code, int process) {
        CmdFirmwareUpgradeResult result = of(new CmdFirmwareUpgradeResult(), 32, d, mac);
        result.setResult(code);
        result.setProcess(process);
        return result;
    }

    /**
     * The sun timer as set (46), or (55) with today's times where the devices are: the start at
     * sunset and the end at sunrise, each moved by its offset (type 0 before, 1 after), and the
     * sunset hold fields as the end time sunset + hold.
     */
    private static CmdGetSunAlarmOffsetResult sunTimer(SimDevices devices, Device d, String mac, int apiId, int pin) {
        CmdGetSunAlarmOffsetResult result = of(new CmdGetSunAlarmOffsetResult(), apiId, d, mac);
        result.setPinIndex(pin);
        CmdSetSunAlarmParameter sun = d.sunTimers.get(pin);
        if (sun != null) {
            SunTimerInfo info = copy(sun, SunTimerInfo.class);
            if (apiId == 55) {
                int[] times = sunriseSunset(devices.latitude, devices.longitude);
                int sunset = times[1] + (sun.getSunsetOffsetType() == 1 ? 1 : -1) * (sun.getSunsetHour() * 60 + sun.getSunsetMinute());
                int sunrise = times[0] + (sun.getSunriseOffsetType() == 1 ? 1 : -1) * (sun.getSunriseHour() * 60 + sun.getSunriseMinute());
                int end = sunset + sun.getSunsetHoldHour() * 60 + sun.getSunsetHoldMinute();
                info.setSunsetHour(Math.floorMod(sunset, 1440) / 60);
                info.setSunsetMinute(Math.floorMod(sunset, 60));
                info.setSunriseHour(Math.floorMod(sunrise, 1440) / 60);
                info.setSunriseMinute(Math.floorMod(sunrise, 60));
                info.setSunsetHoldHour(Math.floorMod(end, 1440) / 60);
                info.setSunsetHoldMinute(Math.floorMod(end, 60));
            }
            result.getData().add(info);
        }
        return result;
    }

    /** Today's sunrise and sunset in minutes of the local day (declination and hour angle, no equation of time). */
    private static int[] sunriseSunset(double latitude, double longitude) {
        ZoneId zone = TimeZone.getDefault().toZoneId();
        LocalDate day = LocalDate.now(zone);
        double declination = Math.toRadians(-23.44 * Math.cos(2 * Math.PI / 365 * (day.getDayOfYear() + 10)));
        double lat = Math.toRadians(latitude);
        double cosHour = (Math.sin(Math.toRadians(-0.83)) - Math.sin(lat) * Math.sin(declination)) / (Math.cos(lat) * Math.cos(declination));
        double halfDay = 4 * Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHour))));
        double noon = 720 - 4 * longitude + zone.getRules().getOffset(day.atStartOfDay(zone).toInstant()).getTotalSeconds() / 60.0;
        return new int[]{(int) Math.round(noon - halfDay), (int) Math.round(noon + halfDay)};
    }

    /** Hours 255 (not set) stay; a start hour moved across midnight moves the repeat days with it. */
    private static String parseTime(CmdParseUTCParam time, boolean toUtc) {
        int shift = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000 * (toUtc ? -1 : 1);
        if (time.getStartHour() != 255) {
            int start = time.getStartHour() + shift;
            int days = Math.floorDiv(start, 24);
            int week = time.getRepeat() & 0x7f;
            week = days > 0 ? (week << 1 | week >> 6) & 0x7f : days < 0 ? (week >> 1 | (week & 1) << 6) : week;
            time.setStartHour(Math.floorMod(start, 24));
            time.setRepeat(time.getRepeat() & ~0x7f | week);
        }
        if (time.getStopHour() != 255) {
            time.setStopHour(Math.floorMod(time.getStopHour() + shift, 24));
        }
        return JSON.toJSONString(time);
    }

    private String analysePush(String pushData) {
        String[] f = pushData == null ? new String[0] : pushData.split(",");
        try {
            if (f.length != 6) {
                throw new IllegalArgumentException();
            }
            CmdAnalysisPushMsgResult push = new CmdAnalysisPushMsgResult();
            push.setApiID(35);
            push.setMacAddr(f[0]);
            push.setEventType(Integer.parseInt(f[1].trim()));
            push.setEventFlag(Integer.parseInt(f[2].trim()));
            push.setEventData1(Integer.parseInt(f[3].trim()));
            push.setEventData2(Long.parseLong(f[4].trim()));
            push.setEventTime(Long.parseLong(f[5].trim()));
            reply(35, push);
            return null;
        } catch (RuntimeException e) {
            return "push data not readable: " + pushData;
        }
    }
}
