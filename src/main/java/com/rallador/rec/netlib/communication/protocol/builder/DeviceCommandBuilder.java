/*
 * Builds the payloads for device control commands: countdowns, timers, GPIO and group state,
 * dimming, power, location and socket reset. Each builder packs a DeviceProtocol command code and
 * its argument bytes, then passes the pieces to the inherited assembleCommand, which puts the
 * 16-byte header for the given WifiDevice in front of them. Every builder returns null instead of
 * a packet when the device is null, so callers must check the result before sending. Integer
 * arguments are narrowed with a byte cast, which keeps only their low 8 bits unless a method
 * writes several bytes itself. The class holds no state of its own, and sequence numbers come from
 * the device.
 */
package com.rallador.rec.netlib.communication.protocol.builder;

import com.rallador.rec.netlib.communication.protocol.DeviceProtocol;
import com.rallador.rec.netlib.communication.protocol.WifiDevice;

import java.util.Locale;

/**
 * 创建设备控制相关命令。
 *
 */
public class DeviceCommandBuilder extends ProtocolHeaderBuilder {
    private static final String TAG = "DeviceCommandBuilder";

    /**
     * 删除倒计时。
     *
     * @param device      设备。
     * @param eid         编号。
     * @param isSubscribe 是否订阅。
     * @param subscribeId 订阅号。
     */
    public static byte[] buildDeleteCountdownCommand(WifiDevice device, int eid,
                boolean isSubscribe, int subscribeId) {
        // The header fields all come from the device, so with no device there is nothing to
        // address and the method returns null.
        if (device == null) {
            return null;
        }
        // The payload is four bytes: command code, event id, subscribe flag as 1 or 0, and
        // subscription id. assembleCommand copies them from offset 16, so the finished packet is
        // 20 bytes.
        byte[] protocol = new byte[]{
                DeviceProtocol.CMD_DELETE_COUNTDOWN, // 命令码
                (byte) eid,
                (byte) (isSubscribe ? 0x01 : 0x00),
                (byte)subscribeId
        };
        return assembleCommand(device, protocol);
    }

    /**
     * 删除最大开启时长。
     *
     * @param device   设备。
     */
    public static byte[] buildDeleteMaxOnCommand(WifiDevice device,
                int state, boolean b) {
        if (device == null) {
            return null;
        }
        byte[] protocol2 = new byte[]{};
        return assembleCommand(device, protocol2);
    }

    /**
     * 删除定时。
     *
     * @param device 设备。
     */
    public static byte[] buildDeleteTimerCommand(WifiDevice device,
    		int state, boolean eid, int index) {
        if (device == null) {
            return null;
        }
        // This has the same four-byte shape as the countdown delete: code, state, eid flag, index.
        // For example, state 2, eid true and index 5 give code, 0x02, 0x01, 0x05.
        byte[] protocol = new byte[]{
                DeviceProtocol.CMD_DELETE_TIMER, // 命令码
                (byte) state,
                (byte) (eid ? 0x01 : 0x00),
                (byte)index
        };
        return assembleCommand(device, protocol);
    }

    /**
     * 查询倒计时。
     */
    public static byte[] buildQueryCountdownCommand(WifiDevice device, int eid,
            boolean isSubscribe, int eventId) {
        if (device == null) {
            return null;
        }
        // Only the low byte of eventId is sent. For example, 300 (0x12C) goes out as 0x2C, so ids
        // above 255 cannot be told apart from smaller ones.
        byte[] protocol = new byte[]{
                DeviceProtocol.CMD_QUERY_COUNTDOWN, // 命令码
                (byte) eid,
                (byte) (isSubscribe ? 0x01 : 0x00),
                (byte)eventId
        };
        return assembleCommand(device, protocol);
    }

    /**
     * 查询设备位置。
     */
    public static byte[] buildQueryDeviceLocationCommand(WifiDevice device) {
        if (device == null) {
            return null;
        }
        // The payload is the command code alone, so the packet is 17 bytes and its header length
        // field reads 8.
        byte[] protocol = new byte[]{
                DeviceProtocol.CMD_QUERY_DEVICE_LOCATION, // 命令码
        };
        return assembleCommand(device, protocol);
    }

