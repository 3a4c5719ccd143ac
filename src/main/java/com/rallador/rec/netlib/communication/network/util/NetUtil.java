/*
 * Converts MAC and IPv4 addresses between byte arrays, packed longs or ints, and strings. It also
 * reads the local address, broadcast address, MAC and SSID from Android's WifiManager or from
 * java.net.NetworkInterface. Packed forms put the first byte in the lowest bits, so the int and
 * byte converters are inverse pairs. Two system-property readers let the host and port for device
 * frames be overridden. Invalid input gives null or 0 rather than an exception in most converters.
 */
package com.rallador.rec.netlib.communication.network.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public final class NetUtil {

    private final static String TAG = "NetUtil";

    /**
     * In the low-byte-first int form, 0x0100007F converts to the bytes 127.0.0.1.
     */
    public final static int LOOPBACK_IPV4 = 0x0100007F;
    /**
     * All bits set, which is the same value as -1.
     */
    public final static int DEFAULT_BROADCAST_IPV4 = 0xFFFFFFFF;

    public final static int DEFUALT_NETMASK = 0x00FFFFFF;

    /**
     * Where device frames go instead of the address chosen by the sender: the system property
     * recpro.device.host, which runs and tests set to 127.0.0.1 (where the simulated devices
     * listen). Unset (the default), null: broadcast and device addresses are used as they are.
     */
    public static InetAddress getDeviceHost() {
        String host = System.getProperty("recpro.device.host");
        try {
            // An empty value counts as unset. A name that cannot be resolved also yields null,
            // after its stack trace is printed.
            return host == null || host.isEmpty() ? null : InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The port device frames go to: the system property recpro.device.port, set by runs and tests
     * to the port of the simulated devices. Unset, the given port (18530, the local port).
     */
    public static int getDevicePort(int port) {
        // Integer.getInteger also returns the given port when the property is not a valid integer.
        return Integer.getInteger("recpro.device.port", port);
    }

    /**
     * Produces twelve uppercase hex digits with no separators, such as "AABBCCDDEEFF"; any length
     * other than 6 gives null.
     */
    public static String convertMacAddress(byte[] macAddress) {
        if (macAddress == null || macAddress.length != 6) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < macAddress.length; i++) {
            sb.append(ByteBitUtil.byteToHexString(macAddress[i], false));
        }
        return sb.toString();
    }

    /**
     * This output separates bytes with spaces, such as "AA BB CC DD EE FF".
     */
    public static String convertMacAddressWithoutColon(byte[] macAddress) {
        return (macAddress != null && macAddress.length == 6)
                ? ByteBitUtil.byteArrayToHexString(macAddress, false)
                : null;
    }

    public static String convertIpAddress(byte[] ipv4Address) {
        if (ipv4Address == null || ipv4Address.length != 4) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ipv4Address.length; i++) {
            sb.append(0xFF & ipv4Address[i]);
            sb.append((i < ipv4Address.length - 1) ? "." : "");
        }

        return sb.toString();
    }

    /**
     * Byte 0 comes from the lowest 8 bits, and the top 16 bits of lg are ignored; this is the
     * inverse of macAddressBytesToLong.
     */
    public static byte[] longToMacAddressBytes(long lg) {
        byte[] macAddress = new byte[6];
        macAddress[0] = (byte) ((lg) & 0x0FF);
        macAddress[1] = (byte) ((lg >>> 8) & 0x0FF);
        macAddress[2] = (byte) ((lg >>> 16) & 0x0FF);
        macAddress[3] = (byte) ((lg >>> 24) & 0x0FF);
        macAddress[4] = (byte) ((lg >>> 32) & 0x0FF);
        macAddress[5] = (byte) ((lg >>> 40) & 0x0FF);
        return macAddress;
    }

    public static long macAddressBytesToLong(byte[] macAddress) {
        if (macAddress == null || macAddress.length != 6) {
            return 0;
        }

        return (macAddress[0] & 0x0FFL)
                | ((macAddress[1] & 0x0FFL) << 8)
                | ((macAddress[2] & 0x0FFL) << 16)
                | ((macAddress[3] & 0x0FFL) << 24)
                | ((macAddress[4] & 0x0FFL) << 32)
                | ((macAddress[5] & 0x0FFL) << 40);
    }

    /**
     * Reverses the order of the low six bytes. The first line swaps neighbouring bytes and the
     * second swaps the four 16-bit words, which together reverse all eight bytes. The shift then
     * drops the two bytes that came from the unused top of the input, so 0xAABBCCDDEEFF becomes
     * 0xFFEEDDCCBBAA.
     */
    public static long littleEndianMacAddressToBigEndian(long lg) {
        lg = ((lg >>> 8) & 0x00FF00FF00FF00FFL) | ((lg & 0x00FF00FF00FF00FFL) << 8);
        lg = (lg >>> 48) | (lg << 48) | ((lg & 0xFFFF0000L) << 16) | ((lg >>> 16) & 0xFFFF0000L);
        return lg >>> 16;
    }

    public static long macAddressStringToLong(String macAddressString) {

        if (macAddressString == null) {
            return 0;
        }
        // The colon-free digits parse with the first octet in the high bits, and the swap moves it
        // to the low byte. "AA:BB:CC:DD:EE:FF" therefore gives the same long as
        // macAddressBytesToLong on bytes {AA, BB, CC, DD, EE, FF}.
        String macHex = macAddressString.replaceAll(":", "");
        try {
            return littleEndianMacAddressToBigEndian(Long.parseLong(macHex, 16));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Text that is not hexadecimal, or that is too large for a long, returns 0.
            return 0;
        }
    }

    public static String macLongToStringAddress(long macLong) {
        // Turns the packed form back into the separator-free string of convertMacAddress.
        return NetUtil.convertMacAddress(longToMacAddressBytes(macLong));
    }

    public static int ipv4BytesToInt(byte[] ipv4Address) {
        if (ipv4Address == null || ipv4Address.length != 4) {
            return 0;
        }

        return (ipv4Address[0] & 0x0FF)
                | ((ipv4Address[1] & 0x0FF) << 8)
                | ((ipv4Address[2] & 0x0FF) << 16)
                | ((ipv4Address[3] & 0x0FF) << 24);
    }

    public static byte[] intToIpv4Bytes(int ipv4) {
        byte[] ipv4Address = new byte[4];
        ipv4Address[0] = (byte) ((ipv4) & 0x0FF);
        ipv4Address[1] = (byte) ((ipv4 >>> 8) & 0x0FF);
        ipv4Address[2] = (byte) ((ipv4 >>> 16) & 0x0FF);
        ipv4Address[3] = (byte) ((ipv4 >>> 24) & 0x0FF);
        return ipv4Address;
    }

    public static InetAddress intToInetAddress(int ipv4) throws UnknownHostException {
        byte[] ipv4Addr = new byte[4];
        ipv4Addr[0] = (byte) ((ipv4) & 0x0FF);
        // The arithmetic shifts do no harm because each byte is masked after shifting, so the
        // result matches intToIpv4Bytes.
        ipv4Addr[1] = (byte) ((ipv4 >> 8) & 0x0FF);
        ipv4Addr[2] = (byte) ((ipv4 >> 16) & 0x0FF);
        ipv4Addr[3] = (byte) ((ipv4 >> 24) & 0x0FF);
        return InetAddress.getByAddress(ipv4Addr);
    }

    /**
     * Reads the address bytes into the low-byte-first int form that intToInetAddress expects.
     */
    public static int inetAddressToInt(Inet4Address ipv4Address) {

        byte[] ipv4Addr = ipv4Address.getAddress();
        return ((ipv4Addr[0] & 0x0FF))
                | ((ipv4Addr[1] & 0x0FF) << 8)
                | ((ipv4Addr[2] & 0x0FF) << 16)
                | ((ipv4Addr[3] & 0x0FF) << 24);
    }

    public static int getLocalIpv4Address(Context context) {

        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // With no Wi-Fi connection info, the loopback address is returned.
        if (wifiInfo == null) {
            return LOOPBACK_IPV4;
        } else {
            return wifiInfo.getIpAddress();
        }
    }

    /**
     * get broadcast ipv4 address
     *
     * @return int represent broadcast address. -1 for fail.
     */
    public static int getBroadcastAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiMgr.getDhcpInfo();
        if (dhcpInfo == null) {
            return DEFAULT_BROADCAST_IPV4;
        }
        int broadcast;
        // Only a non-zero int is used as the mask. Zero falls back to the default.
        int netmask = dhcpInfo.netmask != 0 ? dhcpInfo.netmask : DEFUALT_NETMASK;
        broadcast = (dhcpInfo.ipAddress & netmask) | (0xFFFFFFFF ^ netmask);
        return broadcast;
    }


    /**
     * Returns the first broadcast address found on a non-loopback interface, in the system's
     * enumeration order; IPv6 addresses have no broadcast address and are passed over.
     * substring(1) removes the "/" that InetAddress.toString puts first when no host name is set.
     * Finding nothing, or any exception, gives null.
     */
    public static String getBroadcastIpString()
    {
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface ni = en.nextElement();
                if(ni.isLoopback())
                {
                    continue;
                }
                for(InterfaceAddress in:ni.getInterfaceAddresses())
                {
                    if(in.getBroadcast() != null)
                    {
                        String ip = in.getBroadcast().toString().substring(1);
                        Log.e(TAG,"NetworkInterface--- ip = "+ip);
                        return ip;
                    }
                }
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same search as getBroadcastIpString, but returns the address object; the string is built
     * only for the log line.
     */
    public static InetAddress getBroadcastIp()
    {
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface ni = en.nextElement();
                if(ni.isLoopback())
                {
                    continue;
                }
                for(InterfaceAddress in:ni.getInterfaceAddresses())
                {
                    if(in.getBroadcast() != null)
                    {
                        String ip = in.getBroadcast().toString().substring(1);
                        Log.e(TAG,"NetworkInterface--- ip = "+ip);
                        return in.getBroadcast();
                    }
                }
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        return null;
    }



    /**
     * get phone mac address
     *
     * @param context object context of context
     * @return long mac address type is long
     */
    @Deprecated
    public static long getMacAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (wifiInfo != null) {
            return macAddressStringToLong(wifiInfo.getMacAddress());
        } else {
            try {
                // Falls back to the hardware address of the interface that owns the local IPv4
                // address. With no Wi-Fi info that is the loopback address, and a missing hardware
                // address gives 0.
                return macAddressBytesToLong(NetworkInterface
                        .getByInetAddress(NetUtil.intToInetAddress(getLocalIpv4Address(context))).getHardwareAddress());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * get ssid by context
     *
     * @return string ssid
     */
    public static String getSSID(Context context) {

        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        } else {
            String ssid = wifiInfo.getSSID();
            // Strips the double quotes that the connection info puts around an SSID, so "\"Home\""
            // gives Home. A value of two characters or fewer is returned unchanged.
            if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                return ssid.substring(1, ssid.length() - 1);
            } else {
                return ssid;
            }
        }

    }
}
