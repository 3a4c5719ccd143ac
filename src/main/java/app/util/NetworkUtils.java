package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rallador.rec.netlib.util.NetUtil;
import com.rallador.recpro.MApplication;

/**
 * Network state, Wi-Fi and address helpers. IPv4 addresses held as numbers keep the first octet in
 * the lowest byte, as WifiInfo and NetUtil do: 192.168.1.20 is 0x1401A8C0.
 */
public abstract class NetworkUtils {

   public static int dpToPx(Context context, float dp) {
      return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
   }

   public static int dp2px(Context context, float dp) {
      return dpToPx(context, dp);
   }

   public static int dip2px(Context context, float dp) {
      return dpToPx(context, dp);
   }

   public static boolean isNetworkConnected(Context context) {
      NetworkInfo info = getActiveNetwork(context);
      return info != null && info.isConnected();
   }

   public static boolean isNetworkAvailable(Context context) {
      return isNetworkConnected(context);
   }

   public static boolean isWifiConnected(Context context) {
      NetworkInfo info = getActiveNetwork(context);
      return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
   }

   private static NetworkInfo getActiveNetwork(Context context) {
      ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
      return manager.getActiveNetworkInfo();
   }

   /**
    * The SSID of the current Wi-Fi, without quotes.
    */
   public static String getCurrentSsid(Context context) {
      return NetUtil.getSSID(context.getApplicationContext());
   }

   public static String getSsid(Context context) {
      return getCurrentSsid(context);
   }

   public static String getWifiSsid(Context context) {
      return getCurrentSsid(context);
   }

   /**
    * The phone's Wi-Fi address. It is read through the application, because the network library
    * asks for it while the application is still starting.
    */
   public static int getPhoneIp() {
      return NetUtil.getLocalIpv4Address(MApplication.getInstance());
   }

   public static int getBroadcastAddress() {
      return NetUtil.getBroadcastAddress(MApplication.getInstance());
   }

   /**
    * 0x1401A8C0 gives "192.168.1.20".
    */
   public static String formatIp(int ip) {
      return NetUtil.convertIpAddress(NetUtil.intToIpv4Bytes(ip));
   }

   /**
    * The inverse of formatIp, as an unsigned value. Null or anything but four numbers gives 0.
    */
   public static long normalizeIp(String ip) {
      if (StringUtils.isEmpty(ip)) {
         return 0L;
      }
      String[] parts = ip.trim().split("\\.");
      if (parts.length != 4) {
         return 0L;
      }
      long value = 0L;
      try {
         for (int i = parts.length - 1; i >= 0; i--) {
            value = (value << 8) | (Integer.parseInt(parts[i]) & 0xFF);
         }
      } catch (NumberFormatException e) {
         return 0L;
      }
      return value;
   }
}