    /**
     * 查询调光状态
     */
    public static byte[] buildQueryDimmingCommand(WifiDevice device) {
        if (device == null) {
            return null;
        }
        byte[] protocol = new byte[]{DeviceProtocol.CMD_QUERY_DIMMING_BRIGHTNESS}; // 命令码
        return assembleCommand(device, protocol);
    }

    /**
     * 查询电量。
     */
    public static byte[] buildQueryElectricalStateCommand(WifiDevice device) {
        if (device == null) {
            return null;
        }
        byte[] protocol = new byte[]{DeviceProtocol.CMD_QUERY_ELECTRICAL_STATE};
        return assembleCommand(device, protocol);
    }

    /**
     * 查询gpio状态。
     */
    public static byte[] buildQueryGpioStateCommand(WifiDevice device, int eid) {
        if (device == null) {
            return null;
        }
        // The trailing comma adds nothing, so the payload is two bytes: the code and the low byte
        // of eid.
        byte[] protocol = new byte[]{
                DeviceProtocol.CMD_QUERY_GPIO_STATE, // 命令码
                (byte) eid,
        };
        return assembleCommand(device, protocol);
    }

    /**
     * 查询群组状态。
     */
    public static byte[] buildQueryGroupStateCommand(WifiDevice device, int group) {
        if (device == null) {
            return null;
        }
        // As with the GPIO query, group is cut to one byte after the command code.
        byte[] protocol = new byte[]{
                DeviceProtocol.CMD_QUERY_DEVICE_GROUP_STATE, // 命令码
                (byte) group,
        };
        return assembleCommand(device, protocol);
    }

    /**
     * 查询最大开启时长
     */
    public static byte[] buildQueryMaxOnCommand(WifiDevice device,
                int state, boolean b) {
        if (device == null) {
            return null;
        }
        byte[] protocol2 = new byte[]{};
        return assembleCommand(device, protocol2);
    }

    /**
     * 查询定时。
     *
     * @param device      设备。
     * @param timeIndexes 定时编号。
     */
    public static byte[] buildQueryTimerCommand(WifiDevice device,
                int eid, boolean count, int... timeIndexes) {
        // A null index array returns null. An empty varargs call is allowed and gives just the
        // three fixed bytes.
        if (device == null || timeIndexes == null) {
            return null;
        }
        byte[] codes = new byte[]{
                DeviceProtocol.CMD_QUERY_TIMER, // 命令码
                (byte) eid,
                (byte) (count ? 0x01 : 0x00)
        };
        // Each timer index keeps only its low byte. assembleCommand joins codes and then indexes,
        // so indexes 1, 2 and 3 give the payload code, eid, flag, 1, 2, 3.
        byte[] indexes = new byte[timeIndexes.length];
        for (int i = 0; i < timeIndexes.length; i++) {
            indexes[i] = (byte) timeIndexes[i];
        }
        return assembleCommand(device, codes, indexes);
    }

    /**
     * 重置插座。
     */
    public static byte[] buildResetSocketCommand(WifiDevice device) {
        if (device == null) {
            return null;
        }
        byte[] protocol = new byte[]{DeviceProtocol.CMD_RESET_SOCKET}; // 命令码
        return assembleCommand(device, protocol);
    }

