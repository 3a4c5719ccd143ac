package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

/**
 * Joins a Wi-Fi network found in a scan. From Android 10 an app asks for the network and binds
 * itself to it; before that it adds the network and switches Wi-Fi to it.
 */
public class DeviceConnector {
   private final WifiManager wifiManager;
   private final ConnectivityManager connectivityManager;
   private ConnectivityManager.NetworkCallback networkCallback;

   public DeviceConnector(Context context) {
      Context appContext = context.getApplicationContext();
      wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
      connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
   }

   /**
    * An empty password joins an open network, any other a WPA2 one.
    */
   public void connect(ScanResult scanResult, String password) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(scanResult.SSID);
         if (!StringUtils.isEmpty(password)) {
            specifier.setWpa2Passphrase(password);
         }
         NetworkRequest request = new NetworkRequest.Builder()
               .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
               .setNetworkSpecifier(specifier.build())
               .build();
         // Only the latest request is kept, so connecting again replaces the earlier one.
         if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
         }
         networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
               connectivityManager.bindProcessToNetwork(network);
            }
         };
         connectivityManager.requestNetwork(request, networkCallback);
      } else {
         WifiConfiguration config = new WifiConfiguration();
         config.SSID = "\"" + scanResult.SSID + "\"";
         if (StringUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
         } else {
            config.preSharedKey = "\"" + password + "\"";
         }
         int networkId = wifiManager.addNetwork(config);
         wifiManager.enableNetwork(networkId, true);
      }
   }
}
