/*
 * Downloads an app package of the version given in the "obj" extra and shows its progress in a
 * custom notification. onStartCommand posts the notification and starts a DownloadTask on a new
 * thread. RecHttpApi reports progress to the task's callback, which updates the shared progress
 * field, redraws the notification through updateNotification and posts a DownloadProgressEvent.
 * When progress reaches 100 or an error occurs, the notification is cancelled and the service
 * stops itself. The same notification id is used for notify and cancel, so both address one
 * notification.
 */
package com.rallador.recpro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;

import event.DownloadProgressEvent;
import event.EventDispatcher;

public class DownloadApkService extends Service {
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    private Notification notification;
    private int progress = 0;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart of this sticky service can deliver a null intent, and then no download is
        // started.
        if (null != intent) {
            // Reset so the throttling in onSuccess starts from 0 for each new download.
            progress = 0;
            String ver = intent.getStringExtra("obj");
            remoteViews = new RemoteViews(getPackageName(), R.layout.layout_download_apk);

            notification = new Notification();
            notification.icon = android.R.drawable.stat_sys_download;
            notification.tickerText = getResources().getString(R.string.app_download_ticker);
            notification.when = System.currentTimeMillis();
            notification.contentView = remoteViews;
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1415926, notification);
            updateNotification();

            DownloadTask downloader = new DownloadTask(ver);
            Thread thread = new Thread(downloader);
            thread.start();

        }
        return START_STICKY;
    }

    private void updateNotification() {
        // Rebuilds the views on each call: the text becomes the percent label followed by progress
        // and "%", and the bar shows progress out of 100.
        remoteViews = new RemoteViews(getPackageName(),
                R.layout.layout_download_apk);
        remoteViews.setImageViewResource(R.id.bugu_download_image, R.drawable.icon);
        remoteViews.setTextViewText(R.id.bugu_download_text, (getResources().getString(R.string.app_download_percent) + progress) + "%");
        remoteViews.setProgressBar(R.id.bugu_download_progress, 100, progress, false);
        notification.contentView = remoteViews;
        notificationManager.notify(1415926, notification);
    }

    class DownloadTask implements Runnable {
        private String apkVersion;
        /**
         * One event object is reused for every post, carrying the latest progress set on it.
         */
        private DownloadProgressEvent progressHolder;

        public DownloadTask(String ver) {
            this.apkVersion = ver;
            if (null == progressHolder) {
                progressHolder = new DownloadProgressEvent();
            }
        }

        @Override
        public void run() {
            // For version "2.1" the file is "lumitek-2.1.apk" inside the app's APK directory.
            String filename = "lumitek-" + apkVersion + ".apk";
            String filedir = MApplication.getInstance().getApkDir().getAbsolutePath();

            RecHttpApi.getInstance().downloadAppFile("lumitek", apkVersion, filename, filedir, new HttpUtils.DownLoadFileCallback() {
                @Override
                public void onSuccess(int progress) {
                    progressHolder.setProgress(progress);
                    // Throttles updates to steps of at least 5 points over the last value shown:
                    // after 10, a callback with 14 is skipped and one with 15 redraws and posts.
                    if (progress - DownloadApkService.this.progress >= 5) {
                        DownloadApkService.this.progress = progress;
                        updateNotification();
                        EventDispatcher.getDefault().post(progressHolder);
                    }

                    if (progress == 100) {
                        // If the final jump was under 5 points, 100 has not been posted yet, so
                        // the last event is sent here; a jump of 5 or more already set progress to
                        // 100 and skips this.
                        if (DownloadApkService.this.progress != 100) {
                            DownloadApkService.this.progress = progress;
                            EventDispatcher.getDefault().post(progressHolder);
                        }
                        notificationManager.cancel(1415926);
                        stopSelf();
                    }
                }

                @Override
                public void onError(String err) {
                    super.onError(err);
                    Toast.makeText(DownloadApkService.this, getResources().getString(R.string.app_download_fail), Toast.LENGTH_SHORT).show();
                    notificationManager.cancel(1415926);
                    stopSelf();
                }
            });
        }
    }
}
