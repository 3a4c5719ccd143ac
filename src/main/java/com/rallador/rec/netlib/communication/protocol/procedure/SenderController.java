/*
 * Sends a command to a device and, when the send succeeds and a listener is given, registers the
 * listener with the WIFI_COMMAND_CONCERNED AcknowledgementController so it later gets the reply or
 * a timeout. sendDataToDevice tries TCP through the work server's socket address first. It falls
 * back to UDP to the device's local IP only when the TCP path returns false. sendOfflineTcpData
 * uses the same TCP address but skips the device's TCP-online check. The class holds no state of
 * its own.
 */
package com.rallador.rec.netlib.communication.protocol.procedure;

import android.util.Log;

import com.rallador.rec.netlib.communication.network.tcp.TcpSender;
import com.rallador.rec.netlib.communication.network.udp.UdpSender;
import com.rallador.rec.netlib.communication.network.util.NetUtil;
import com.rallador.rec.netlib.communication.protocol.WifiDevice;
import com.rallador.rec.netlib.communication.protocol.WifiProtocol;
import com.rallador.rec.netlib.communication.protocol.procedure.AcknowledgementController.OnResponseListener;

import java.net.InetSocketAddress;

/** 指令发送控制，选择udp/tcp发送指令 */
public class SenderController {

    /** 日志标记 */
    private static final String TAG = SenderController.class.getSimpleName();

    /**
     * 建议使用该方法发送指令<br>
     * 该方法封装了通信方式选择：先尝试tcp，失败再用udp<br>
     * 并且是一个线程安全方法<br>
     *
     * @param device
     *        待发送Wi-Fi设备model
     * @param data
     *        发送设备的数据
     * @param timeout
     *        超时时间，不大于0代表不设超时
     * @param listener
     *        收到反馈指令的监听器
     * @return 指令是否成功发送<br>
     * {@code true}-发送成功<br>
     * {@code false}-发送失败
     */
    public static synchronized boolean sendDataToDevice(WifiDevice device, byte[] data,
                                                        long timeout, OnResponseListener listener) {
        // TCP returns false when the device is null or not TCP-online, when there is no work
        // socket address, or when TcpSender reports failure. The class lock only serializes calls
        // to this method, not direct calls to the other senders.
        if (sendTcpData(device, data, timeout, listener)) {
            return true;
        }

        return sendUdpData(device, data, timeout, listener);
    }

    public static boolean sendOfflineTcpData(WifiDevice device, byte[] data,
                                          long timeout, OnResponseListener listener){
        boolean result;
        InetSocketAddress socketAddress = TcpWorkServerController.getInstance().getTcpWorkSocketAddress();
        // Evaluation short-circuits, so nothing is sent when the address or device is null.
        result = socketAddress != null && device != null && TcpSender.getInstance().send(socketAddress, data);

        // 提交等待指令返回，发送成功才能把回调加入进去，否则返回false回调接口也得不到调用
        if (result && listener != null) {
            AcknowledgementController controller = AcknowledgementController.getInstance(
                    AcknowledgementController.WIFI_COMMAND_CONCERNED);
            // The acknowledgement key is built from the device MAC and these exact bytes, and must
            // equal the key later extracted from the reply.
            controller.waitForResponse(device.getMacAddressLong(), data, timeout, listener);
        }
        return result;
    }

    /**
     * 通过TCP工作连接发送数据，有结果回调
     *
     * @param device
     *        待发送Wi-Fi设备model
     * @param data
     *        发送设备的数据
     * @param timeout
     *        超时时间，不大于0代表不设超时
     * @param listener
     *        收到反馈指令的监听器
     * @return 指令是否成功发送<br>
     *         {@code true}-发送成功<br>
     *         {@code false}-发送失败
     */
    public static boolean sendTcpData(WifiDevice device, byte[] data,
                                     long timeout, OnResponseListener listener) {
        boolean result = false;
        InetSocketAddress socketAddress = TcpWorkServerController.getInstance().getTcpWorkSocketAddress();
        // All three conditions must hold, otherwise result stays false and no listener is
        // registered.
        if (device != null && device.isTcpOnline()
                && socketAddress != null) {
            result = TcpSender.getInstance().send(socketAddress, data);
        }

        // 提交等待指令返回，发送成功才能把回调加入进去，否则返回false回调接口也得不到调用
        if (result && listener != null) {
            AcknowledgementController controller = AcknowledgementController.getInstance(
                    AcknowledgementController.WIFI_COMMAND_CONCERNED);
            controller.waitForResponse(device.getMacAddressLong(), data, timeout, listener);
        }

        // The log is skipped for a null device because it needs the MAC.
        if (device != null) {
            Log.d(TAG,"TCP RESULT:"+ NetUtil.macLongToStringAddress(device.getMacAddressLong())
                    +" result:"+result
                    +" online："+device.isTcpOnline());
        }
        return result;
    }

    /**
     * 通过UDP把数据发送出去，有结果回调
     *
     * @param device
     *        待发送Wi-Fi设备model
     * @param data
     *        发送设备的数据
     * @param timeout
     *        超时时间，不大于0代表不设超时
     * @param listener
     *        收到反馈指令的监听器
     * @return 指令是否成功发送<br>
     *         {@code true}-发送成功<br>
     *         {@code false}-发送失败
     */
    public static boolean sendUdpData(WifiDevice device, byte[] data,
                                     long timeout, OnResponseListener listener) {
        boolean result = false;
        // UDP goes straight to the device's local IP on the fixed protocol port, and only when the
        // device is marked UDP-online.
        if (device != null && device.isUdpOnline()) {
            result = UdpSender.getInstance().send(device.getLocalIpAddress(),
                    WifiProtocol.UDP_PORT, data);
        }

        // 提交等待指令返回，发送成功才能把回调加入进去，否则返回false回调接口也得不到调用
        if (result && listener != null) {
            AcknowledgementController controller = AcknowledgementController.getInstance(
                    AcknowledgementController.WIFI_COMMAND_CONCERNED);
            // A listener registered here is matched in the same way as a TCP send, so it does not
            // matter which transport carried the command.
            controller.waitForResponse(device.getMacAddressLong(), data, timeout, listener);
        }

        return result;
    }
}
