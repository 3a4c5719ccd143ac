package host.netlib;

import com.rallador.rec.netlib.param.CmdControlDeviceParameter;
import com.rallador.rec.netlib.param.CmdSetCountDownParameter;
import com.rallador.rec.netlib.param.CmdSetPIRSensorParam;
import com.rallador.rec.netlib.param.CmdSetSunAlarmParameter;
import com.rallador.rec.netlib.param.CmdSetTimerParameter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Stand-in for the devices (sockets, switches, dimmers, bulbs, router restarters): one simulated
 * device set, read from stubs/host/devices.txt (format at its top; the system property
 * recpro.devices names another file). The native-library stand-in (ShadowNetworkLibApi) and the
 * UDP responder (DeviceResponder, started with the set) both reach these devices, so a device found,
 * added and switched is the same device throughout. A device keeps what a device keeps and changes
 * only through the commands it receives; one not on the Wi-Fi answers nothing until smartlink or AP
 * mode hands it the Wi-Fi settings. Callers synchronize on the set.
 */
public final class SimDevices {
    private static SimDevices instance;

    /** One channel (pin 0 or 1): what setBright last set on it, and its push flag. */
    static final class Channel {
        int level, fre, res, pre1, pre2, push;
    }

    /** One device and its state. */
    static final class Device {
        final String mac, type, company, auth, name;
        final int child, ip;
        /** "sta" on the Wi-Fi, "link" waiting for smartlink, "ap" running its own access point. */
        String wifi, ssid, password, firmware;
        boolean locked;
        final Channel[] pins = {new Channel(), new Channel()};
        /** Timer lists by kind and pin: "alarm0", "group1", "theft0" ... */
        final Map<String, List<CmdSetTimerParameter>> timers = new HashMap<>();
        final Map<Integer, CmdSetCountDownParameter> countDowns = new HashMap<>();
        final Map<Integer, Long> countDownEnds = new HashMap<>();
        final Map<Integer, CmdSetSunAlarmParameter> sunTimers = new HashMap<>();
        CmdSetPIRSensorParam sensor;
        int pirMode, panicMode, runTime, direction, routerCheckTime, groupStatus;
        double energyWh;
        long energyAt;

        Device(String[] f, int place) {
            mac = f[0].toUpperCase();
            type = f[1];
            child = Integer.parseInt(f[2]);
            company = f[3];
            auth = f[4];
            firmware = f[6];
            name = type + "-" + mac.substring(8);
            ip = 127 | (100 + place) << 24; // 127.0.0.(100 + place), first octet in the low byte
            factoryReset();
            wifi = f[5];
        }

        /**
         * Everything back to delivery state: off (a lamp off at the full brightness it last had), no
         * timers, unlocked, Wi-Fi settings forgotten.
         */
        void factoryReset() {
            for (int i = 0; i < pins.length; i++) {
                pins[i] = new Channel();
                pins[i].level = flagged() ? 100 : 0;
            }
            timers.clear();
            countDowns.clear();
            countDownEnds.clear();
            sunTimers.clear();
            sensor = new CmdSetPIRSensorParam();
            sensor.setSensorMode(1);
            sensor.setSensorTime(10);
            sensor.setSensorDuration(60);
            sensor.setSensorDusk(128);
            sensor.setSensorLux(300);
            sensor.setSensorSensitivity(128);
            pirMode = panicMode = runTime = direction = 0;
            routerCheckTime = 60;
            groupStatus = 1;
            locked = false;
            wifi = "link";
            ssid = password = null;
            energyWh = 0;
            energyAt = System.currentTimeMillis();
        }

        boolean twoWay() {
            return "D2".equals(type) || "DB".equals(type) || "DD".equals(type) || "A2".equals(type)
                    || "CE".equals(type) && child == 1;
        }

        /** Dimmers, bulbs and the spot light keep on/off in bit 7 of the level. */
        boolean flagged() {
            return "D8".equals(type) || "A3".equals(type) || "D9".equals(type) || "D4".equals(type);
        }

        /** On: bit 7 set, or 255 for the others. */
        boolean isOn(int pin) {
            return flagged() ? (pins[pin].level & 0x80) != 0 : pins[pin].level == 255;
        }

        /** Watts drawn now: 60 W per channel that is on, varying a little. */
        double power(long now) {
            int on = (isOn(0) ? 1 : 0) + (twoWay() && isOn(1) ? 1 : 0);
            return on * 60 * (1 + 0.03 * Math.sin(now / 5000.0));
        }

