package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.location.LocationManagerCompat;

/**
 * The add-device guides need location services on, because Android gives the Wi-Fi name only
 * then.
 */
public abstract class LocationHelper {

   public static boolean isLocationEnabled(Context context) {
      LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      return LocationManagerCompat.isLocationEnabled(manager);
   }

   /**
    * Opens the system's location settings, where the user switches location services on.
    */
   public static void openLocationSettings(Activity activity) {
      activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
   }

   /**
    * The guides call this from the same "location is off" dialog, so it opens the same page.
    */
   public static void openSettings(Activity activity) {
      openLocationSettings(activity);
   }
}
