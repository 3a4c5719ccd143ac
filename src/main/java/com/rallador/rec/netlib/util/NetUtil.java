/*
 * Converts between packed int and long forms of IPv4 and MAC addresses and their byte-array,
 * InetAddress and text forms, and reads the Wi-Fi SSID, local address, broadcast address and MAC
 * from WifiManager or NetworkInterface. Packed IPv4 ints keep the first octet in the lowest byte,
 * as WifiManager reports them, and packed MAC longs keep the first octet in the lowest of six
 * bytes. The converters read and write that same order, so values pass between them unchanged. The
 * class holds no state.
 */
package com.rallador.rec.netlib.util;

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

@SuppressWarnings("PointlessBitwiseExpression")
public final class NetUtil {

	public static final int LOOPBACK_IPV4 = 127 | (0 << 8) | (0 << 16)
			| (1 << 24);

	public static final int DEFAULT_BROADCAST_IPV4 = -1;
	
	private static final String TAG = "NetUtil";

	public static final int DEFUALT_NETMASK = 255 | (255 << 8) | (255 << 16);

	/**
	 * Returns the broadcast address of the first non-loopback interface that has one.
	 */
	public static InetAddress getBroadcastIp() {

		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();
			// Returns at the first match, so the result depends on enumeration order; any
			// exception, including a failed enumeration, ends in the null below.
			while (interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				if (networkInterface.isLoopback()) {
					continue;
				}
				for (InterfaceAddress interfaceAddress : networkInterface
						.getInterfaceAddresses()) {
					// getBroadcast is null for IPv6 addresses, so only IPv4 addresses with a
					// broadcast address qualify.
					if (interfaceAddress.getBroadcast() == null) {
						continue;
					}
					// substring(1) drops the '/' that InetAddress.toString puts before the address
					// when no host name is set.
					Log.e(TAG, "NetworkInterface--- ip = "
							+ interfaceAddress.getBroadcast().toString().substring(1));
					return interfaceAddress.getBroadcast();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getBroadcastIpString() {

		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				if (networkInterface.isLoopback()) {
					continue;
				}
				for (InterfaceAddress interfaceAddress : networkInterface
						.getInterfaceAddresses()) {
					if (interfaceAddress.getBroadcast() == null) {
						continue;
					}
					String ipStr = interfaceAddress.getBroadcast().toString().substring(1);
					Log.e(TAG, "NetworkInterface--- ip = "
							+ ipStr);
					return ipStr;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getSSID(Context context) {
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (info != null) {
			String ssid = info.getSSID();
			// WifiInfo wraps UTF-8 SSIDs in double quotes, so "\"Home\"" becomes Home. The length
			// check stops a lone quote from reaching substring(1, 0), which would throw, and
			// leaves a bare pair of quotes unchanged.
			if(ssid.length()>2 && ssid.startsWith("\"") && ssid.endsWith("\"")){
				ssid = ssid.substring(1, ssid.length()-1);
			}
			return ssid;
		}
		return "";
	}

    public static int getBroadcastAddress( Context context ) {
        WifiManager wifi = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
        DhcpInfo dhcp = wifi.getDhcpInfo();
        // Without DHCP info the limited broadcast address is returned.
        if ( dhcp == null ) {
            return DEFAULT_BROADCAST_IPV4;
        }

        int broadcast;
        // A zero mask takes the /24 path.
        if ( dhcp.netmask == 0 ) {
            broadcast=  ~NetUtil.DEFUALT_NETMASK | dhcp.ipAddress; // assume /24
        }else{
            broadcast = ( dhcp.ipAddress & dhcp.netmask ) | ~dhcp.netmask;
        }

        return broadcast;

    }

    public static int getLocalIpv4Address( Context context ) {
        WifiManager wifi = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
        WifiInfo connectionInfo = wifi.getConnectionInfo();
        // The int is low-byte-first, in the form intToInetAddress expects.
        return connectionInfo == null ? LOOPBACK_IPV4 : connectionInfo.getIpAddress();
    }

	@Deprecated
	public static long getMacAddress(Context context) {
		WifiManager wifiMgr = (WifiManager) context.
				getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

		if(wifiInfo != null){
			// The string goes through macAddressStringToLong so the result has the same byte order
			// as macAddressBytesToLong.
			return macAddressStringToLong(wifiInfo.getMacAddress());
		}else{
			try {
				// Without connection info, the interface is looked up by the local IPv4 address;
				// an IOException leaves the result at 0.
				NetworkInterface networkInterface = NetworkInterface.getByInetAddress(intToInetAddress(getLocalIpv4Address(context)));
				return macAddressBytesToLong(networkInterface.getHardwareAddress());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

    public static String convertIpAddress( byte[] address ) {
        // Only 4-byte arrays are accepted, so 16-byte IPv6 addresses also give null.
        if ( address == null || address.length != 4 ) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for( int i = 0 ; i < address.length ; i ++ ) {
            // Masking prints the byte as unsigned: byte -64 becomes 192.
            sb.append( address[i] & 0xff );
            if ( i < address.length - 1 ) {
                sb.append( "." );
            }
        }
        return sb.toString();
    }

	public static String convertMacAddress(byte[] address) {
		// Only 6-byte arrays are formatted, and colons go between octets only, giving five.
		if (address == null || address.length != 6) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < address.length; i++) {
			sb.append(ByteBitUtil.byteToHexString(address[i], false));
			if (i < address.length - 1) {
				sb.append(":");
			}
		}
		return sb.toString();
	}

	public static String convertMacAddressWithoutColon( byte[] address ) {
		if ( address == null || address.length != 6 ) {
			return null;
		}
		return ByteBitUtil.byteArrayToHexString(address, false);
	}

    public static int inetAddressToInt( Inet4Address address ) {
        byte[] addrBytes = address.getAddress();
        return    ( addrBytes[3] & 0xff ) << 24
                | ( addrBytes[2] & 0xff ) << 16
                | ( addrBytes[1] & 0xff ) << 8
                | ( addrBytes[0] & 0xff );
    }

    public static InetAddress intToInetAddress( int addr ) throws UnknownHostException {

        // The low byte comes first, so 0x1401A8C0 gives {192,168,1,20}; getByAddress builds the
        // address from these bytes without a name lookup.
        byte[] data = new byte[] { 
                (byte) ( ( addr >> 0  ) & 0xFF)
                , (byte) ( ( addr >> 8  ) & 0xFF)
                , (byte) ( ( addr >> 16 ) & 0xFF)
                , (byte) ( ( addr >> 24 ) & 0xFF) 
                };
        return InetAddress.getByAddress( data );

    }

    public static byte[] intToIpv4Bytes( int ipv4 ) {
        // Same byte order as intToInetAddress, without building an InetAddress.
        return new byte[] { (byte) ( ipv4 & 0xff )
                        , (byte) ( ( ipv4 >> 8 ) & 0xff )
                        , (byte) ( ( ipv4 >> 16 ) & 0xff )
                        , (byte) ( ( ipv4 >> 24 ) & 0xff )
        };
    }

    public static int ipv4BytesToInt( byte[] bytes ) {
        // Invalid input yields 0, which cannot be told apart from 0.0.0.0.
        if ( bytes == null || bytes.length != 4 ) {
            return 0;
        }
        return    ( bytes[3] & 0xff ) << 24
                | ( bytes[2] & 0xff ) << 16
                | ( bytes[1] & 0xff ) << 8
                | ( bytes[0] & 0xff );
    }

	public static long macAddressBytesToLong(byte[] macAddressBytes){
		if (macAddressBytes == null || macAddressBytes.length != 6) {
			return 0L;
		}
		// Masking with 0xffL before shifting stops sign extension; byte 0xAA (-86) would otherwise
		// set every higher bit of the long.
		return    macAddressBytes[0] & 0xffL
				| (macAddressBytes[1] & 0xffL) << 8
				| (macAddressBytes[2] & 0xffL) << 16
				| (macAddressBytes[3] & 0xffL) << 24
				| (macAddressBytes[4] & 0xffL) << 32
				| (macAddressBytes[5] & 0xffL) << 40;
	}


	public static long macAddressStringToLong(String macAdress){
		if (macAdress == null) {
			return 0L;
		}
		// Removing colons leaves 12 hex digits, so "aa:bb:cc:dd:ee:ff" parses to
		// 0x0000AABBCCDDEEFF. Any other separator or a bad digit throws NumberFormatException,
		// which gives 0.
		macAdress = macAdress.replaceAll(":", "");
		try{
			// The parsed value holds the first octet in its high bits; the reversal moves it to
			// the low byte, matching macAddressBytesToLong.
			return littleEndianMacAddressToBigEndian(Long.parseLong(macAdress, 16));
		}
		catch (NumberFormatException e){
			e.printStackTrace();
			return 0L;
		}
	}

	public static String macLongToStringAddress(long mac){
		// The low byte becomes the first octet, so a value from macAddressBytesToLong or
		// macAddressStringToLong prints in its original octet order.
		byte[] macAddressBytes = longToMacAddressBytes(mac);
		return convertMacAddress(macAddressBytes);
	}


    public static byte[] longToMacAddressBytes(long mac) {
        return new byte[] {
                (byte)((mac) & 0xff),
                (byte)((mac >>> 8) & 0xff),
                (byte)((mac >>> 16) & 0xff),
                (byte)((mac >>> 24) & 0xff),
                (byte)((mac >>> 32) & 0xff),
                (byte)((mac >>> 40) & 0xff)
        };
    }

	// Reverses the byte order of the 64-bit value, then moves the 48-bit MAC back to the low bits
	public static long littleEndianMacAddressToBigEndian(long mac){
		// Swaps adjacent bytes here, then 16-bit pairs, then 32-bit halves, which together reverse
		// all eight bytes.
		mac = ((mac & 0x00FF00FF00FF00FFL) << 8) | ((mac >>> 8) & 0x00FF00FF00FF00FFL);
		mac = ((mac & 0x0000FFFF0000FFFFL) << 16) | ((mac >>> 16) & 0x0000FFFF0000FFFFL);
		// 0x0000AABBCCDDEEFF reverses to 0xFFEEDDCCBBAA0000, and the unsigned shift by 16 gives
		// 0x0000FFEEDDCCBBAA with zeros in the top two bytes.
		return ((mac << 32) | ((mac >>> 32) & 0x00000000FFFFFFFFL)) >>> 16;
	}

    
}
