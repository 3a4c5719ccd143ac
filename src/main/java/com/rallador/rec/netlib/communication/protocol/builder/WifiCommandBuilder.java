/*
 * Builds WIFI-module packets for discovery (sent to one device or broadcast), heartbeats, joining
 * the work server, locking, info and online queries, upgrade queries and subscriptions. Device
 * builders pass their payload to assembleCommand. Broadcast builders build with no device, then
 * replace the header MAC with all-0xFF bytes and write the company code and device type into bytes
 * 12 and 13 themselves. Packets built without a device take their sequence number from the shared
 * counter in ProtocolHeaderBuilder.
 */
package com.rallador.rec.netlib.communication.protocol.builder;

import android.util.Log;

import com.rallador.rec.netlib.communication.protocol.WifiDevice;
import com.rallador.rec.netlib.communication.protocol.WifiProtocol;

/**
 * 创建与WIFI有关的协议命令。
 *
 */
public class WifiCommandBuilder extends ProtocolHeaderBuilder {
    private static final String TAG = "WifiCommandBuilder";

    /**
     * 所有设备的MAC地址
     */
    protected static final byte[] ALL_DEVICE_MAC_ADDRESS = {-1, -1, -1, -1, -1, -1};

    /**
     * 设备锁定/解锁。
     *
     * @param device 设备。
     * @param lock   是否锁定。
     */
    public static byte[] buildDeviceLockCommand(WifiDevice device, boolean lock) {
        if (device == null) {
            return null;
        }
        byte[] protocol = new byte[]{};
        return assembleCommand(device, protocol);
    }

    /**
     * 查找设备。
     *
     * @param device 设备。
     */
    public static byte[] buildFindWifiCommand(WifiDevice device) {
        if (device == null) {
            return null;
        }
        byte[] command = new byte[]{
                WifiProtocol.CMD_FIND_WIFI_DEVICE,  // 命令码
        };
        return assembleCommand(device, command);
    }

    /**
     * 按认证码广播查找设备。
     *
     * @param macHigh  公司码。
     * @param macLow   设备类型。
     * @param authCode 认证码。
     */
    public static byte[] buildFindWifiCommandByAuthCode(byte macHigh, byte macLow, byte[] authCode) {
        // The payload is the discovery code followed by six zero bytes, seven bytes in all, so the
        // one-byte length in header byte 8 is 14.
        byte[] command = new byte[]{
                WifiProtocol.CMD_FIND_WIFI_DEVICE, //命令码
                0, 0, 0, 0, 0, 0};
        // With a null device, the MAC, code and auth bytes start at zero and are filled in by the
        // lines below.
        byte[] buffer = ProtocolHeaderBuilder.assembleFindDeviceCommand(null, command);
        System.arraycopy(ALL_DEVICE_MAC_ADDRESS, 0, buffer, 2, 6);
        buffer[12] = macHigh;
        buffer[13] = macLow;
        Log.d(TAG, "authCode:" + (authCode == null ? 0 : authCode.length));
        // The auth code is written only when exactly two bytes are given. A null array or any
        // other length leaves bytes 14 and 15 at zero.
        if (authCode != null && authCode.length == 2) {
            buffer[14] = authCode[0];
            buffer[15] = authCode[1];
        }
        return buffer;
    }

    /**
     * 获取工作服务器信息。
     */
    public static byte[] buildGetWorkServerCommand() {
        byte[] protocol = new byte[]{
                WifiProtocol.CMD_GET_WORK_SERVER // 命令码
        };
        // There is no device, so the sequence number comes from the shared counter and the MAC,
        // code and auth fields are all zero.
        return assembleCommand(null, protocol);
    }

    /**
     * 心跳包。
     */
    public static byte[] buildHeartBeatCommand(WifiDevice device) {
        // This builder has no null check. A null device still produces a packet, with a zeroed
        // device header and a sequence number from the shared counter.
        byte[] command = new byte[]{
                WifiProtocol.CMD_HEART_BEAT // 命令码
        };
        return assembleCommand(device, command);
    }

    /**
     * 加入工作服务器。
     *
     * @param name        用户名。
     * @param password    用户密码
     */
    public static byte[] buildJoinWorkServerCommand(String name, String password) {
        // A null name or password returns null rather than throwing.
        if(name == null || password == null) return null;
        byte[] protocol = new byte[]{};
        try {
            byte[] nameBytes = name.getBytes("UTF-8");
            byte[] passwordBytes = password.getBytes("UTF-8");
            byte[] companyBytes = "MYTS".getBytes("UTF-8");
            byte[] command = WifiProtocol.JOIN_WORK_SERVER_CODE;
            // Every field after the command code is a one-byte length followed by UTF-8 bytes, in
            // this order: JOIN_WORK_SERVER_CODE, user name, password, company string.
            protocol = assembleCommand(null, new byte[]{
                    WifiProtocol.CMD_JOIN_WORK_SERVER, // 命令码
                    (byte) command.length},
                    command,
                    new byte[]{(byte) nameBytes.length},           // 用户名
                    nameBytes,
                    new byte[]{(byte) passwordBytes.length},       // 密码
                    passwordBytes,
                    new byte[]{(byte) companyBytes.length},        // 公司码
                    companyBytes
            );
        } catch (Exception e) {
            // getBytes with a named charset declares UnsupportedEncodingException, and any
            // exception here makes the method return null.
            e.printStackTrace();
            return null;
        }
        return protocol;
    }