    /**
     * 设置倒计时。
     * @param device 设备。
     * @param state 0关/1开。
     * @param runSec 倒计时时间，单位【秒】。
     * @param showLed  灯状态。
     * @param eventType  是否使用事件，true，使用事件通知倒计时到。
     */
    @Deprecated
    public static byte[] buildSetCountdownCommand(WifiDevice device, int state, boolean run120,
                int subscribeId, boolean eventType, boolean showLed, int runSec) {
        if (device == null) {
            return null;
        }
        // After the five flag bytes, the seconds go out big-endian in four bytes. For example,
        // 3600 (0x00000E10) gives 0x00, 0x00, 0x0E, 0x10. The event flag uses bit 7 only (0x80),
        // and the LED byte is either 0xFF or 0x00.
        int seconds = runSec;
        byte[] protocol = new byte[]{
                DeviceProtocol.CMD_SET_COUNTDOWN, // 命令码
                (byte) state,                         // 状态
                (byte) (run120 ? 0x1 : 0x00),
                (byte) subscribeId,                          // 订阅号
                (byte) (eventType ? 0b10000000 : 0),  // 使用事件
                (byte) (showLed ? 0xFF : 0x00),       // 灯
                (byte) (seconds >>> 24),              // 时间
                (byte) (seconds >>> 16),
                (byte) (seconds >>> 8),
                (byte) seconds
        };
        return assembleCommand(device, protocol);
    }

    /**
     * 设置设备定位信息。
     * @param device 设备。
     * @param name       名称。
     * @param latitude   纬度。
     * @param longitude  经度。
     */
    public static byte[] buildSetDeviceLocationCommand(WifiDevice device, String name,
                double latitude, double longitude) {
        if (device == null) {
            return null;
        }
        // 经纬度。
        byte[] nameBytes = name.getBytes();
        byte[] location = String.format(Locale.US, "", latitude, longitude).getBytes();
        // Each length prefix is one byte holding only the low 8 bits of the byte count. The name
        // is encoded with the platform default charset, so a name's byte count can differ from its
        // character count.
        byte[] lengthName = new byte[]{(byte) nameBytes.length};
        byte[] lengthLocation = new byte[]{(byte) location.length};
        // The leading empty array adds no bytes, so the payload is simply name length, name,
        // location length, location, in that order.
        return assembleCommand(device, new byte[]{}, lengthName, nameBytes, lengthLocation, location);
    }

    /**
     * The payload is two bytes: the brightness command code, then the low byte of dimming. For
     * example, 100 gives 0x64.
     */
    public static byte[] buildSetDimmingCommand(WifiDevice device, int dimming) {
        if (device == null) {
            return null;
        }
        byte[] protocol = new byte[]{DeviceProtocol.CMD_SET_DIMMING_BRIGHTNESS, (byte) dimming}; // 命令码
        return assembleCommand(device, protocol);
    }

    /**
     * 设置gpio状态。
     */
    public static byte[] buildSetGpioStateCommand(WifiDevice device, int eid, boolean state) {
        if (device == null) {
            return null;
        }
        byte[] protocol = new byte[]{};
        return assembleCommand(device, protocol);
    }

    /**
     * 设置群组状态。
     */
    public static byte[] buildSetGroupStateCommand(WifiDevice device, int group, boolean state) {
        if (device == null) {
            return null;
        }
        // The state byte is inverted compared with the other flags here: true writes 0x00 and
        // false writes 0x01.
        byte[] protocol = new byte[]{
                DeviceProtocol.CMD_SET_DEVICE_GROUP_STATE, // 命令码
                (byte) group,
                (byte) (state ? 0x00 : 0x01),
        };
        return assembleCommand(device, protocol);
    }

    /**
     * 设置最大开启时长
     */
    public static byte[] buildSetMaxOnCommand(WifiDevice device,
                int state, boolean true120, int totalMinutes) {
        if (device == null) {
            return null;
        }
        byte[] protocol = new byte[]{};
        return assembleCommand(device, protocol);
    }

