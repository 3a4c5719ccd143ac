/*
 * Adds device-level command byte codes to the WifiProtocol constants. They are grouped into GPIO
 * state, timer, countdown and MAX_ON families, each with set, query and delete codes. The rest
 * cover location, group state, reset, firmware update response, restore and dimming brightness.
 */
package com.rallador.rec.netlib.communication.protocol;

public class DeviceProtocol extends WifiProtocol {
    private static final String TAG = DeviceProtocol.class.getSimpleName();

    /**
     * Codes above 0x7F need the (byte) cast and are stored negative: 0xEE becomes -18 and 0xC2
     * becomes -62. A received byte therefore matches them only when compared as a byte, not
     * against the int literal.
     */
    public static final byte CMD_SERVER_ERROR_EVENT = (byte) 0xEE;
    public static final byte CMD_GPIO_STATE_EVENT = (byte) 0x03;
    public static final byte CMD_SET_GPIO_STATE = (byte) 0x01;
    public static final byte CMD_QUERY_GPIO_STATE = (byte) 0x02;

    public static final byte CMD_QUERY_TIMER = (byte) 0x05;
    public static final byte CMD_SET_TIMER = (byte) 0x04;
    public static final byte CMD_DELETE_TIMER = (byte) 0x06;

    public static final byte CMD_SET_COUNTDOWN = (byte) 0x07;
    public static final byte CMD_QUERY_COUNTDOWN = (byte) 0x08;
    public static final byte CMD_DELETE_COUNTDOWN = (byte) 0x09;

    public static final byte CMD_QUERY_MAX_ON = (byte) 0x0B;
    public static final byte CMD_SET_MAX_ON = (byte) 0x0A;
    public static final byte CMD_DELETE_MAX_ON = (byte) 0x0C;
    public static final byte CMD_QUERY_ELECTRICAL_STATE = (byte) 0x0D;
    public static final byte CMD_SET_DEVICE_LOCATION = (byte) 0x0F;
    public static final byte CMD_QUERY_DEVICE_LOCATION = (byte) 0x10;
    public static final byte CMD_SET_DEVICE_GROUP_STATE = (byte) 0x11;
    public static final byte CMD_QUERY_DEVICE_GROUP_STATE = (byte) 0x12;
    /**
     * Redeclares WifiProtocol's CMD_RESET_SOCKET with the same value, hiding the inherited field.
     */
    public static final byte CMD_RESET_SOCKET = (byte) 0x14;
    public static final byte CMD_FIRMWARE_UPDATE_RESPONSE = (byte) 0x15;
    public static final byte CMD_DEVICE_RESTORE = (byte) 0x16;

    public static final byte CMD_DIMMING_BRIGHTNESS_EVENT = (byte) 0xC2;
    public static final byte CMD_QUERY_DIMMING_BRIGHTNESS = (byte) 0xC4;
    public static final byte CMD_SET_DIMMING_BRIGHTNESS = (byte) 0xC3;


}