    /**
     * 锁定设备。
     *
     * @param password 锁密码。
     */
    public static byte[] buildLockDeviceCommand(WifiDevice device, String password) {
        if (device == null) {
            return null;
        }
        // The password follows the lock code and its one-byte length, encoded with the platform
        // default charset.
        byte[] bytes = password.getBytes();
        byte[] protocol = new byte[]{
                WifiProtocol.CMD_DEVICE_LOCK_UNLOCK, // 命令码
                (byte) bytes.length,
        };
        return assembleCommand(device, protocol, bytes);
    }

    /**
     * 获取WIFI设备推荐升级版本信息。
     */
    @Deprecated
    public static byte[] buildQueryLatestWifiFirmwareVersionCommand(WifiDevice device) {
        if (device == null) {
            return null;
        }
        byte[] buffer = new byte[]{
                WifiProtocol.CMD_CHECK_LATEST_WIFI_FIRMWARE_VERSION // 命令码
        };
        return assembleCommand(device, buffer);
    }

    /**
     * 查询WIFI设备信息。
     */
    public static byte[] buildQueryWifiInfoCommand(WifiDevice device) {
        if (device == null) {
            return null;
        }
        byte[] command = new byte[]{
                WifiProtocol.CMD_GET_WIFI_INFO // 命令码
        };
        return assembleCommand(device, command);
    }

    /**
     * 查询WIFI设备是否在线。
     */
    public static byte[] buildQueryWifiOnlineCommand(WifiDevice device) {
        if (device == null) {
            return null;
        }
        byte[] command = new byte[]{
                WifiProtocol.CMD_QUERY_DEVICE_ONLINE // 命令码
        };
        return assembleCommand(device, command);
    }

    /**
     * 查询设备升级信息
     * @param device 设备。
     * @param productId 产品型号。
     */
    public static byte[] buildQueryWifiUpdateVersionCommand(WifiDevice device, String productId) {
        if (device == null) {
            return null;
        }
        byte[] productIdBytes = productId.getBytes();
        byte[] command = new byte[]{};
        byte[] lengthBytes = new byte[]{(byte) productIdBytes.length};
        // The product id goes after a one-byte length prefix holding the low 8 bits of its byte
        // count.
        return assembleCommand(device, command, lengthBytes, productIdBytes);
    }


    /**
     * 订阅模组配置信息 。
     *
     * @param macAddress 需要订阅设备的MAC地址。
     * @param authCodeHigh     公司码。
     * @param authCodeLow      设备类型。
     * @param subscribe  是否订阅
     */
    public static byte[] buildSubscribeWifiConfigCommand(String macAddress,
            byte authCodeHigh, byte authCodeLow, boolean subscribe) {
        if (macAddress == null) {
            return null;
        }
        byte[] protocol = new byte[]{};
        // The payload is the MAC string's characters, not parsed MAC bytes. The header MAC is then
        // replaced with broadcast bytes, and bytes 12 and 13 get the two codes, while auth bytes
        // 14 and 15 stay zero.
        byte[] command = ProtocolHeaderBuilder.assembleCommand(null, protocol, macAddress.getBytes());
        System.arraycopy(ALL_DEVICE_MAC_ADDRESS, 0, command, 2, 6);
        command[12] = authCodeHigh;
        command[13] = authCodeLow;
        return command;
    }


    /**
     * 是否接受WIFI设备事件。
     *
     * @param device    设备。
     * @param subscribe 是否接受。
     */
    public static byte[] buildSubscribeWifiOnlineCommand(WifiDevice device, boolean subscribe) {
        if (device == null) {
            return null;
        }
        byte[] codes = new byte[]{};
        return assembleCommand(device, codes);
    }

    /**
     * 广播查找设备。
     *
     * @param macHigh  公司码。
     * @param macLow   设备类型。
     */
    public static byte[] buildFindWifiCommand(byte macHigh, byte macLow) {
        byte[] command = new byte[]{
                WifiProtocol.CMD_FIND_WIFI_DEVICE,
                0, 0, 0, 0, 0, 0};
        // This sends the same seven-byte broadcast payload as the auth-code variant, but header
        // bytes 14 and 15 stay zero.
        byte[] buffer = ProtocolHeaderBuilder.assembleFindDeviceCommand(null, command);
        System.arraycopy(ALL_DEVICE_MAC_ADDRESS, 0, buffer, 2, 6);
        buffer[12] = macHigh;
        buffer[13] = macLow;
        return buffer;
    }

}
