/*
 * Checks and dispatches a response packet that arrived over TCP or UDP, after the parent class has
 * parsed its 16-byte header. Byte 16, the command byte, picks the handler. A first switch filters
 * by transport and drops packets from MACs missing from DeviceCollection, except for the commands
 * it lists. A second switch checks the response flag, transport, device type and body length for
 * each command. It then updates DeviceCollection or HeartBeatController, or posts events through
 * CommonEventManager, and every packet that passes the filters is finally reported to the
 * acknowledgement controller with its result.
 */
package com.rallador.rec.netlib.communication.protocol.parser;

import android.util.Log;

import com.rallador.rec.netlib.communication.event.events.DeviceConnectionEvent;
import com.rallador.rec.netlib.communication.event.events.WorkServerEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.network.util.ByteBitUtil;
import com.rallador.rec.netlib.communication.network.util.NetUtil;
import com.rallador.rec.netlib.communication.protocol.DeviceCollection;
import com.rallador.rec.netlib.communication.protocol.WifiDevice;
import com.rallador.rec.netlib.communication.protocol.WifiProtocol;
import com.rallador.rec.netlib.communication.protocol.procedure.AcknowledgementController;
import com.rallador.rec.netlib.communication.protocol.procedure.HeartBeatController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

public class WifiResponseParser extends ProtocolHeaderParser {

    private static final String TAG = WifiResponseParser.class.getSimpleName();

    /**
     * Accepts only company code 2 with a device type byte from -95 to -90 (unsigned 0xA1 to 0xA6);
     * the command handlers that call this reject any other pair.
     */
    private static boolean checkDeviceType(ProtocolHeader header) {
        if ((header.companyCode == 2)) {
            switch (header.deviceType) {
                case -95:
                case -94:
                case -93:
                case -92:
                case -91:
                case -90:
                    return true;
            }
        }

        return false;
    }

