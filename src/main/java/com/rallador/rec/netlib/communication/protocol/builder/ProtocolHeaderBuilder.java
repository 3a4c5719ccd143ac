/*
 * Builds the 16-byte header that every command builder shares and copies the caller's payload
 * chunks in after it. The header holds: version 1, encryption flag, six MAC bytes, two length
 * bytes, two sequence bytes, company code, device type and two auth code bytes. The sequence
 * number comes from the device when one is given. Otherwise a static counter under a lock supplies
 * it and wraps below 0x8000. resetPackageIndex sets that counter back to 0.
 */
package com.rallador.rec.netlib.communication.protocol.builder;

import com.rallador.rec.netlib.communication.network.util.NetUtil;
import com.rallador.rec.netlib.communication.protocol.WifiDevice;

/**
 * 协议头构造。
 *
 */
public class ProtocolHeaderBuilder {
    private static final String TAG = "ProtocolHeaderBuilder";

    /**
     * 请求包序号。
     */
    private static int packageIndex = 0;

    /**
     * 请求包序号的控制锁。
     */
    private static final Object packageIndexLock = new Object();
    /**
     * 拼装命令信息。
     *
     * @param device   设备。
     * @param commands 命令内容。
     * @return 返回命令字节信息。
     */
    protected static byte[] assembleCommand(WifiDevice device, byte[]... commands) {
        // Null chunks count as zero length here and are skipped when copying, so callers may pass
        // optional parts as null.
        int len = 0;
        for (byte[] cmd : commands) {
            len += cmd == null ? 0 : cmd.length;
        }
        byte[] buffer = new byte[16 + len];

        // 协议头
        buffer[0] = 1; // 版本(一般是1)
        // With no device, bytes 1 to 7 and 12 to 15 stay zero. Broadcast builders rely on this and
        // overwrite the MAC and codes afterwards.
        if (device != null ) {
            buffer[1] = (byte) (device.isWifiLocked() ? 0x04 : 0x00); // 设备是否加密
            // 设备MAC
            System.arraycopy(NetUtil.longToMacAddressBytes(device.getMacAddressLong()), 0, buffer, 2, 6);
        }

        // 长度(需要包括起始指令)
        int totalLen = len + 7;

        // The length is the payload size plus 7, stored big-endian in bytes 8 and 9. For example,
        // a 4-byte payload gives 11, written as 0x00, 0x0B.
        buffer[8] = (byte) (totalLen >>> 8);
        buffer[9] = (byte) (totalLen);

        int index = 0;
        if (device != null) {
            index = device.getProtocolIndex();
        } else {
            synchronized (packageIndexLock) {
                index = packageIndex;
                // Reading and incrementing happen under one lock, so two threads never get the
                // same number. Modulo 0x8000 wraps 0x7FFF back to 0.
                packageIndex = (packageIndex + 1) % 0x8000;
            }
        }

        buffer[10] = (byte) (index >>> 8);
        buffer[11] = (byte) (index);

        if (device != null) {
            // 公司码
            buffer[12] = device.getCompanyCode();

            // 设备类型
            buffer[13] = device.getDeviceType();

            // 认证码
            int authCode = device.getAuthCode();
            // Only the low 16 bits of the auth code are sent, high byte first.
            buffer[14] = (byte) (authCode >>> 8);
            buffer[15] = (byte) authCode;
        }

        // 协议内容
        for (int i = 0, j = 16; i < commands.length; i++) {
            byte[] cmd = commands[i];
            if (cmd == null) {
                continue;
            }
            // j moves forward from offset 16, so the chunks are laid back to back in argument
            // order.
            System.arraycopy(cmd, 0, buffer, j, cmd.length);
            j += cmd.length;
        }

        return buffer;
    }

    /**
     * 拼装查找设备的命令信息。将6个byte的FF作为目标mac值就可以向局域网广播了。
     *
     * @param device   设备
     * @param commands 命令内容。
     * @return 返回命令字节信息。
     */
    protected static byte[] assembleFindDeviceCommand(WifiDevice device, byte[]... commands) {
        int len = 0;
        for (byte[] cmd : commands) {
            len += cmd == null ? 0 : cmd.length;
        }
        byte[] buffer = new byte[16 + len];

        // 协议头
        buffer[0] = 1; // 类型(一般是1)
        if(device != null) {
        	buffer[1] = (byte) (device.isWifiLocked() ? 0x04 : 0x00); // 设备是否加密
            // 设备MAC
            System.arraycopy(NetUtil.longToMacAddressBytes(device.getMacAddressLong()), 0, buffer, 2, 6);
        }

        // 长度(需要包括起始指令)
        int dataLength = len + 7;

        // This differs from assembleCommand: only the low byte of the length is written, into byte
        // 8, and byte 9 is fixed at zero. For example, a 7-byte payload puts 14 in byte 8.
        buffer[8] = (byte) dataLength;
        buffer[9] = (byte) 0x00;// 长度只写入一个字节
        
        // index
        int index = 0;
        if (device != null) {
            index = device.getProtocolIndex();
        } else {
            synchronized (packageIndexLock) {
                index = packageIndex;
                packageIndex = (packageIndex + 1) % 0x8000;
            }
        }
        buffer[10] = (byte) (index >>> 8);
        buffer[11] = (byte) (index);

        if (device != null) {
        	buffer[12] = device.getCompanyCode();
        	// 设备类型
        	buffer[13] = device.getDeviceType();
        	// 认证码
        	int authCode = device.getAuthCode();
        	buffer[14] = (byte) (authCode >>> 8);
        	buffer[15] = (byte) authCode;
        }

        // 协议内容
        for (int i = 0, j = 16; i < commands.length; i++) {
            byte[] cmd = commands[i];
            if (cmd == null) {
                continue;
            }
            System.arraycopy(cmd, 0, buffer, j, cmd.length);
            j += cmd.length;
        }

        return buffer;
    }

    /**
     * This takes the same lock as the builders, so a reset never lands between another thread's
     * read and increment.
     */
    public static void resetPackageIndex() {
        synchronized (packageIndexLock) {
            packageIndex = 0;
        }
    }
}
