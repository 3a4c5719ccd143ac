/*
 * Handles a broadcast carrying a device "mac" string and an "index" int by bringing
 * PushRecordActivity forward with those values. It first decides whether the app is in the
 * foreground by comparing the class name of the top task's activity with the package name. It then
 * picks a target from the top activity on ActivityStack. An open PushRecordActivity gets the
 * values directly through loadDevice; otherwise a new PushRecordActivity is started, and when no
 * activity is tracked the app's launcher intent is started with the same extras.
 */
package com.rallador.recpro.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.rallador.recpro.ui.LoginActivity;
import com.rallador.recpro.ui.PushRecordActivity;

import java.util.List;

import app.util.ActivityStack;

public class NotificationReceiver extends BroadcastReceiver {

    public String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns the class name of the top activity of the most recent running task, or null when
     * getRunningTasks yields no task.
     */
    public String getTopActivityName(Context context) {
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context
                .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            topActivityClassName = topActivity.getClassName();
        }
        return topActivityClassName;
    }

    /**
     * Treats the app as foreground when the top activity's class name starts with the package
     * name. For example, "com.rallador.recpro.ui.PushRecordActivity" matches package
     * "com.rallador.recpro".
     */
    public boolean isAppForeground(Context context) {
        boolean isForeGround = false;
        String packageName = getAppPackageName(context);

        String topActivityClassName = getTopActivityName(context);

        if (packageName != null && topActivityClassName != null) {
            if (topActivityClassName.startsWith(packageName)) {
                isForeGround = true;
            } else {
                isForeGround = false;
            }
        }

        return isForeGround;
    }


    @Override
    public void onReceive(final Context context, Intent intent) {
        String mac = intent.getStringExtra("mac");
        // A missing "index" extra becomes 0, while a missing "mac" stays null and is passed on as
        // is.
        int index = intent.getIntExtra("index", 0);
        if (isAppForeground(context)) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            // While LoginActivity is on top the broadcast is dropped, so no device screen opens
            // over the login.
            if (activity instanceof LoginActivity) {
                return;
            }
            if (activity instanceof PushRecordActivity) {
                ((PushRecordActivity) activity).loadDevice(mac, index);
            } else {
                // Started from the foreground activity itself, so no new-task flag is needed here.
                Intent intent2 = new Intent(activity, PushRecordActivity.class);
                intent2.putExtra("mac", mac);
                intent2.putExtra("index", index);
                activity.startActivity(intent2);
            }

        } else if (ActivityStack.getInstance() != null) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                if (activity instanceof PushRecordActivity) {
                    ((PushRecordActivity) activity).loadDevice(mac, index);
                } else {
                    Intent intent2 = new Intent(activity, PushRecordActivity.class);
                    // This branch starts from the receiver's context, which is not an activity, so
                    // FLAG_ACTIVITY_NEW_TASK is added.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.setAction(Intent.ACTION_VIEW);
                    intent2.addCategory(Intent.CATEGORY_DEFAULT);
                    intent2.putExtra("mac", mac);
                    intent2.putExtra("index", index);
                    context.startActivity(intent2);
                }

            } else {
                // With nothing on ActivityStack the app is started through its launcher intent,
                // which carries the same extras.
                Intent i = context.getPackageManager()
                        .getLaunchIntentForPackage(getAppPackageName(context));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                i.putExtra("mac", mac);
                i.putExtra("index", index);
                context.startActivity(i);
            }

        }

    }
}