    /**
     * Returns true only when a handler accepts the packet; remoteSocketAddress is read only by the
     * TCP heartbeat and join-server handlers.
     */
    public static boolean parseNetworkResponse(boolean tcp, InetSocketAddress remoteSocketAddress, byte[] originData) {

        ProtocolHeader header = ProtocolHeaderParser.parseProtocolHeader(originData);
        // A null header means a short or truncated packet, and a content length of zero is
        // rejected as well.
        if (header == null || header.contentLength <= 0) {
            return false;
        }

        // This check and the two like it below only write debug logs and never change the result;
        // this one guards its own index because the length check comes after it.
        if (originData.length > 16 && ByteBitUtil.byteToHexString(originData[16]).equals("0x24")) {
            Log.d(TAG, "cmd flag init:" + ByteBitUtil.byteToHexString(originData[16]));
        }

        // The header parser accepts exactly 16 bytes, so this makes sure index 16, the command
        // byte, exists before either switch reads it.
        if (originData.length < 16 + 1) {
            return false;
        }

        if (ByteBitUtil.byteToHexString(originData[16]).equals("0x24")) {
            Log.d(TAG, "cmd flag init finish:" + ByteBitUtil.byteToHexString(originData[16]));
        }


        // Over UDP the info, discovery and lock commands pass even from a MAC not yet in
        // DeviceCollection.
        if (!tcp) {
            switch (originData[16]) {
                case WifiProtocol.CMD_GET_WIFI_INFO:
                case WifiProtocol.CMD_FIND_WIFI_DEVICE:
                case WifiProtocol.CMD_DEVICE_LOCK_UNLOCK:
                    break;
                // A reset reply is reported as handled at once, and is reported again after the
                // second switch with that switch's result.
                case WifiProtocol.CMD_RESET_SOCKET:
                    AcknowledgementController.getInstance(AcknowledgementController.WIFI_COMMAND_CONCERNED)
                            .receiveResponse(true, header.macAddress, originData);
                    break;
                // Any other command from an unknown MAC ends here with false, so the
                // acknowledgement controller is not told.
                default:
                    if (DeviceCollection.getInstance().getDevice(header.macAddress) == null)
                        return false;
            }
        } else {
            // The TCP list is different: the work server, heartbeat and numeric codes skip the
            // device lookup, while discovery and info do not.
            switch (originData[16]) {
                case WifiProtocol.CMD_GET_WORK_SERVER:
                case WifiProtocol.CMD_JOIN_WORK_SERVER:
                case -122:
                case -120:
                case WifiProtocol.CMD_DEVICE_LOCK_UNLOCK:
                case WifiProtocol.CMD_HEART_BEAT:
                case 100:
                    break;
                case WifiProtocol.CMD_RESET_SOCKET:
                    AcknowledgementController.getInstance(AcknowledgementController.WIFI_COMMAND_CONCERNED)
                            .receiveResponse(true, header.macAddress, originData);
                    break;
                default:
                    if (DeviceCollection.getInstance().getDevice(header.macAddress) == null)
                        return false;
                    break;
            }
        }

        if (ByteBitUtil.byteToHexString(originData[16]).equals("0x24")) {
            Log.d(TAG, "cmd flag init parse:" + ByteBitUtil.byteToHexString(originData[16]));
        }

        boolean isParsed;

        // messageBody starts at the command byte, so messageBody[i] equals originData[16 + i].
        final byte[] messageBody = Arrays.copyOfRange(originData, 16, originData.length);
        switch (originData[16]) {
            case -120: {
                // This only validates: a TCP response from a supported device is accepted with no
                // further action.
                if (tcp && header.response && checkDeviceType(header)) {

                } else {
                    isParsed = false;
                    break;
                }

                isParsed = true;
                break;
            }

            case 100: {
                // Accepted only as a device-initiated TCP message with the response flag clear; it
                // refreshes the device from header fields with IP 0 and the first flag false,
                // while discovery passes true and the sender IP.
                if (tcp && !header.response && checkDeviceType(header)) {
                    DeviceCollection.getInstance()
                            .refreshDeviceInfo(false, header.macAddress, 0, header.wifiLocked, header.companyCode, header.deviceType, header.authCode);
                } else {
                    isParsed = false;
                    break;
                }
                isParsed = true;
                break;
            }

            case WifiProtocol.CMD_DEVICE_LOCK_UNLOCK: {
                if (header.response && checkDeviceType(header)) {

                } else {
                    isParsed = false;
                    break;
                }
                isParsed = true;
                break;
            }

            // 工作服务器地址
            case WifiProtocol.CMD_GET_WORK_SERVER: {
                // Needs 7 body bytes: the command, a 4-byte IPv4 address at bytes 17 to 20, and a
                // big-endian port at bytes 21 and 22.
                if (tcp && header.response && originData.length >= 16 + 7) {
                    try {
                        final InetAddress address = NetUtil.intToInetAddress(NetUtil.ipv4BytesToInt(Arrays.copyOfRange(
                                originData, 16 + 1, 16 + 5)));
                        // Port bytes 0x1F and 0x90 give 31 * 256 + 144 = 8080.
                        final int port = (originData[16 + 5] & 0xff) << 8 | originData[16 + 6] & 0xff;
                        final InetSocketAddress socketAddress = new InetSocketAddress(address, port);
                        CommonEventManager.getInstance().sendResponse(
                                new WorkServerEvent(WorkServerEvent.WorkServerCode.WORK_SERVER_GOT, socketAddress));
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        isParsed = false;
                        break;
                    }
                } else {
                    isParsed = false;
                    break;
                }
                isParsed = true;
                break;
            }

            // 心跳间隔
            case WifiProtocol.CMD_HEART_BEAT: {
                // TCP replies are accepted from any device type and UDP replies only from
                // supported ones; the interval is big-endian in bytes 17 and 18, so 0x00 0x3C
                // gives 60.
                if ((tcp || checkDeviceType(header)) && header.response && originData.length >= 16 + 3) {
                    int interval = (originData[16 + 1] & 0xff) << 8 | originData[16 + 2] & 0xff;
                    // TCP intervals are keyed by the remote socket and UDP intervals by the sender
                    // MAC from the header.
                    if (tcp) {
                        HeartBeatController.getInstance().confirmTcpInterval(remoteSocketAddress, interval);
                    } else {
                        HeartBeatController.getInstance().confirmUdpInterval(header.macAddress, interval);
                    }
                } else {
                    isParsed = false;
                    break;
                }
                isParsed = true;
                break;
            }

            case WifiProtocol.CMD_FIND_WIFI_DEVICE: {
                // Discovery replies count only over UDP and need 11 body bytes: the command, an
                // IPv4 address at bytes 17 to 20, and a 6-byte MAC at bytes 21 to 26.
                if (tcp || !header.response || !checkDeviceType(header) || originData.length < 16 + 11) {
                    isParsed = false;
                    break;
                }

                // Device Response：
                int senderIP = NetUtil.ipv4BytesToInt(
                        Arrays.copyOfRange(originData, 16 + 1, 16 + 5));
                // The device is keyed by the MAC in the body, not the header's sender MAC, and the
                // first refresh flag is true.
                long macAddressLong = NetUtil.macAddressBytesToLong(
                        Arrays.copyOfRange(originData, 16 + 5, 16 + 11));
                DeviceCollection.getInstance()
                        .refreshDeviceInfo(true, macAddressLong, senderIP, header.wifiLocked, header.companyCode, header.deviceType, header.authCode);

                CommonEventManager.getInstance().sendResponse(
                        new DeviceConnectionEvent(macAddressLong, DeviceConnectionEvent.DeviceConnectionCode.UDP_ACCESSIBLE));
                isParsed = true;
                break;
            }

            case WifiProtocol.CMD_WIFI_ONLINE_EVENT: {
                // 判断报文内容是否完整
                if (!tcp || originData.length < 16 + 3) {
                    isParsed = false;
                    break;
                }
                Log.i(TAG, "receive CMD_WIFI_ONLINE_EVENT: " + ByteBitUtil.byteArrayToHexString(originData, true));

                DeviceConnectionEvent.DeviceConnectionCode code;
                // The status is in byte 18 and byte 17 is skipped; 0x01 means reachable and any
                // other value means unreachable.
                if (originData[16 + 2] == 0x01) {
                    code = DeviceConnectionEvent.DeviceConnectionCode.TCP_ACCESSIBLE;
                } else {
                    code = DeviceConnectionEvent.DeviceConnectionCode.TCP_INACCESSIBLE;
                }
                CommonEventManager.getInstance().sendResponse(new DeviceConnectionEvent(header.macAddress, code));
                isParsed = true;
                break;
            }

            case WifiProtocol.CMD_QUERY_DEVICE_ONLINE: {
                // Here the status comes right after the command, at byte 17, under the same 0x01
                // rule.
                if (tcp && header.response && checkDeviceType(header) && originData.length >= 16 + 2) {
                    boolean accessible = originData[16 + 1] == 0x01;
                    CommonEventManager.getInstance().sendResponse(
                            new DeviceConnectionEvent(header.macAddress,
                                    accessible ? DeviceConnectionEvent.DeviceConnectionCode.TCP_ACCESSIBLE
                                            : DeviceConnectionEvent.DeviceConnectionCode.TCP_INACCESSIBLE));
                } else {
                    isParsed = false;
                    break;
                }
                isParsed = true;
                break;
            }

            case WifiProtocol.CMD_JOIN_WORK_SERVER: {
                if (tcp && header.response) {
                    // The event carries the socket the reply came from, not an address read from
                    // the body.
                    CommonEventManager.getInstance().sendResponse(new WorkServerEvent(
                            WorkServerEvent.WorkServerCode.WORK_SERVER_JOINED, remoteSocketAddress));
                } else {
                    isParsed = false;
                    break;
                }
                isParsed = true;
                break;
            }

            // 最新固件版本及地址
            case WifiProtocol.CMD_CHECK_LATEST_WIFI_FIRMWARE_VERSION: {
                if (tcp && header.response && checkDeviceType(header)) {
                    final WifiDevice device = DeviceCollection.getInstance().getDevice(header.macAddress);
                    // The body holds two length-prefixed strings: messageBody[1] is the version
                    // length n, the URL length is at 2+n, and with n = 3 and a URL length of 10
                    // the version spans 2 to 4, the URL length sits at 5 and the URL spans 6 to
                    // 15.
                    if (messageBody.length < 2) {
                        isParsed = false;
                        break;
                    }
                    if (messageBody.length < 2 + (messageBody[1] & 0xff)) {
                        isParsed = false;
                        break;
                    }
                    // The version is stored before the URL part is checked, so a body cut off
                    // after the version still updates it yet returns false.
                    device.setLatestFirmwareVersion(new String(Arrays.copyOfRange(
                            messageBody, 2, 2 + (messageBody[1] & 0xff))));
                    if (messageBody.length < 2 + (messageBody[1] & 0xff) + 1) {
                        isParsed = false;
                        break;
                    }
                    if (messageBody.length < 2 + (messageBody[1] & 0xff) + 1 + (messageBody[2 + (messageBody[1] & 0xff)] & 0xff)) {
                        isParsed = false;
                        break;
                    }
                    device.setLatestFirmwareUrl(new String(Arrays.copyOfRange(
                            messageBody, 2 + (messageBody[1] & 0xff) + 1,
                            2 + (messageBody[1] & 0xff) + 1 + (messageBody[2 + (messageBody[1] & 0xff)] & 0xff))));
                } else {
                    isParsed = false;
                    break;
                }
                isParsed = true;
                break;
            }

            case -122: {
                // Accepted when a supported device answers over TCP with at least one byte after
                // the command.
                if (tcp && header.response && checkDeviceType(header) && originData.length >= 16 + 2) {
                    final byte result = originData[16 + 1];
                } else {
                    isParsed = false;
                    break;
                }
                isParsed = true;
                break;
            }

            // 软件版本：跳过第一个字段，取第二个字段
            case WifiProtocol.CMD_GET_WIFI_INFO: {
                if (header.response && checkDeviceType(header)) {
                    final WifiDevice device = DeviceCollection.getInstance().getDevice(header.macAddress);

                    if (device == null || messageBody.length < 2) {
                        isParsed = false;
                        break;
                    }
                    // The first length-prefixed field is skipped: with messageBody[1] = 4 the
                    // offset is 6, the version length is read at 6, and the version runs from 7 up
                    // to end.
                    int offset = 2 + (messageBody[1] & 0xff);
                    if (messageBody.length < offset + 1) {
                        isParsed = false;
                        break;
                    }
                    int end = offset + 1 + (messageBody[offset] & 0xff);
                    if (messageBody.length < end) {
                        isParsed = false;
                        break;
                    }
                    device.setSoftwareVersion(new String(Arrays.copyOfRange(messageBody, offset + 1, end)));
                } else {
                    isParsed = false;
                    break;
                }
                isParsed = true;
                break;
            }

            // Commands with no handler here, including any let through by the first switch, are
            // reported as not parsed.
            default: {
                final byte[] dataBody = Arrays.copyOfRange(originData, 16, originData.length);
                final WifiDevice device = DeviceCollection.getInstance().getDevice(header.macAddress);
                isParsed = false;
            }
        }
        // Each packet that passed the early returns ends here, so the controller gets its result
        // keyed by the sender MAC whether parsing worked or not.
        AcknowledgementController.getInstance(AcknowledgementController.WIFI_COMMAND_CONCERNED)
                .receiveResponse(isParsed, header.macAddress, originData);

        return isParsed;
    }
}
