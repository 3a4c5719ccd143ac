package app.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities in the order they were created. NoTitleBaseActivity adds each one in
 * onCreate and removes it in onDestroy, so the last entry is the one on top.
 */
public class ActivityStack {
   private static ActivityStack instance;

   private final List<Activity> activities = new ArrayList<>();

   private ActivityStack() {
   }

   public static synchronized ActivityStack getInstance() {
      if (instance == null) {
         instance = new ActivityStack();
      }
      return instance;
   }

   public void addActivity(Activity activity) {
      activities.add(activity);
   }

   public void removeActivity(Activity activity) {
      activities.remove(activity);
   }

   /**
    * null when no activity is open.
    */
   public Activity getTopActivity() {
      return activities.isEmpty() ? null : activities.get(activities.size() - 1);
   }

   /**
    * Finishes every open activity, the top one first.
    */
   public void finishAll(Context context) {
      List<Activity> open = new ArrayList<>(activities);
      activities.clear();
      for (int i = open.size() - 1; i >= 0; i--) {
         if (!open.get(i).isFinishing()) {
            open.get(i).finish();
         }
      }
   }
}