        /** Counts the energy used up to now and carries out countdowns that have run out. */
        void tick(long now) {
            energyWh += power(now) * (now - energyAt) / 3600000.0;
            energyAt = now;
            for (Integer pin : new ArrayList<>(countDowns.keySet())) {
                if (countDownEnds.get(pin) > now) {
                    continue;
                }
                // the countdown's switch state (D5: its motion in freLevel) takes effect
                CmdSetCountDownParameter countDown = countDowns.remove(pin);
                countDownEnds.remove(pin);
                for (int channel : channels(pin)) {
                    Channel c = pins[channel];
                    if ("D5".equals(type)) {
                        c.fre = countDown.getFreLevel();
                    } else if (flagged()) {
                        c.level = c.level & 0x7f | (countDown.getBrightLevel() != 0 ? 0x80 : 0);
                    } else {
                        c.level = countDown.getBrightLevel();
                    }
                }
            }
        }

        /** Channels a pin index addresses: 15 is both. */
        int[] channels(int pin) {
            return pin == 15 ? new int[]{0, 1} : pin == 1 ? new int[]{1} : new int[]{0};
        }

        void control(CmdControlDeviceParameter p) {
            if ("D5".equals(type) && p.getFreLevel() == 3) {
                runTime = p.getBrightLevel();
            } else if ("D5".equals(type) && p.getFreLevel() == 4) {
                direction = p.getBrightLevel();
            }
            for (int pin : channels(p.getPinIndex())) {
                Channel c = pins[pin];
                c.level = p.getBrightLevel();
                c.fre = p.getFreLevel();
                c.res = p.getResLevel();
                c.pre1 = p.getPreLevel1();
                c.pre2 = p.getPreLevel2();
            }
        }

        List<CmdSetTimerParameter> timers(String kind, int pin) {
            return timers.computeIfAbsent(kind + pin, k -> new ArrayList<>());
        }

        /**
         * Stores a timer under its index, or under the first free one for index 255. Returns the
         * result code: 0 stored, 255 the list is full.
         */
        int putTimer(String kind, CmdSetTimerParameter timer, int limit) {
            List<CmdSetTimerParameter> list = timers(kind, timer.getPinIndex());
            if (timer.getIndex() == 255) {
                int index = 0;
                while (findTimer(list, index) != null) {
                    index++;
                }
                timer.setIndex(index);
            }
            CmdSetTimerParameter old = findTimer(list, timer.getIndex());
            if (old == null && list.size() >= limit) {
                return 255;
            }
            list.remove(old);
            list.add(timer);
            return 0;
        }

        private static CmdSetTimerParameter findTimer(List<CmdSetTimerParameter> list, int index) {
            for (CmdSetTimerParameter t : list) {
                if (t.getIndex() == index) {
                    return t;
                }
            }
            return null;
        }
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** Where the devices are (degrees), for sunrise and sunset. */
    double latitude, longitude;
    /** The newest firmware the set knows. */
    String latestFirmware;
    private Consumer<Device> joinListener;

