/*
 * Reads the fixed 16-byte header that starts these packets: version, flag bits, a 6-byte sender
 * MAC, a big-endian content length, protocol index, company code, device type and auth code.
 * parseProtocolHeader returns null when the header or its declared content is cut short, and
 * subclasses read the returned fields directly.
 */
package com.rallador.rec.netlib.communication.protocol.parser;

import android.util.Log;

import com.rallador.rec.netlib.communication.network.util.NetUtil;

import java.util.Arrays;

public class ProtocolHeaderParser {

    private static final String TAG = ProtocolHeaderParser.class.getSimpleName();

    /**
     * Plain holder filled only by parseProtocolHeader; its fields have package access, so
     * WifiResponseParser in the same package reads them directly.
     */
    protected static class ProtocolHeader {

        int contentLength;
        /**
         * 是否是应答
         */
        boolean response;
        /**
         * 设备是否加密
         */
        boolean wifiLocked;
        /**
         * 发送方地址
         */
        long macAddress;
        /**
         * 协议序号
         */
        int protocolIndex;
        /**
         * 公司定义码
         */
        byte companyCode;
        /**
         * 设备型号
         */
        byte deviceType;
        /**
         * 验证码
         */
        int authCode;
    }

    protected static ProtocolHeader parseProtocolHeader(byte[] data) {

        // Sixteen bytes is the whole header, so a packet holding only the header passes and any
        // body check is left to the caller.
        if (data == null || data.length < 16) {
            Log.w(TAG, "Packet header is incomplete.");
            return null;
        }

        // 检验协议版本
        if (data[0] != 1) {
            // A version other than 1 is only logged, and parsing goes on.
            Log.w(TAG, "Wrong Protocol Version.");
        }

        // The length is big-endian in bytes 8 and 9, so 0x00 0x0C gives 12.
        int PACKET_LENGTH = (data[8] & 0xff) << 8 | data[9] & 0xff;

        // The declared length may not exceed the bytes after index 8: for a 20-byte array, 11
        // passes and 12 returns null.
        if (PACKET_LENGTH > data.length - 9) {
            Log.w(TAG, "Packet content is incomplete.");
            return null;
        }

        // 构建协议头基础数据
        ProtocolHeader header = new ProtocolHeader();
        //是否是应答的Wifi指令
        header.response = (data[1] & 0x02) != 0;
        //PACKET_LENGTH报文长度
        header.contentLength = PACKET_LENGTH;
        // 加密阻塞数据标志位
        header.wifiLocked = (data[1] & 0x04) != 0;
        //resMacAddr
        header.macAddress = NetUtil.macAddressBytesToLong(Arrays.copyOfRange(data, 2, 8));
        //resProtocolIndex
        header.protocolIndex = (data[10] & 0xff) << 8 | data[11] & 0xff;
        // 公司码
        header.companyCode = data[12];
        // 类型标识码
        header.deviceType = data[13];
        //验证码
        header.authCode = (data[14] & 0xff) << 8 | data[15] & 0xff;
        return header;
    }
}