    /**
     * 设置定时。
     *
     * @param device       设备。
     * @param state        0关/1开。
     * @param everyday     是否每天执行。
     */
    public static byte[] buildSetTimerCommand(WifiDevice device,
        int subscribeId, boolean state, int time, boolean showLed, boolean eventType,
        int hour, boolean everyday, int week1, int week2, int week3,
        boolean week4, int week5, boolean week6, int week7, int week8, int week9) {
        if (device == null) {
            return null;
        }
        // week7 为 0 时后续字段清零
        byte[] protocol = new byte[]{
        		DeviceProtocol.CMD_SET_TIMER,                                 // 命令码
        		(byte) subscribeId,
        		(byte) (state ? 0x01 : 0x00),               // 状态
        		(byte) time,
        		(byte) (showLed ? 0x01 : 0x00),
        		(byte) week1,
        		(byte) ((eventType ? 0x01 : 0x00) | (hour & 0x7F) << 1),
        		(byte) (everyday ? 0b11111111 : 0),    // 周内容
        		(byte) week2,
        		(byte) week3,
        		(byte) week7,
        		(byte) (week7 == 0 ? 0 : (eventType ? 0x01 : 0x00) | (week5 & 0x7F) << 1),
        		(byte) (week7 == 0 || !week6 ? 0 : 0xFF),
        		(byte) (week7 == 0 ? 0 : week8),
        		(byte) (week7 == 0 ? 0 : week9)
        };
        // The payload is 15 bytes including the code. The seventh byte packs eventType into bit 0
        // and the low 7 bits of hour into bits 1 to 7. For example, eventType true and hour 13
        // give 1 | 26 = 0x1B. The twelfth byte packs week5 the same way, and everyday or week6 set
        // a whole byte to 0xFF.
        return assembleCommand(device, protocol);
    }

    /**
     * 接收GPIO状态改变的事件推送
     */
    public static byte[] buildSubscribeGpioEventCommand(WifiDevice device, boolean subscribe) {
        if (device == null) {
            return null;
        }
        byte[] protocol = new byte[] {};
        return assembleCommand(device, protocol);
    }


    /**
     * This overload writes the same six leading bytes as the deprecated one but appends timeBytes
     * unchanged instead of encoding seconds. A null timeBytes is skipped by assembleCommand, which
     * leaves a six-byte payload.
     */
    public static byte[] buildSetCountdownCommand(WifiDevice device, int state, boolean run120,
                int subscribeId, boolean eventType, boolean showLed, byte[] timeBytes) {
        if (device == null) {
            return null;
        }
        byte[] protocol = new byte[]{
                DeviceProtocol.CMD_SET_COUNTDOWN, // 命令码
                (byte) state,                         // 状态
                (byte) (run120 ? 0x1 : 0x00),
                (byte) subscribeId,                          // 订阅号
                (byte) (eventType ? 0b10000000 : 0),  // 使用事件
                (byte) (showLed ? 0xFF : 0x00)        // 灯
        };
        return assembleCommand(device, protocol, timeBytes);
    }

    public static byte[] buildSubscribeGpioEventCommand(WifiDevice device, boolean b, int eid) {
        if (device == null) {
            return null;
        }
        byte[] protocol = new byte[] {};
        return assembleCommand(device, protocol);
    }

    /**
     * The payload starts with eid as two big-endian bytes, for example 0x0102 gives 0x01, 0x02.
     * Then come three blocks, each with a one-byte length prefix: latitude text, longitude text,
     * and a block built by String.format.
     */
    public static byte[] buildSetDeviceLocationCommand(WifiDevice device, int eid,
            String latitude, String longitude, double accuracy, double altitude) {
        if (device == null) {
            return null;
        }
        byte[] protocol = new byte[]{
                (byte)((eid >> 8) & 0xFF),
                (byte)(eid & 0xFF)
        };
        // Latitude and longitude are sent as their text form in the platform default charset, not
        // as binary numbers.
        byte[] latitudeBytes = latitude.getBytes();
        byte[] longitudeBytes = longitude.getBytes();
        byte[] locationBytes = String.format(Locale.US, "", accuracy, altitude).getBytes();
        byte[] lengthLatitude = new byte[]{(byte) latitudeBytes.length};
        byte[] lengthLongitude = new byte[]{(byte) longitudeBytes.length};
        byte[] lengthLocation = new byte[]{(byte) locationBytes.length};
        return assembleCommand(device, new byte[]{},
                protocol, lengthLatitude, latitudeBytes, lengthLongitude, longitudeBytes, lengthLocation, locationBytes);
    }

}