    /** The device set, read on first use; its UDP responder starts with it. */
    public static synchronized SimDevices get() {
        if (instance == null) {
            instance = new SimDevices();
            instance.load();
            try {
                DeviceResponder.start(instance);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /** Robolectric runs this before each test (META-INF/services): the devices start as the file says. */
    public static final class Reset implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            ShadowNetworkLibApi.newRun();
            synchronized (SimDevices.class) {
                if (instance != null) {
                    instance.load();
                }
            }
        }
    }

    private synchronized void load() {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(System.getProperty("recpro.devices", "stubs/host/devices.txt")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        devices.clear();
        joinListener = null;
        for (String line : lines) {
            String[] f = line.trim().split("\\s+");
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            } else if ("location".equals(f[0])) {
                latitude = Double.parseDouble(f[1]);
                longitude = Double.parseDouble(f[2]);
            } else if ("firmware".equals(f[0])) {
                latestFirmware = f[1];
            } else {
                devices.put(f[0].toUpperCase(), new Device(f, devices.size() + 1));
            }
        }
    }

    /** The device with this MAC (any case, colons or not), or null. */
    Device find(String mac) {
        return mac == null ? null : devices.get(mac.replace(":", "").toUpperCase());
    }

    /** The push flag of a device's channel (1 on, 0 off), as the device keeps it. */
    public synchronized int pushFlag(String mac, int pin) {
        return find(mac).pins[pin].push;
    }

    /** The level a channel (pin 0 or 1) of the device with this MAC was last set to, as tests read it. */
    public synchronized int level(String mac, int pin) {
        return find(mac).pins[pin].level;
    }

    /** Whether the device with this MAC is locked to an account, as tests read it. */
    public synchronized boolean locked(String mac) {
        return find(mac).locked;
    }

    /** Someone at the device presses the button of a channel (pin 0 or 1): it turns on or off. */
    public synchronized void press(String mac, int pin) {
        Channel c = find(mac).pins[pin];
        c.level = c.level == 255 ? 0 : 255;
    }

    /** The group flag setDeviceAddGroup (48) last gave the device with this MAC: 0 in a group, 1 not. */
    public synchronized int groupStatus(String mac) {
        return find(mac).groupStatus;
    }

    List<Device> all() {
        return new ArrayList<>(devices.values());
    }

    /** The device whose access point the phone can join, or null. */
    Device inApMode() {
        for (Device d : devices.values()) {
            if ("ap".equals(d.wifi)) {
                return d;
            }
        }
        return null;
    }

    /** The device's Wi-Fi state and the network it was given, "sta HomeNet", as tests read it. */
    public synchronized String wifi(String mac) {
        Device d = find(mac);
        return d.wifi + (d.ssid == null ? "" : " " + d.ssid);
    }

    /** Hands the Wi-Fi settings to every device waiting for smartlink; returns those that joined. */
    List<Device> smartLink(String ssid, String password) {
        List<Device> joined = new ArrayList<>();
        for (Device d : devices.values()) {
            if ("link".equals(d.wifi)) {
                d.ssid = ssid;
                d.password = password;
                join(d);
                joined.add(d);
            }
        }
        return joined;
    }

    /** The device goes on the Wi-Fi and announces itself to whoever listens. */
    void join(Device d) {
        d.wifi = "sta";
        if (joinListener != null) {
            joinListener.accept(d);
        }
    }

    void setJoinListener(Consumer<Device> listener) {
        joinListener = listener;
    }

    /**
     * What a device keeps for a channel, as tests read it: its timers of a kind ("alarm", "theft", "group"),
     * as "index:repeat:activated:start-stop" by index, its count down and its sun timer (null when none).
     */
    public synchronized List<String> timers(String mac, String kind, int pin) {
        List<String> list = new ArrayList<>();
        List<CmdSetTimerParameter> timers = new ArrayList<>(find(mac).timers(kind, pin));
        timers.sort((a, b) -> a.getIndex() - b.getIndex());
        for (CmdSetTimerParameter t : timers) {
            list.add(t.getIndex() + ":" + t.getRepeat() + ":" + t.getbActivated() + ":" + t.getStartHour() + "."
                    + t.getStartMinute() + "-" + t.getStopHour() + "." + t.getStopMinute());
        }
        return list;
    }

    public synchronized CmdSetCountDownParameter countDown(String mac, int pin) {
        Device d = find(mac);
        d.tick(System.currentTimeMillis());
        return d.countDowns.get(pin);
    }

    public synchronized CmdSetSunAlarmParameter sunTimer(String mac, int pin) {
        return find(mac).sunTimers.get(pin);
    }

    /** Time passes at the device: its count downs run on by the given seconds (and carry out what runs out). */
    public synchronized void pass(String mac, int seconds) {
        Device d = find(mac);
        d.countDownEnds.replaceAll((pin, end) -> end - seconds * 1000L);
        d.tick(System.currentTimeMillis());
    }

    /** For tests: what a channel of the device holds, as {level, fre, res, pre1, pre2}. */
    public static int[] channel(String mac, int pin) {
        SimDevices set = get();
        synchronized (set) {
            Channel c = set.find(mac).pins[pin];
            return new int[]{c.level, c.fre, c.res, c.pre1, c.pre2};
        }
    }

    /** For tests: a spot light's PIR settings, as {mode, panic, sensor mode, lux, sensitivity, duration, dusk, time}. */
    public static int[] pir(String mac) {
        SimDevices set = get();
        synchronized (set) {
            Device d = set.find(mac);
            CmdSetPIRSensorParam s = d.sensor;
            return new int[]{d.pirMode, d.panicMode, s.getSensorMode(), s.getSensorLux(), s.getSensorSensitivity(),
                    s.getSensorDuration(), s.getSensorDusk(), s.getSensorTime()};
        }
    }

    /** For tests: a motor switch's calibration as {run time, direction}, and a router restarter's check interval. */
    public static int[] motor(String mac) {
        SimDevices set = get();
        synchronized (set) {
            Device d = set.find(mac);
            return new int[]{d.runTime, d.direction};
        }
    }

    public static int routerCheckTime(String mac) {
        SimDevices set = get();
        synchronized (set) {
            return set.find(mac).routerCheckTime;
        }
    }
}
