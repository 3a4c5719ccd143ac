/*
 * Declares Wi-Fi layer constants on top of GeneralProtocol's framing values. These are a
 * manufacturer code, device type bytes, command bytes, a fixed eight-byte join code, a balance
 * server host and TCP port, and a UDP port. DeviceProtocol extends this class to add device-level
 * commands.
 */
package com.rallador.rec.netlib.communication.protocol;

public class WifiProtocol extends GeneralProtocol {
    private static final String TAG = WifiProtocol.class.getSimpleName();

    public static final byte MANUFACTURER_CODE = 0x02;

    /**
     * Values are cast to byte, so 0xD1 is stored as -47; received type bytes must be compared as
     * bytes to match.
     */
    public static final byte DEVICE_TYPE_101 = (byte) 0xD1;
    public static final byte DEVICE_TYPE_102 = (byte) 0xD2;

    public static final byte DEVICE_TYPE_201 = (byte) 0xA1;
    public static final byte DEVICE_TYPE_202 = (byte) 0xA2;
    public static final byte DEVICE_TYPE_203 = (byte) 0xA3;
    public static final byte DEVICE_TYPE_204 = (byte) 0xA4;

    /**
     * WifiDevice.isDimming returns true only for these two type codes.
     */
    public static final byte DEVICE_TYPE_205 = (byte) 0xA5;
    public static final byte DEVICE_TYPE_206 = (byte) 0xA6;

    public static final byte CMD_FIND_WIFI_DEVICE = (byte) 0x23;
    /**
     * Same value as DeviceProtocol.CMD_RESET_SOCKET, which hides this field in that subclass.
     */
    public static final byte CMD_RESET_SOCKET = (byte) 0x14;

    public static final byte CMD_GET_WIFI_INFO = (byte) 0x62;
    public static final byte CMD_WIFI_CONFIG_EVENT = (byte) 0x64;
    public static final byte CMD_WIFI_ONLINE_EVENT = (byte) 0x84;
    public static final byte CMD_QUERY_DEVICE_ONLINE = (byte) 0x83;
    public static final byte CMD_DEVICE_LOCK_UNLOCK = (byte) 0x24;
    public static final byte CMD_HEART_BEAT = (byte) 0x61;
    public static final byte CMD_UPDATE_FIRMWARE = (byte) 0x63;
    public static final byte CMD_GET_WORK_SERVER = (byte) 0x81;
    public static final byte CMD_JOIN_WORK_SERVER = (byte) 0x82;
    public static final byte CMD_SUBSCRIBE_EVENT = (byte) 0x86;
    public static final byte CMD_WIFI_GROUP_EVENT = (byte) 0x88;

    @Deprecated
    public static final byte CMD_CHECK_LATEST_WIFI_FIRMWARE_VERSION = (byte) 0x85;

    public static final byte[] JOIN_WORK_SERVER_CODE = new byte[]{0x00, 0x00, 0x01, 0x5B, (byte) 0x8F, (byte) 0xF1, 0x3B, 0x43};

    public static final String PAYLOAD_BALANCE_SERVER_DOMAIN = "balancer.example";
    public static final int PAYLOAD_BALANCE_SERVER_TCP_PORT = 33491;
    public static final int UDP_PORT = 18530;


}
