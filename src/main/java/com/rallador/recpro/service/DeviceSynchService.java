/*
 * Runs two background timers that, every 5000 ms and starting at once, push pending work into
 * syncers. One timer queues a DeviceSyncItem for each unsynced device from DeviceDao; the other
 * queues an ImageSyncItem for each image from DeviceImageDao. onCreate builds the DAOs and syncers
 * before starting the timers, so the tasks find them set. onDestroy nulls the syncers and cancels
 * both timers.
 */
package com.rallador.recpro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.DeviceImage;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.store.DeviceDao;
import app.store.DeviceImageDao;
import app.upload.DeviceSyncItem;
import app.upload.DeviceSyncer;
import app.upload.ImageSyncItem;
import app.upload.ImageSyncer;
import app.util.AccountPrefs;

public class DeviceSynchService extends Service {
    private Timer deviceTimer;
    private Timer imageTimer;

    private DeviceDao deviceRepository;
    private DeviceImageDao imageRepository;
    private DeviceSyncer deviceSyncer;
    private ImageSyncer imageSyncer;

    private AccountPrefs wifiApHelper;

    public DeviceSynchService() {
    }

    private void startDeviceSync() {
        deviceTimer = new Timer();
        deviceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The field is read once into a local, so a tick uses one syncer throughout; once
                // onDestroy has nulled the field, later ticks stop here.
                DeviceSyncer syncer = deviceSyncer;
                if (syncer == null) {
                    return;
                }

                if (deviceRepository != null) {
                    List<Device> devices = deviceRepository.getUnsyncedDevices();
                    if (devices != null && devices.size() > 0) {
                        for (Device d : devices) {
                            DeviceSyncItem syncItem = new DeviceSyncItem(d);
                            syncer.add(syncItem);
                        }
                    }
                }

                // clear() runs on every tick after the adds, including ticks where nothing was
                // loaded.
                syncer.clear();

            }
        }, 0L, 5000);
    }

    private void startImageSync() {
        imageTimer = new Timer();
        imageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Same snapshot rule as the device task: a null field after onDestroy ends the
                // tick.
                ImageSyncer syncer = imageSyncer;
                if (syncer == null) {
                    return;
                }

                if (imageRepository != null) {
                    List<DeviceImage> images = imageRepository.getImages();
                    if (images != null && images.size() > 0) {
                        for (DeviceImage d : images) {
                            ImageSyncItem syncItem = new ImageSyncItem(d);
                            syncer.add(syncItem);
                        }
                    }
                }

                syncer.clear();

            }
        }, 0L, 5000);
    }

    @Override
    public void onCreate() {
        wifiApHelper = new AccountPrefs(this);

        deviceRepository = new DeviceDao();
        imageRepository = new DeviceImageDao();

        deviceSyncer = new DeviceSyncer();
        imageSyncer = new ImageSyncer();
        startDeviceSync();
        startImageSync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The syncers are nulled before the timers are cancelled; Timer.cancel does not stop a
        // task already running, and such a task keeps its local syncer until it returns.
        this.deviceSyncer = null;
        this.imageSyncer = null;

        if (null != deviceTimer) {
            deviceTimer.cancel();
            deviceTimer = null;
        }
        if (null != imageTimer) {
            imageTimer.cancel();
            imageTimer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the process is killed, the system does not recreate the service until
        // something starts it again.
        return START_NOT_STICKY;
    }
}
