package app.util;

import android.app.Activity;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

/**
 * Colours the status bar of one activity and reports its height.
 */
public class StatusBarHelper {
   private final Activity activity;
   private final Config config;
   private boolean tintEnabled;

   public StatusBarHelper(Activity activity) {
      this.activity = activity;
      this.config = new Config(activity.getResources());
   }

   public void setTintEnabled(boolean enabled) {
      tintEnabled = enabled;
   }

   /**
    * Has an effect only after setTintEnabled(true).
    */
   public void setTintResource(int colorRes) {
      if (tintEnabled) {
         activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
      }
   }

   public Config getConfig() {
      return config;
   }

   public static class Config {
      private final int statusBarHeight;

      Config(Resources resources) {
         // The height is the platform's own dimension; 0 when the platform has none.
         int id = resources.getIdentifier("status_bar_height", "dimen", "android");
         statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
      }

      public int getStatusBarHeight() {
         return statusBarHeight;
      }
   }
}
