/*
 * Takes the parsed results that the device network library delivers, folds them into the app's
 * device state, and fans them out to UI listeners. Most handlers follow one path: find the Device
 * by MAC through DeviceManager, copy the TCP, UDP and lock flags, rebuild one slice of state
 * (timers, countdowns, sun timers, energy, PIR settings, push flags or switch state), store it
 * back with updateDevice, then notify the listener lists kept by DeviceEventHub. Search and
 * online-change results also send follow-up queries through NetLibApi, whose replies later arrive
 * as further results. Push-message results are saved as PushRecord rows, and the analysed variant
 * also posts a system notification. Timer handlers keep LatestTimerCache entries for display,
 * clearing a pin's old entries before adding new ones.
 */
package com.rallador.recpro.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.rallador.rec.netlib.result.APInfo;
import com.rallador.rec.netlib.result.CmdAnalysisPushMsgResult;
import com.rallador.rec.netlib.result.CmdCommonResult;
import com.rallador.rec.netlib.result.CmdDeviceInfoResult;
import com.rallador.rec.netlib.result.CmdDeviceStatusResult;
import com.rallador.rec.netlib.result.CmdExceptionResult;
import com.rallador.rec.netlib.result.CmdFirmwareUpgradeResult;
import com.rallador.rec.netlib.result.CmdGetAlarmResult;
import com.rallador.rec.netlib.result.CmdGetAntiTheftResult;
import com.rallador.rec.netlib.result.CmdGetApListResult;
import com.rallador.rec.netlib.result.CmdGetCountDownResult;
import com.rallador.rec.netlib.result.CmdGetDeviceIpResult;
import com.rallador.rec.netlib.result.CmdGetFirmwareVersionResult;
import com.rallador.rec.netlib.result.CmdGetPIRModeResult;
import com.rallador.rec.netlib.result.CmdGetPIRPanicModeResult;
import com.rallador.rec.netlib.result.CmdGetPIRSensorParamResult;
import com.rallador.rec.netlib.result.CmdGetRouterResult;
import com.rallador.rec.netlib.result.CmdGetSunAlarmOffsetResult;
import com.rallador.rec.netlib.result.CmdLockDeviceResult;
import com.rallador.rec.netlib.result.CmdOnlineStatusResult;
import com.rallador.rec.netlib.result.CmdPushMsgResult;
import com.rallador.rec.netlib.result.CmdQueryCurrentEnergyResult;
import com.rallador.rec.netlib.result.CmdResetFactorySettingResult;
import com.rallador.rec.netlib.result.CmdResetToStaModeResult;
import com.rallador.rec.netlib.result.CmdSearchDeviceResult;
import com.rallador.rec.netlib.result.CmdSetAlarmResult;
import com.rallador.rec.netlib.result.CmdSetApSSIDResult;
import com.rallador.rec.netlib.result.CmdSetCountDownResult;
import com.rallador.rec.netlib.result.CmdSetPIRModeResult;
import com.rallador.rec.netlib.result.CmdSetPIRPanicModeResult;
import com.rallador.rec.netlib.result.CmdSetPIRSensorParamResult;
import com.rallador.rec.netlib.result.CmdSetPushFlagResult;
import com.rallador.rec.netlib.result.CmdSetSunAlarmOffsetResult;
import com.rallador.rec.netlib.result.DeviceAlarmInfo;
import com.rallador.rec.netlib.result.DeviceAntiTheftInfo;
import com.rallador.rec.netlib.result.DeviceCountDownInfo;
import com.rallador.rec.netlib.result.DeviceTimerInfo;
import com.rallador.rec.netlib.result.PushStatus;
import com.rallador.rec.netlib.result.SunTimerInfo;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.CountDown;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.EnergyParameter;
import com.rallador.recpro.entity.LatestTimerInfo;
import com.rallador.recpro.entity.PIRInfo;
import com.rallador.recpro.entity.PushRecord;
import com.rallador.recpro.entity.SunTimerOffset;
import com.rallador.recpro.entity.Timer;
import com.rallador.recpro.receiver.NotificationReceiver;

import app.store.DeviceDao;
import app.store.DeviceImageDao;
import app.store.PushRecordDao;

import app.store2.DeviceManager;
import app.store2.LatestTimerCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import listener.AlarmTimerListener;
import listener.ApListListener;
import listener.ApiResultListener;
import listener.AntiTheftListener;
import listener.CountDownListener;
import listener.DeviceEventHub;
import listener.DeviceEventListener;
import listener.DeviceEventListener2;
import listener.DeviceStateListener;
import listener.EnergyListener;
import listener.FirmwareUpgradeListener;
import listener.FirmwareVersionListener;
import listener.PushFlagListener;
import listener.PushMessageListener;
import listener.RouterListener;
import listener.SearchListener;

import app.util.AccountPrefs;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.TimeUtils;

/**
 * Lazily created singleton whose handle methods are called with one library result each. It holds
 * the DAOs it needs, the account preferences, and a counter for notification request codes.
 */
public class NetLibResultHandler {
    /**
     * The one shared instance; getInstance creates it on first use.
     */
    private static NetLibResultHandler instance = null;

    /**
     * Request code passed to PendingIntent.getBroadcast and incremented for every notification.
     * PendingIntents whose intents match by action and component and that share a request code
     * count as the same one, so with FLAG_UPDATE_CURRENT a shared code would overwrite the mac and
     * index extras of notifications already shown.
     */
    private int requestCode = 0;

    /**
     * Looks up stored devices by MAC when a push message arrives.
     */
    private DeviceDao deviceDao;
    private DeviceImageDao imageDao;
    /**
     * Stores one PushRecord per push event, keyed for lookup by MAC, position and event time.
     */
    private PushRecordDao pushRecordDao;

    /**
     * Read only for isPushEnabled, which decides whether analysed push messages are handled at
     * all.
     */
    private AccountPrefs pushSettings;

    /**
     * The first call runs the constructor, which reads the application context from MApplication,
     * so the application object must already exist.
     */
    public static NetLibResultHandler getInstance() {
        if (instance == null) {
            instance = new NetLibResultHandler();
        }
        return instance;
    }

    /**
     * Builds the three DAOs and the preference wrapper once. Every later handler call reuses them.
     */
    private NetLibResultHandler() {
        deviceDao = new DeviceDao();
        imageDao = new DeviceImageDao();
        pushRecordDao = new PushRecordDao();
        pushSettings = new AccountPrefs(MApplication.getInstance().getApplicationContext());
    }

    /**
     * Sorts timers in place by start hour, then start minute, then stop hour, then stop minute,
     * all ascending. A null or empty list is left as it is. Example: 08:30–10:00 sorts before
     * 08:45–09:00, because the start minutes 30 and 45 decide the order before the stop fields are
     * looked at.
     */
    private void sortList(List<Timer> list) {
        if ((list != null) && (list.size() > 0)) {
            Collections.sort(list, new Comparator<Timer>() {
                @Override
                public int compare(Timer o1, Timer o2) {
                    // Each branch returns the plain difference of the first field that differs.
                    // Negative means o1 sorts first. Since 255 marks an unset hour or minute
                    // elsewhere in this class, a timer with 255 in its deciding field sorts after
                    // any real clock time.
                    int diff = 0;
                    if (o1.getStartHour() == o2.getStartHour()) {
                        if (o1.getStartMinute() == o2.getStartMinute()) {
                            if (o1.getStopHour() == o2.getStopHour()) {
                                if (o1.getStopMinute() == o2.getStopMinute()) {
                                    // All four fields are equal. Collections.sort is stable, so
                                    // such timers keep their received order.
                                    return 0;
                                } else {
                                    diff = o1.getStopMinute();
                                    diff = diff - o2.getStopMinute();
                                }
                            } else {
                                diff = o1.getStopHour();
                                diff = diff - o2.getStopHour();
                            }
                        } else {
                            diff = o1.getStartMinute();
                            diff = diff - o2.getStartMinute();
                        }
                    } else {
                        diff = o1.getStartHour();
                        diff = diff - o2.getStartHour();
                    }

                    return diff;
                }
            });
        }
    }

    /**
     * Reacts to exception id 0 only, by broadcasting a fixed action to the whole app. Every other
     * id and a null result are ignored.
     */
    public void handleExceptionResult(CmdExceptionResult result) {
        if (result != null) {
            int exceptionId = result.getExceptionId();
            if (exceptionId == 0) {
                // The action string must match the one the receiving side filters on. Changing it
                // here alone stops that broadcast from being received.
                Intent intent = new Intent("com.rallador.rec.sdk.demo.ui.receiver.action.PORT_BIND");
                MApplication.getInstance().sendBroadcast(intent);
            }
        }
    }

    /**
     * Handles a push message after analysis. Unless push is disabled or the MAC is empty, it
     * stores or refreshes the PushRecord and posts a system notification for known devices. It
     * then tells the push-message listeners, and it does this even when no stored device matches
     * the MAC.
     */
    public void handleCmdAnalysisPushMsgCallback(CmdAnalysisPushMsgResult result) {
        Log.d("Firebase", "result:" + result.getMacAddr());
        // With push disabled, the message is dropped whole: nothing is stored, no notification is
        // shown and no listener is called.
        if (!pushSettings.isPushEnabled()) {
            return;
        }
        String mac = result.getMacAddr();
        if (StringUtils.isEmpty(mac)) {
            return;
        }
        int eventType = result.getEventType();
        int eventData1 = result.getEventData1();
        int position = result.getEventFlag();
        // The code from parseEventType is stored in the record and picks the notification text
        // through getPushTip. An unmatched event gives code 0.
        int cmd = this.parseEventType(eventType, eventData1);
        NotificationManager notificationManager = (NotificationManager) MApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        // The current time in milliseconds, cast down to its low 32 bits, which can be negative.
        // The same value serves as the notification id and is saved in the record, so the record
        // points to the notification it produced.
        int pushId = (int) System.currentTimeMillis();
        if (!StringUtils.isEmpty(mac)) {
            Device device = this.deviceDao.getDevice(mac);
            if (device != null) {
                long pushTime = result.getEventTime();
                PushRecord record = new PushRecord();
                record.setMac(mac);
                record.setCmd(cmd);
                record.setPushTime(pushTime);
                record.setPushId(pushId);
                record.setPosition(position);
                // Finds a record for the same MAC, position and event time, for example one saved
                // earlier by handleCmdPushMsgReport with pushId -1. That record gets the new cmd
                // and pushId instead of a duplicate row being added.
                PushRecord rec = this.pushRecordDao.getRecord(mac, position, pushTime); //update pushid
                if (rec == null) {
                    this.pushRecordDao.addRecord(record);
                } else {
                    rec.setCmd(cmd);
                    rec.setPushId(pushId);
                    this.pushRecordDao.updateRecord(rec, true);
                }
                Intent intent = null;
                // From Android 8.0 on, implicit broadcasts do not reach receivers declared in the
                // manifest, so an explicit intent aimed at NotificationReceiver is used there.
                // Older versions use the named action.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    intent = new Intent(MApplication.getInstance().getApplicationContext(), NotificationReceiver.class);
                } else {
                    intent = new Intent("com.qq.xg.receiver.action.PUSH");
                }
                // The receiver reads these extras to tell which device and which position the
                // tapped notification belongs to.
                intent.putExtra("mac", mac);
                intent.putExtra("index", position);

                // requestCode++ gives every notification its own PendingIntent, so the extras of
                // earlier notifications are not replaced.
                PendingIntent pintent = PendingIntent.getBroadcast(MApplication.getInstance().getApplicationContext(), requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = null;
                String name = null;
                // Position 0 shows the first device name. Any other position shows the second
                // name.
                if (position == 0) {
                    name = device.getDeviceName();
                } else {
                    name = device.getDeviceName2();
                }
                // Android 8.0 and later need a channel. Calling createNotificationChannel again
                // with the same id does not add a second channel, so running it on every message
                // is harmless.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                    String CHANNEL_ONE_ID = "1";
                    String CHANNEL_ONE_NAME = "alerts";
                    NotificationChannel notificationChannel = null;

                    notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(notificationChannel);

                    // The title is the app name and the text is "name:tip", for example "Lamp:"
                    // followed by the tip for the event's code.
                    Notification.Builder builder = new Notification.Builder(MApplication.getInstance()).setChannelId(CHANNEL_ONE_ID)
                            .setContentTitle(MApplication.getInstance().getResources().getString(R.string.app_name))
                            .setContentText(name + ":" + MApplication.getInstance().getPushTip(record.getCmd()))
                            .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_LIGHTS)
                            .setSmallIcon(R.drawable.small_icon).setColor(Color.alpha(0))
                            .setLargeIcon(BitmapFactory.decodeResource(MApplication.getInstance().getResources(), R.drawable.icon))
                            .setContentIntent(pintent);

                    notification = builder.build();
                } else {
                    // Before Android 8.0 no channel exists, so NotificationCompat builds the same
                    // content without a channel id.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(MApplication.getInstance())
                            .setContentTitle(MApplication.getInstance().getResources().getString(R.string.app_name))
                            .setContentText(name + ":" + MApplication.getInstance().getPushTip(record.getCmd()))
                            .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_LIGHTS)
                            .setSmallIcon(R.drawable.small_icon).setColor(Color.alpha(0))
                            .setLargeIcon(BitmapFactory.decodeResource(MApplication.getInstance().getResources(), R.drawable.icon))
                            .setContentIntent(pintent);

                    notification = builder.build();
                }

                // getSystemService can return null. In that case the record is still saved, but
                // nothing is posted.
                if (notificationManager != null) {
                    notificationManager.notify(pushId, notification);
                }
            }

            // Listeners are told after the record is written, so a screen that reloads records on
            // this callback sees the new row. Unknown devices reach this point too.
            List<PushMessageListener> listeners = DeviceEventHub.getInstance().getPushMessageListeners();
            for (PushMessageListener listener : listeners) {
                listener.onPushMessage(mac, position);
            }

        }
    }

    /**
     * Turns a device event type and its first data byte into the app's push code, or 0 when no
     * rule matches. Each rule tests a different eventType, so at most one can set ret. Examples:
     * (2,1)→2, (2,0)→3, (5,0)→9, (7,255)→11, (9,any)→12, (1,1)→0, (6,any)→0.
     */
    private int parseEventType(int eventType, int eventData) {
        int ret = 0;

        // For type 1, only data 0 gives a code. Type 1 with any other data stays 0.
        if ((eventType == 1) && (eventData == 0)) {
            ret = 1;
        }

        // Types 2 to 5 share one pattern: data 1 gives the lower code of a pair and data 0 the
        // higher one. Type 2 gives 2 or 3, type 3 gives 4 or 5, and so on. Any other data value
        // leaves 0.
        if (eventType == 2) {
            if (eventData == 1) {
                ret = 2;
            }
            if (eventData == 0) {
                ret = 3;
            }
        }

        if (eventType == 3) {
            if (eventData == 1) {
                ret = 4;
            }
            if (eventData == 0) {
                ret = 5;
            }
        }

        if (eventType == 4) {
            if (eventData == 1) {
                ret = 6;
            }
            if (eventData == 0) {
                ret = 7;
            }
        }

        if (eventType == 5) {
            if (eventData == 1) {
                ret = 8;
            }
            if (eventData == 0) {
                ret = 9;
            }
        }

        // Type 7 checks for 255 rather than 0 as its second value. Data 1 gives 10 and data 255
        // gives 11.
        if (eventType == 7) {
            if (eventData == 1) {
                ret = 10;
            }
            if (eventData == 255) {
                ret = 11;
            }
        }

        // Types 9 to 12 ignore the data byte and map in turn to codes 12 to 15.
        if (eventType == 9) {
            ret = 12;
        }

        if (eventType == 10) {
            ret = 13;
        }

        if (eventType == 11) {
            ret = 14;
        }

        if (eventType == 12) {
            ret = 15;
        }

        return ret;
    }

    /**
     * Saves a reported push event without a notification and without the push-enabled check.
     * Nothing happens when the MAC is empty or unknown, and listeners are called only for known
     * devices.
     */
    public void handleCmdPushMsgReport(CmdPushMsgResult result) {
        String mac = result.getMacAddr();
        if (StringUtils.isEmpty(mac)) {
            return;
        }
        int eventType = result.getEventType();
        int eventData1 = result.getEventData1();
        int position = result.getEventFlag();
        result.getEventData2();
        int cmd = this.parseEventType(eventType, eventData1);

        Device device = this.deviceDao.getDevice(mac);
        if (device != null) {
            long pushTime = result.getEventTime();
            PushRecord record = new PushRecord();
            record.setMac(mac);
            record.setCmd(cmd);
            record.setPushTime(pushTime);
            // pushId -1 marks a record with no notification. handleCmdAnalysisPushMsgCallback
            // later replaces it with a real id if the same event arrives there.
            record.setPushId(-1);
            record.setPosition(position);

            // A record for the same MAC, position and time is kept unchanged here, including its
            // pushId, so a notification that was already posted stays linked.
            PushRecord rec = this.pushRecordDao.getRecord(mac, position, pushTime);
            if (rec == null) {
                this.pushRecordDao.addRecord(record);
            }

            List<PushMessageListener> listeners = DeviceEventHub.getInstance().getPushMessageListeners();
            for (PushMessageListener listener : listeners) {
                listener.onPushMessage(mac, position);
            }
        }
    }

    /**
     * Handles one search reply. A null result, or one with an empty device type or MAC, returns
     * without calling any listener. A timeout skips all device work, but the search listeners
     * still hear of it.
     */
    public void handleSearchDevice(CmdSearchDeviceResult result) {
        if (result == null) return;
        String deviceType = result.getDeviceType();
        String mac = result.getMacAddr();

        if (StringUtils.isEmpty(deviceType) || StringUtils.isEmpty(mac)) {
            return;
        }

        if (!result.isTimeout()) {
            // A fresh Device is built from the reply and stamped with the coordinates
            // DeviceManager currently holds.
            Device device = new Device();
            device.setChildType(result.getChildType());
            device.setDeviceType(result.getDeviceType());
            device.setMacAddr(result.getMacAddr());
            device.setCompanyCode(result.getCompanyCode());
            device.setAuthCode(result.getAuthCode());
            device.setTcpOnline(result.isTcpOnline());
            device.setUdpOnline(result.isUdpOnline());
            device.setLockStatus(result.isbLocked() ? 1 : 0);
            device.setLongtitude(DeviceManager.getInstance().getLongitude());
            device.setLatitude(DeviceManager.getInstance().getLatitude());

            // A device that is already known is updated in place, keeping its names, images and
            // coordinates. A new one is saved with empty names, which handleQueryDeviceInfo later
            // fills from the name the device reports.
            Device temp = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (temp == null) {
                String name = "";
                device.setDeviceName(name);
                device.setDeviceName2(name);
                device.setImageName("");
                device.setImageName2("");
                device.setGlobalName("");
                DeviceManager.getInstance().saveDevice(device);
            } else {
                temp.setChildType(result.getChildType());
                temp.setDeviceType(result.getDeviceType());
                temp.setCompanyCode(result.getCompanyCode());
                temp.setAuthCode(result.getAuthCode());
                temp.setTcpOnline(result.isTcpOnline());
                temp.setUdpOnline(result.isUdpOnline());
                temp.setLockStatus(result.isbLocked() ? 1 : 0);
                DeviceManager.getInstance().updateDevice(temp);
            }

            // The follow-up requests use the freshly built device object, not the cached one.
            // Their replies arrive later as separate results.
            NetLibApi.getInstance().lockDevice(device);
            NetLibApi.getInstance().getDeviceInfo(device);

            // These four types are queried for pins 0 and 1, and every other type for pin 0 only.
            // Per pin, it asks for status, timers, sun timer, sun offset and countdown.
            if ("D2".equals(device.getDeviceType()) || "DB".equals(device.getDeviceType()) || "DD".equals(device.getDeviceType()) || "A2".equals(device.getDeviceType())) {
                NetLibApi.getInstance().getDeviceStatus(device, 0);
                NetLibApi.getInstance().getDeviceStatus(device, 1);
                NetLibApi.getInstance().queryAlarm(device, 0);
                NetLibApi.getInstance().querySunAlarm(device, 0);
                NetLibApi.getInstance().querySunAlarmOffset(device, 0);
                NetLibApi.getInstance().queryCountDown(device, 0);

                NetLibApi.getInstance().queryAlarm(device, 1);
                NetLibApi.getInstance().querySunAlarm(device, 1);
                NetLibApi.getInstance().querySunAlarmOffset(device, 1);
                NetLibApi.getInstance().queryCountDown(device, 1);

            } else {
                NetLibApi.getInstance().getDeviceStatus(device, 0);
                NetLibApi.getInstance().queryAlarm(device, 0);
                NetLibApi.getInstance().querySunAlarm(device, 0);
                NetLibApi.getInstance().querySunAlarmOffset(device, 0);
                NetLibApi.getInstance().queryCountDown(device, 0);
            }

        }

        // Called for timeouts and for successes alike. The boolean tells listeners whether the
        // search timed out.
        List<SearchListener> listeners = DeviceEventHub.getInstance().getSearchListeners();
        for (SearchListener listener : listeners) {
            listener.onSearchResult(result.isTimeout(), result.getMacAddr());
        }
    }

    /**
     * Refreshes a device when its online state changes. It stores the flags, asks for the IP when
     * UDP is up, and sends type-specific queries. API-result listeners are called even when the
     * MAC is unknown.
     */
    public void handleOnlineChangeReport(CmdOnlineStatusResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);

                DeviceManager.getInstance().updateDevice(device);

                // Read after the update above, so the value comes from this report and not from
                // the stored state.
                if (device.isUdpOnline()) {
                    NetLibApi.getInstance().queryDeviceIp(device);
                }

                // Two-pin types get status, timers, countdown and sun timer for both pins. Unlike
                // handleSearchDevice, this path sends no sun-offset query.
                if ("D2".equals(device.getDeviceType()) || "DB".equals(device.getDeviceType()) || "DD".equals(device.getDeviceType()) || "A2".equals(device.getDeviceType())) {
                    NetLibApi.getInstance().getDeviceStatus(device, 0);
                    NetLibApi.getInstance().getDeviceStatus(device, 1);
                    NetLibApi.getInstance().queryAlarm(device, 0);

                    NetLibApi.getInstance().queryAlarm(device, 1);

                    NetLibApi.getInstance().queryCountDown(device, 0);
                    NetLibApi.getInstance().queryCountDown(device, 1);

                    NetLibApi.getInstance().querySunAlarm(device, 0);
                    NetLibApi.getInstance().querySunAlarm(device, 1);
                } else if ("CE".equals(device.getDeviceType()) && device.getChildType() == 1) {
                    NetLibApi.getInstance().getDeviceStatus(device, 0);
                    NetLibApi.getInstance().getDeviceStatus(device, 1);
                    NetLibApi.getInstance().queryAlarm(device, 0);
                } else {
                    // Every remaining type gets the pin-0 sun timer. D4 then asks for its three
                    // PIR settings instead of status, timers and countdown.
                    NetLibApi.getInstance().querySunAlarm(device, 0);

                    if ("D4".equals(device.getDeviceType())) {
                        NetLibApi.getInstance().getPIRMode(device);
                        NetLibApi.getInstance().getPIRPanicMode(device);
                        NetLibApi.getInstance().getPIRSensorParam(device);
                    } else {
                        NetLibApi.getInstance().getDeviceStatus(device, 0);
                        NetLibApi.getInstance().queryAlarm(device, 0);
                        NetLibApi.getInstance().queryCountDown(device, 0);
                    }
                }
            }

            List<ApiResultListener> listeners = DeviceEventHub.getInstance().getApiResultListeners();
            for (ApiResultListener listener : listeners) {
                listener.onApiResult(result.getMacAddr(), result.getApiID());
            }
        }
    }

    /**
     * Turns upgrade reports into listener calls. Result 0 reports progress. Result 255 with
     * process 255 means finished, and 255 with any other process means failed. For example, (255,
     * 40) calls onUpgradeFailed. Other result values call nothing.
     */
    public void handleFirmwareUpgradeResult(CmdFirmwareUpgradeResult result) {
        if (result != null) {
            List<FirmwareUpgradeListener> listeners = DeviceEventHub.getInstance().getFirmwareUpgradeListeners();
            for (FirmwareUpgradeListener listener : listeners) {
                if (result.getResult() == 0) {
                    listener.onUpgradeProgress(result.getMacAddr(), result.getProcess());
                } else if (result.getResult() == 255) {
                    if (result.getProcess() == 255) {
                        listener.onUpgradeFinished(result.getMacAddr());
                    } else {
                        listener.onUpgradeFailed(result.getMacAddr());
                    }
                }
            }
        }
    }

    /**
     * Replaces the device's energy data with a new EnergyParameter built from the six reading
     * fields. Energy listeners are called even when the device is unknown, in which case nothing
     * is stored.
     */
    public void handleQueryEnergyResult(CmdQueryCurrentEnergyResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);

                EnergyParameter energyParam = new EnergyParameter();
                energyParam.setCurrent(result.getCurrent());
                energyParam.setEnergy(result.getEnergy());
                energyParam.setFrequent(result.getFrequent());
                energyParam.setPF(result.getPF());
                energyParam.setPower(result.getPower());
                energyParam.setVoltage(result.getVoltage());
                device.setEnergy(energyParam);
                DeviceManager.getInstance().updateDevice(device);
            }

            List<EnergyListener> listeners = DeviceEventHub.getInstance().getEnergyListeners();
            for (EnergyListener listener : listeners) {
                listener.onEnergyUpdated(result.getMacAddr());
            }
        }
    }

    /**
     * Stores the reported mode as spotLightMode. handleQueryDeviceStatus also writes this field
     * for D4 when resLevel is not 255, so the later reply wins. Listeners are called only when the
     * device is found.
     */
    public void handleGetPIRModeResult(CmdGetPIRModeResult result) {
        if (result != null) {
            String mac = result.getMacAddr();
            if (!StringUtils.isEmpty(mac)) {
                Device device = DeviceManager.getInstance().findDeviceByMac(mac);
                if (device != null) {
                    device.setSpotLightMode(result.getMode());
                    DeviceManager.getInstance().updateDevice(device);
                    List<DeviceStateListener> listeners = DeviceEventHub.getInstance().getDeviceStateListeners();
                    for (DeviceStateListener listener : listeners) {
                        listener.onPirModeUpdated(result.getMacAddr());
                    }
                }
            }
        }
    }

    /**
     * Same flow as the mode handler, for the panic mode. An empty MAC or an unknown device calls
     * no listener.
     */
    public void handleGetPIRPanicModeResult(CmdGetPIRPanicModeResult result) {
        if (result != null) {
            String mac = result.getMacAddr();
            if (!StringUtils.isEmpty(mac)) {
                Device device = DeviceManager.getInstance().findDeviceByMac(mac);
                if (device != null) {
                    device.setSpotLightPanicMode(result.getPanicMode());
                    DeviceManager.getInstance().updateDevice(device);
                    List<DeviceStateListener> listeners = DeviceEventHub.getInstance().getDeviceStateListeners();
                    for (DeviceStateListener listener : listeners) {
                        listener.onPirPanicModeUpdated(result.getMacAddr());
                    }
                }
            }
        }
    }

    /**
     * Replaces the device's PIRInfo as a whole with the six sensor fields from this reply. No
     * earlier value is merged in.
     */
    public void handleGetPIRSensorParamResult(CmdGetPIRSensorParamResult result) {
        String mac = result.getMacAddr();
        if (!StringUtils.isEmpty(mac)) {
            Device device = DeviceManager.getInstance().findDeviceByMac(mac);
            if (device != null) {
                PIRInfo pirInfo = new PIRInfo();
                pirInfo.setSensorMode(result.getSensorMode());
                pirInfo.setSensorLux(result.getSensorLux());
                pirInfo.setSensorSensitivity(result.getSensorSensitivity());
                pirInfo.setSensorDuration(result.getSensorDuration());
                pirInfo.setSensorDusk(result.getSensorDusk());
                pirInfo.setSensorTime(result.getSensorTime());
                device.setSpotLightInfo(pirInfo);
                DeviceManager.getInstance().updateDevice(device);
                List<DeviceStateListener> listeners = DeviceEventHub.getInstance().getDeviceStateListeners();
                for (DeviceStateListener listener : listeners) {
                    listener.onPirSensorParamUpdated(result.getMacAddr());
                }
            }
        }
    }

    /**
     * The set-result handlers for the PIR settings store nothing. They pass the MAC and result
     * code on to every device-state listener.
     */
    public void handleSetPIRModeResult(CmdSetPIRModeResult result) {
        if (result != null) {
            List<DeviceStateListener> listeners = DeviceEventHub.getInstance().getDeviceStateListeners();
            for (DeviceStateListener listener : listeners) {
                listener.onSetPirModeResult(result.getMacAddr(), result.getResult());
            }
        }
    }

    public void handleSetPIRPanicModeResult(CmdSetPIRPanicModeResult result) {
        if (result != null) {
            List<DeviceStateListener> listeners = DeviceEventHub.getInstance().getDeviceStateListeners();
            for (DeviceStateListener listener : listeners) {
                listener.onSetPirPanicModeResult(result.getMacAddr(), result.getResult());
            }
        }
    }

    public void handleSetPIRSensorParamResult(CmdSetPIRSensorParamResult result) {
        if (result != null) {
            List<DeviceStateListener> listeners = DeviceEventHub.getInstance().getDeviceStateListeners();
            for (DeviceStateListener listener : listeners) {
                listener.onSetPirSensorParamResult(result.getMacAddr(), result.getResult());
            }
        }
    }

    /**
     * Stores only the link and lock flags. The countdown itself is read back through a separate
     * query, whose reply goes to handleQueryCountDown.
     */
    public void handleSetCountDownResult(CmdSetCountDownResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);
                DeviceManager.getInstance().updateDevice(device);
            }

            List<CountDownListener> listeners = DeviceEventHub.getInstance().getCountDownListeners();
            for (CountDownListener listener : listeners) {
                listener.onSetCountDownResult(result.getMacAddr(), result.getResult());
            }
        }
    }

    /**
     * Rebuilds the device's countdown list from this reply's pin, and refreshes the display cache
     * with the end time of each countdown, counted from now.
     */
    public void handleQueryCountDown(CmdGetCountDownResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);

                // The new list holds only entries from this reply, and setCountDownList replaces
                // the device's list with it.
                List<CountDown> list = new ArrayList<CountDown>();

                int pinIndex = result.getPinIndex();
                List<DeviceCountDownInfo> data = result.getData();
                // Type 1 marks countdown entries in the cache, as set with setType(1) below.
                // Clearing this MAC and pin first means an empty reply also removes stale entries.
                LatestTimerCache.getInstance().removeTimers(result.getMacAddr(), pinIndex, 1);

                if ((data != null) && (data.size() > 0)) {
                    for (DeviceCountDownInfo timerInfo : data) {
                        if (timerInfo != null) {
                            CountDown countDown = new CountDown();
                            // The index is narrowed to a byte, so only its low 8 bits are kept.
                            countDown.setNum((byte) timerInfo.getIndex());
                            countDown.setRepeat(timerInfo.getRepeat());
                            countDown.setActivated(timerInfo.getbActivated());
                            countDown.setStopTime(timerInfo.getCountdownTime());
                            // For D5, brightLevel goes to hold time and freLevel to open state.
                            // For every other type, brightLevel is the open state.
                            if ("D5".equals(device.getDeviceType())) {
                                countDown.setHoldTime(timerInfo.getBrightLevel());
                                countDown.setOpenState(timerInfo.getFreLevel());
                            } else {
                                countDown.setOpenState(timerInfo.getBrightLevel());
                            }
                            countDown.setPinIndex(pinIndex);

                            list.add(countDown);

                            //add to timer cache for ui display
                            Calendar calendar = Calendar.getInstance();
                            // The current minute, times 60, plus the countdown value is split by
                            // TimeUtils.splitHoursMinutes into whole hours and leftover minutes.
                            // The hours are added to the current hour, and the leftover minutes
                            // become the end minute.
                            int ch = calendar.get(Calendar.HOUR_OF_DAY);
                            int cm = calendar.get(Calendar.MINUTE);
                            long[] time = TimeUtils.splitHoursMinutes(cm * 60 + timerInfo.getCountdownTime());
                            ch = ch + (int) time[0];
                            cm = (int) time[1];

                            // End times that reach hour 24 or later fall on the next day and are
                            // not cached. For example, at 22:00 a split of 3 hours gives ch = 25,
                            // and the entry is skipped.
                            if (ch < 24) {
                                if ("D5".equals(device.deviceType)) {
                                    LatestTimerInfo latestTimerInfo = new LatestTimerInfo();
                                    latestTimerInfo.setIndex(timerInfo.getIndex());
                                    latestTimerInfo.setType(1);
                                    latestTimerInfo.setMac(device.getMacAddr());
                                    latestTimerInfo.setPinIndex(pinIndex);
                                    // For D5 with reverse direction 1, the cached state is
                                    // flipped: brightLevel 255 becomes 0, and any other value
                                    // becomes 255. Without reversal the raw level is cached.
                                    if (device.getReverseDirection() == 1) {
                                        if (timerInfo.getBrightLevel() == 255) {
                                            latestTimerInfo.setOpenState(0);
                                        } else {
                                            latestTimerInfo.setOpenState(255);
                                        }
                                    } else {
                                        latestTimerInfo.setOpenState(timerInfo.getBrightLevel());
                                    }
                                    latestTimerInfo.setHour(ch);
                                    latestTimerInfo.setMinute(cm);
                                    latestTimerInfo.setRepeat(timerInfo.getRepeat());
                                    latestTimerInfo.setActivated(timerInfo.getbActivated());
                                    LatestTimerCache.getInstance().addTimer(latestTimerInfo);
                                } else {
                                    LatestTimerInfo latestTimerInfo = new LatestTimerInfo();
                                    latestTimerInfo.setIndex(timerInfo.getIndex());
                                    latestTimerInfo.setType(1);
                                    latestTimerInfo.setMac(device.getMacAddr());
                                    latestTimerInfo.setPinIndex(pinIndex);
                                    latestTimerInfo.setOpenState(timerInfo.getBrightLevel());
                                    latestTimerInfo.setHour(ch);
                                    latestTimerInfo.setMinute(cm);
                                    latestTimerInfo.setRepeat(timerInfo.getRepeat());
                                    latestTimerInfo.setActivated(timerInfo.getbActivated());

                                    LatestTimerCache.getInstance().addTimer(latestTimerInfo);
                                }
                            }
                        }
                    }
                }

                // Listeners are called after this write, so they read the new list.
                device.setCountDownList(list);
                DeviceManager.getInstance().updateDevice(device);
            }
        }

        List<CountDownListener> listeners = DeviceEventHub.getInstance().getCountDownListeners();
        for (CountDownListener listener : listeners) {
            listener.onCountDownUpdated(result.getMacAddr());
        }
    }

    /**
     * Forwards a set-timer result. Alarm-timer listeners get onSetAlarmResult first. Device-event
     * listeners then get onDeviceResult, except any object that is also in the alarm list, so that
     * it is not called twice.
     */
    public void handleSetAlarm(CmdSetAlarmResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);
                DeviceManager.getInstance().updateDevice(device);
            }
        }

        List<AlarmTimerListener> listeners = DeviceEventHub.getInstance().getAlarmTimerListeners();
        for (AlarmTimerListener listener : listeners) {
            listener.onSetAlarmResult(result.getMacAddr(), result.getResult());
        }
        for (DeviceEventListener listener : DeviceEventHub.getInstance().getDeviceEventListeners()) {
            // a screen listening to alarms too (AlarmListFragment, EditTimerActivity) has had it already
            if (!listeners.contains(listener)) {
                listener.onDeviceResult(result.getMacAddr(), result.getResult());
            }
        }
    }

    /**
     * Rebuilds the device's timer list for one pin and refreshes its display cache entries. The
     * whole alarm list is replaced, so a sun timer that handleQuerySunAlarm put in front is
     * dropped until the next sun-timer reply.
     */
    public void handleQueryAlarm(CmdGetAlarmResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);

                List<Timer> list = new ArrayList<Timer>();

                int pinIndex = result.getPinIndex();
                List<DeviceAlarmInfo> data = result.getData();
                // Type 0 covers both plain and sun timers, since handleQuerySunAlarm also caches
                // with type 0. This clears both for the pin before the new entries are added.
                LatestTimerCache.getInstance().removeTimers(result.getMacAddr(), pinIndex, 0);

                if ((data != null) && (data.size() > 0)) {
                    for (DeviceAlarmInfo timerInfo : data) {
                        if (timerInfo != null) {
                            Timer timer = new Timer();
                            timer.setIndex(timerInfo.getIndex());
                            timer.setPinIndex(pinIndex);
                            timer.setRepeat(timerInfo.getRepeat());
                            timer.setbActivated(timerInfo.getbActivated());
                            timer.setStartHour(timerInfo.getStartHour());
                            timer.setStartMinute(timerInfo.getStartMinute());
                            timer.setStopHour(timerInfo.getStopHour());
                            timer.setStopMinute(timerInfo.getStopMinute());
                            // Only D5 timers carry hold times for their start and stop edges.
                            if ("D5".equals(device.deviceType)) {
                                timer.setStartHoldTime(timerInfo.getStartHoldTime());
                                timer.setStopHoldTime(timerInfo.getStopHoldTime());
                            }
                            list.add(timer);

                            // 255 in an hour or minute means that edge is unset, and such an edge
                            // is not cached. The start edge is cached as on (255) and the stop
                            // edge as off (0).
                            if ("D5".equals(device.deviceType)) {
                                //add to timer cache for ui display
                                if ((timer.getStartHour() != 255) && (timer.getStartMinute() != 255)) {
                                    LatestTimerInfo latestTimerInfo = new LatestTimerInfo();
                                    latestTimerInfo.setIndex(timerInfo.getIndex());
                                    latestTimerInfo.setType(0);
                                    latestTimerInfo.setMac(device.getMacAddr());
                                    latestTimerInfo.setPinIndex(pinIndex);
                                    // For D5 with reverse direction 1 the edges swap meaning:
                                    // start caches 0 and stop caches 255.
                                    if (device.getReverseDirection() == 1) {
                                        latestTimerInfo.setOpenState(0);
                                    } else {
                                        latestTimerInfo.setOpenState(255);
                                    }
                                    latestTimerInfo.setRepeat(timerInfo.getRepeat());
                                    latestTimerInfo.setHour(timerInfo.getStartHour());
                                    latestTimerInfo.setMinute(timerInfo.getStartMinute());
                                    latestTimerInfo.setActivated(timerInfo.getbActivated());

                                    LatestTimerCache.getInstance().addTimer(latestTimerInfo);
                                }

                                if ((timer.getStopHour() != 255) && (timer.getStopMinute() != 255)) {
                                    LatestTimerInfo latestTimerInfo = new LatestTimerInfo();
                                    latestTimerInfo.setIndex(timerInfo.getIndex());
                                    latestTimerInfo.setType(0);
                                    latestTimerInfo.setMac(device.getMacAddr());
                                    latestTimerInfo.setPinIndex(pinIndex);
                                    if (device.getReverseDirection() == 1) {
                                        latestTimerInfo.setOpenState(255);
                                    } else {
                                        latestTimerInfo.setOpenState(0);
                                    }
                                    latestTimerInfo.setRepeat(timerInfo.getRepeat());
                                    latestTimerInfo.setHour(timerInfo.getStopHour());
                                    latestTimerInfo.setMinute(timerInfo.getStopMinute());
                                    latestTimerInfo.setActivated(timerInfo.getbActivated());

                                    LatestTimerCache.getInstance().addTimer(latestTimerInfo);
                                }
                            } else {
                                //add to timer cache for ui display
                                if ((timer.getStartHour() != 255) && (timer.getStartMinute() != 255)) {
                                    LatestTimerInfo latestTimerInfo = new LatestTimerInfo();
                                    latestTimerInfo.setIndex(timerInfo.getIndex());
                                    latestTimerInfo.setType(0);
                                    latestTimerInfo.setMac(device.getMacAddr());
                                    latestTimerInfo.setPinIndex(pinIndex);
                                    latestTimerInfo.setOpenState(255);
                                    latestTimerInfo.setRepeat(timerInfo.getRepeat());
                                    latestTimerInfo.setHour(timerInfo.getStartHour());
                                    latestTimerInfo.setMinute(timerInfo.getStartMinute());
                                    latestTimerInfo.setActivated(timerInfo.getbActivated());

                                    LatestTimerCache.getInstance().addTimer(latestTimerInfo);
                                }

                                if ((timer.getStopHour() != 255) && (timer.getStopMinute() != 255)) {
                                    LatestTimerInfo latestTimerInfo = new LatestTimerInfo();
                                    latestTimerInfo.setIndex(timerInfo.getIndex());
                                    latestTimerInfo.setType(0);
                                    latestTimerInfo.setMac(device.getMacAddr());
                                    latestTimerInfo.setPinIndex(pinIndex);
                                    latestTimerInfo.setOpenState(0);
                                    latestTimerInfo.setRepeat(timerInfo.getRepeat());
                                    latestTimerInfo.setHour(timerInfo.getStopHour());
                                    latestTimerInfo.setMinute(timerInfo.getStopMinute());
                                    latestTimerInfo.setActivated(timerInfo.getbActivated());

                                    LatestTimerCache.getInstance().addTimer(latestTimerInfo);
                                }
                            }
                        }
                    }
                }
                // Sorted before storing, so screens show timers in order of start time.
                sortList(list);
                device.setAlarmList(list);
                DeviceManager.getInstance().updateDevice(device);
            }
        }

        // Listeners are called even when the device was not found, and device-event listeners that
        // are also alarm listeners are skipped, as in handleSetAlarm.
        List<AlarmTimerListener> listeners = DeviceEventHub.getInstance().getAlarmTimerListeners();
        for (AlarmTimerListener listener : listeners) {
            listener.onAlarmUpdated(result.getMacAddr());
        }
        for (DeviceEventListener listener : DeviceEventHub.getInstance().getDeviceEventListeners()) {
            if (!listeners.contains(listener)) {
                listener.onDeviceUpdated(result.getMacAddr());
            }
        }
    }

    /**
     * Forwards an anti-theft set result. Unlike the alarm handlers, no contains check is made
     * here, so an object registered both as an anti-theft listener and as a device-event listener
     * receives both callbacks.
     */
    public void handleSetAntiTheft(CmdCommonResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);
                DeviceManager.getInstance().updateDevice(device);
            }
        }

        List<AntiTheftListener> listeners = DeviceEventHub.getInstance().getAntiTheftListeners();
        for (AntiTheftListener listener : listeners) {
            listener.onSetAntiTheftResult(result.getMacAddr(), result.getResult());
        }
        for (DeviceEventListener listener : DeviceEventHub.getInstance().getDeviceEventListeners()) {
            listener.onDeviceResult(result.getMacAddr(), result.getResult());
        }
    }

    /**
     * Passes only the result code on. No MAC is given to router listeners and no device is
     * touched.
     */
    public void handleRouterResult(CmdCommonResult result) {
        if (result != null) {
            List<RouterListener> listeners = DeviceEventHub.getInstance().getRouterListeners();
            for (RouterListener listener : listeners) {
                listener.onRouterResult(result.getResult());
            }
        }
    }

    /**
     * Stores the reported router check time. Listeners are called only when the device is known.
     */
    public void handleGetRouterResult(CmdGetRouterResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setRouterCheckTime(result.getCheckTime());
                DeviceManager.getInstance().updateDevice(device);

                List<RouterListener> listeners = DeviceEventHub.getInstance().getRouterListeners();
                for (RouterListener listener : listeners) {
                    listener.onRouterCheckTimeUpdated(result.getMacAddr());
                }
            }
        }
    }

    /**
     * Rebuilds the device's anti-theft list from this reply and sorts it like the timer list.
     * Unlike the timer query, it adds no display-cache entries and no hold times.
     */
    public void handleQueryAntiTheft(CmdGetAntiTheftResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);

                List<Timer> list = new ArrayList<Timer>();

                int pinIndex = result.getPinIndex();
                List<DeviceAntiTheftInfo> data = result.getData();
                if ((data != null) && (data.size() > 0)) {
                    // Items are read through the DeviceTimerInfo type, so only the start, stop,
                    // repeat and activation fields are copied.
                    for (DeviceTimerInfo timerInfo : data) {
                        if (timerInfo != null) {
                            Timer timer = new Timer();
                            timer.setIndex(timerInfo.getIndex());
                            timer.setPinIndex(pinIndex);
                            timer.setRepeat(timerInfo.getRepeat());
                            timer.setbActivated(timerInfo.getbActivated());
                            timer.setStartHour(timerInfo.getStartHour());
                            timer.setStartMinute(timerInfo.getStartMinute());
                            timer.setStopHour(timerInfo.getStopHour());
                            timer.setStopMinute(timerInfo.getStopMinute());
                            list.add(timer);
                        }
                    }
                }
                sortList(list);
                device.setAntiTheftList(list);
                DeviceManager.getInstance().updateDevice(device);
            }
        }

        // Both listener lists are called in full, with no dedupe between them.
        List<AntiTheftListener> listeners = DeviceEventHub.getInstance().getAntiTheftListeners();
        for (AntiTheftListener listener : listeners) {
            listener.onAntiTheftUpdated(result.getMacAddr());
        }
        for (DeviceEventListener listener : DeviceEventHub.getInstance().getDeviceEventListeners()) {
            listener.onDeviceUpdated(result.getMacAddr());
        }
    }

    /**
     * Control replies carry the same status fields as queries, so they are decoded by the same
     * handler.
     */
    public void handleControlDevice(CmdDeviceStatusResult result) {
        this.handleQueryDeviceStatus(result);
    }

    /**
     * Reports the device sends on its own are decoded the same way as query replies.
     */
    public void handleDeviceStatusReport(CmdDeviceStatusResult result) {
        this.handleQueryDeviceStatus(result);
    }

    /**
     * Stores the firmware version and the push flags for each pin from a device-info reply, and
     * fills in the device name when none is stored yet.
     */
    public void handleQueryDeviceInfo(CmdDeviceInfoResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);
                device.setCurrentVersion(result.getSwVersion());

                List<PushStatus> pushFlag = result.getPushFlag();
                if ((pushFlag != null) && (pushFlag.size() > 0)) {
                    // The device's existing array is changed in place, and pins missing from the
                    // reply keep their old value.
                    boolean[] pushOpenState = device.getPushOpenState();
                    for (int index = 0; index < pushFlag.size(); index++) {
                        int pinIndex = pushFlag.get(index).getPinIndex();
                        // Pins outside the array are skipped. For example, with a two-entry array,
                        // pinIndex 2 is ignored.
                        if ((pinIndex < 0) || (pinIndex >= pushOpenState.length)) {
                            continue;
                        }
                        // Status 1 means enabled. Any other value disables push for that pin.
                        pushOpenState[pinIndex] = (pushFlag.get(index).getPushStatus() == 1) ? true : false;
                    }
                    device.setPushOpenState(pushOpenState);
                }

                // a device without a stored name takes the name it reports
                String deviceName = result.getDeviceName();
                if (StringUtils.isEmpty(device.getDeviceName())) {
                    device.setDeviceName(deviceName);
                    // The second name is the reported name with "2" added, for example "Lamp"
                    // gives "Lamp2". A new DeviceDao writes it, besides the updateDevice call
                    // below.
                    device.setDeviceName2(deviceName + "2");
                    new DeviceDao().updateDevice(device);
                }
                DeviceManager.getInstance().updateDevice(device);
            }

            List<ApiResultListener> listeners = DeviceEventHub.getInstance().getApiResultListeners();
            for (ApiResultListener listener : listeners) {
                listener.onApiResult(result.getMacAddr(), result.getApiID());
            }
        }
    }

    /**
     * Stores the IP after NetworkUtils.formatIp turns the raw address into its display form,
     * writes it through DeviceDao.updateIp, and then calls the API-result listeners.
     */
    public void handleQueryDeviceIp(CmdGetDeviceIpResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);
                device.setIp(NetworkUtils.formatIp(result.getIpAddr()));
                new DeviceDao().updateIp(device);
                DeviceManager.getInstance().updateDevice(device);
            }

            List<ApiResultListener> listeners = DeviceEventHub.getInstance().getApiResultListeners();
            for (ApiResultListener listener : listeners) {
                listener.onApiResult(result.getMacAddr(), result.getApiID());
            }
        }
    }

    /**
     * Decodes one status reply according to the device type, then records the on/off state for the
     * reported pin and clears its waiting flag. Control replies and status reports also pass
     * through here.
     */
    public void handleQueryDeviceStatus(CmdDeviceStatusResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);

                boolean openState = false;
                int pinIndex = result.getPinIndex();

                // For D8 and A3, bit 7 of brightLevel is the on flag and the low seven bits are
                // the dimmer level. For example, 0xC8 (200) means on at level 72, and 0x32 means
                // off at level 50. freLevel and resLevel give the minimum and maximum.
                if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
                    int value = result.getBrightLevel();
                    openState = false;
                    if ((value & 0x80) != 0) {
                        openState = true;
                    }
                    value = value & 0x7f;

                    device.setDimmerProgress(value);
                    device.setDimmerMinValue(result.getFreLevel());
                    device.setDimmerMaxValue(result.getResLevel());
                    // The two custom percentages are taken only when apiID is not 9 and childType
                    // is 1.
                    if ((result.getApiID() != 9) && (device.childType == 1)) {
                        device.setDimmerCustomPercent1(result.getPreLevel1());
                        device.setDimmerCustomPercent2(result.getPreLevel2());
                    }

                } else if ("D5".equals(device.getDeviceType())) {
                    // For D5, freLevel tells what brightLevel holds: 3 means a reverse count time
                    // and 4 means a reverse direction. Other values change nothing. No D5 path
                    // sets openState, so the pin is stored as false.
                    int frequency = result.getFreLevel();
                    int value = result.getBrightLevel();
                    if (frequency == 3) {
                        //set reverse count time
                        device.setReverseCountTime(value);
                    }
                    if (frequency == 4) {
                        //set reverse direction
                        device.setReverseDirection(value);
                    }

                } else if ("D4".equals(device.getDeviceType())) {
                    // For D4, resLevel 255 marks a bulb report, decoded like D8 with bit 7 as the
                    // on flag. Otherwise brightLevel is the spot light mode, and the on state is
                    // copied from pin 0, so the value stored back does not change.
                    int mode = result.getResLevel();
                    int param = result.getBrightLevel();
                    if (mode == 255) {
                        openState = (param & 0x80) != 0 ? true : false;
                        param = param & 0x7f;

                        device.setBulbBrightness(param);
                        device.setBulbTempLevel(result.getFreLevel());
                    } else {
                        openState = device.getOpenState()[0];
                        device.setSpotLightMode(param);
                    }

                } else if ("D9".equals(device.getDeviceType())) {
                    // D9 uses the same bulb layout: bit 7 means on, the low seven bits give the
                    // brightness, and freLevel gives the color temperature level.
                    int value = result.getBrightLevel();
                    openState = (value & 0x80) != 0 ? true : false;
                    value = value & 0x7f;

                    device.setBulbBrightness(value);
                    device.setBulbTempLevel(result.getFreLevel());

                } else {
                    // For every other type, only 255 means on. For example, 128 or 0 is stored as
                    // off.
                    if ((result.getBrightLevel() != 0) && (result.getBrightLevel() == 255)) {
                        openState = true;
                    } else {
                        openState = false;
                    }
                }

                // Pin 0x0F applies the state to both pins 0 and 1. Any other pin is written only
                // when it lies inside both arrays, and an out-of-range pin leaves the arrays
                // untouched but is still followed by updateDevice.
                if (pinIndex == 0x0F) {
                    device.getOpenState()[0] = openState;
                    device.getOpenState()[1] = openState;
                    device.getIsWaitForSwitch()[0] = false;
                    device.getIsWaitForSwitch()[1] = false;
                } else if ((pinIndex >= 0) && (pinIndex < device.getOpenState().length)
                        && (pinIndex < device.getIsWaitForSwitch().length)) {
                    device.getOpenState()[pinIndex] = openState;
                    device.getIsWaitForSwitch()[pinIndex] = false;
                }
                DeviceManager.getInstance().updateDevice(device);
            }

            List<ApiResultListener> listeners = DeviceEventHub.getInstance().getApiResultListeners();
            for (ApiResultListener listener : listeners) {
                listener.onApiResult(result.getMacAddr(), result.getApiID());
            }
        }
    }

    /**
     * Turns the first usable sun-timer entry into a Timer with sunFlag 1. If it is activated, the
     * Timer goes in front of the device's alarm list, and its start and stop edges are added to
     * the display cache. Inactive entries leave the list and the cache unchanged.
     */
    public void handleQuerySunAlarm(CmdGetSunAlarmOffsetResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);

                Timer timer = null;
                int pinIndex = result.getPinIndex();
                List<Timer> list = device.getAlarmList();
                List<SunTimerInfo> data = result.getData();
                if ((data != null) && (data.size() > 0)) {
                    for (SunTimerInfo timerInfo : data) {
                        if (timerInfo != null) {
                            timer = new Timer();
                            timer.setIndex(timerInfo.getIndex());
                            timer.setPinIndex(pinIndex);
                            timer.setRepeat(timerInfo.getRepeat());
                            timer.setbActivated(timerInfo.getbActivated());
                            // Sunset is the start time. The stop time is sunrise when sunrise is
                            // activated (1), and otherwise the sunset hold time.
                            timer.setStartHour(timerInfo.getSunsetHour());
                            timer.setStartMinute(timerInfo.getSunsetMinute());

                            if (timerInfo.getSunriseActivated() == 1) {
                                timer.setStopHour(timerInfo.getSunriseHour());
                                timer.setStopMinute(timerInfo.getSunriseMinute());
                            } else {
                                timer.setStopHour(timerInfo.getSunsetHoldHour());
                                timer.setStopMinute(timerInfo.getSunsetHoldMinute());
                            }

                            // For D5 with reverse direction 1, the sunrise and sunset switches are
                            // swapped between the start and stop edges.
                            if (("D5".equals(device.getDeviceType())) && (device.getReverseDirection() == 1)) {
                                timer.setStartSwitch(timerInfo.getSunriseSwitch());
                                timer.setStopSwitch(timerInfo.getSunsetSwitch());
                            } else {
                                timer.setStartSwitch(timerInfo.getSunsetSwitch());
                                timer.setStopSwitch(timerInfo.getSunriseSwitch());
                            }

                            timer.setSunFlag(1);
                            if (list == null) {
                                list = new ArrayList<Timer>();
                            }
                            // Inserts only when the list is empty or its head is not a sun timer.
                            // An existing sun timer in front is kept rather than replaced.
                            // Examples: [] becomes [sun], [alarmA] becomes [sun, alarmA], and
                            // [oldSun, alarmA] is left unchanged.
                            if (timerInfo.getbActivated() == 1) {
                                if (list.size() == 0) {
                                    // After this first insert the head has sunFlag 1, so the next
                                    // check does not add the timer a second time.
                                    list.add(0, timer);
                                }
                                if ((list.size() > 0) && (list.get(0).getSunFlag() != 1)) {
                                    list.add(0, timer);
                                }

                                //add to timer cache for ui display
                                if ((timer.getStartHour() != 255) && (timer.getStartMinute() != 255)) {
                                    LatestTimerInfo latestTimerInfo = new LatestTimerInfo();
                                    latestTimerInfo.setIndex(timerInfo.getIndex());
                                    latestTimerInfo.setType(0);
                                    latestTimerInfo.setMac(device.getMacAddr());
                                    latestTimerInfo.setPinIndex(pinIndex);
                                    if (timer.getStartSwitch() == 1) {
                                        latestTimerInfo.setOpenState(255);
                                    } else {
                                        latestTimerInfo.setOpenState(0);
                                    }
                                    latestTimerInfo.setRepeat(timerInfo.getRepeat());
                                    latestTimerInfo.setHour(timer.getStartHour());
                                    latestTimerInfo.setMinute(timer.getStartMinute());
                                    latestTimerInfo.setActivated(timer.getbActivated());

                                    LatestTimerCache.getInstance().addTimer(latestTimerInfo);
                                }

                                if ((timer.getStopHour() != 255) && (timer.getStopMinute() != 255)) {
                                    LatestTimerInfo latestTimerInfo = new LatestTimerInfo();
                                    latestTimerInfo.setIndex(timerInfo.getIndex());
                                    latestTimerInfo.setType(0);
                                    latestTimerInfo.setMac(device.getMacAddr());
                                    latestTimerInfo.setPinIndex(pinIndex);
                                    if (timer.getStopSwitch() == 1) {
                                        latestTimerInfo.setOpenState(255);
                                    } else {
                                        latestTimerInfo.setOpenState(0);
                                    }
                                    latestTimerInfo.setRepeat(timerInfo.getRepeat());
                                    latestTimerInfo.setHour(timer.getStopHour());
                                    latestTimerInfo.setMinute(timer.getStopMinute());
                                    latestTimerInfo.setActivated(timer.getbActivated());

                                    LatestTimerCache.getInstance().addTimer(latestTimerInfo);
                                }
                            }
                            // only the first entry is used
                            break;
                        }
                    }
                }
                // The list is null when the device had none and no entry was usable, and null is
                // then stored.
                device.setAlarmList(list);
                DeviceManager.getInstance().updateDevice(device);
            }
        }

        List<AlarmTimerListener> listeners = DeviceEventHub.getInstance().getAlarmTimerListeners();
        for (AlarmTimerListener listener : listeners) {
            listener.onAlarmUpdated(result.getMacAddr());
        }
        for (DeviceEventListener listener : DeviceEventHub.getInstance().getDeviceEventListeners()) {
            if (!listeners.contains(listener)) {
                listener.onDeviceUpdated(result.getMacAddr());
            }
        }
    }

    /**
     * Copies the first non-null entry into a new SunTimerOffset. The sunrise and sunset hours and
     * minutes are the offsets, and the sunset hold time is the countdown. A reply with no usable
     * entry stores null, which clears any earlier offset.
     */
    public void handleQuerySunAlarmOffset(CmdGetSunAlarmOffsetResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);

                SunTimerOffset sunTimerOffset = null;
                int pinIndex = result.getPinIndex();
                List<SunTimerInfo> data = result.getData();
                if ((data != null) && (data.size() > 0)) {
                    for (SunTimerInfo timerInfo : data) {
                        if (timerInfo != null) {
                            sunTimerOffset = new SunTimerOffset();
                            sunTimerOffset.setIndex(timerInfo.getIndex());
                            sunTimerOffset.setPinIndex(pinIndex);
                            sunTimerOffset.setRepeat(timerInfo.getRepeat());
                            sunTimerOffset.setbActivated(timerInfo.getbActivated());
                            sunTimerOffset.setSunriseOffsetHour(timerInfo.getSunriseHour());
                            sunTimerOffset.setSunriseOffsetMin(timerInfo.getSunriseMinute());
                            sunTimerOffset.setSunsetOffsetHour(timerInfo.getSunsetHour());
                            sunTimerOffset.setSunsetOffsetMin(timerInfo.getSunsetMinute());
                            sunTimerOffset.setSunriseEnable(timerInfo.getSunriseActivated());
                            sunTimerOffset.setSunriseOffsetType(timerInfo.getSunriseOffsetType());
                            sunTimerOffset.setSunsetEnable(timerInfo.getSunsetActivated());
                            sunTimerOffset.setSunsetOffsetType(timerInfo.getSunsetOffsetType());
                            sunTimerOffset.setSunriseSwitch(timerInfo.getSunriseSwitch());
                            sunTimerOffset.setSunsetSwitch(timerInfo.getSunsetSwitch());
                            sunTimerOffset.setSunsetCountDownHour(timerInfo.getSunsetHoldHour());
                            sunTimerOffset.setSunsetCountDownMin(timerInfo.getSunsetHoldMinute());
                            // only the first entry is used
                            break;
                        }
                    }
                }
                device.setSunTimerOffset(sunTimerOffset);
                DeviceManager.getInstance().updateDevice(device);
            }
        }

        // Same notification order and dedupe as handleQueryAlarm, so screens that show sun timers
        // refresh through onAlarmUpdated.
        List<AlarmTimerListener> listeners = DeviceEventHub.getInstance().getAlarmTimerListeners();
        for (AlarmTimerListener listener : listeners) {
            listener.onAlarmUpdated(result.getMacAddr());
        }
        for (DeviceEventListener listener : DeviceEventHub.getInstance().getDeviceEventListeners()) {
            if (!listeners.contains(listener)) {
                listener.onDeviceUpdated(result.getMacAddr());
            }
        }
    }

    /**
     * Stores only the link and lock flags, then reports the result through the same two listener
     * lists as handleSetAlarm, with the same dedupe.
     */
    public void handleSetSunAlarmOffset(CmdSetSunAlarmOffsetResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);
                DeviceManager.getInstance().updateDevice(device);
            }
        }

        List<AlarmTimerListener> listeners = DeviceEventHub.getInstance().getAlarmTimerListeners();
        for (AlarmTimerListener listener : listeners) {
            listener.onSetAlarmResult(result.getMacAddr(), result.getResult());
        }
        for (DeviceEventListener listener : DeviceEventHub.getInstance().getDeviceEventListeners()) {
            if (!listeners.contains(listener)) {
                listener.onDeviceResult(result.getMacAddr(), result.getResult());
            }
        }
    }

    /**
     * Updates the flags of a known device. No listener is called for a lock result.
     */
    public void handleLockDeviceResult(CmdLockDeviceResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);
                DeviceManager.getInstance().updateDevice(device);
            }
        }
    }

    /**
     * Gives every AP-list listener its own filtered list, rebuilt inside the loop for each one.
     * Null entries and entries with an empty SSID are dropped. An empty or null source gives null,
     * while a source with only dropped entries gives an empty list.
     */
    public void handleGetApListResult(CmdGetApListResult result) {
        if (result != null) {
            List<ApListListener> listeners = DeviceEventHub.getInstance().getApListListeners();
            for (ApListListener listener : listeners) {
                List<APInfo> list = result.getApList();
                List<APInfo> ret = null;
                if ((list != null) && (list.size() > 0)) {
                    ret = new ArrayList<APInfo>();
                    for (int index = 0; index < list.size(); index++) {
                        if ((list.get(index) != null) && (!StringUtils.isEmpty(list.get(index).getApSsid()))) {
                            ret.add(list.get(index));
                        }
                    }
                }

                listener.onApList(result.getResult(), ret);
            }
        }
    }

    /**
     * Passes the result code of the switch to station mode on to the AP-list listeners, and stores
     * nothing.
     */
    public void handleResetToStaModeResult(CmdResetToStaModeResult result) {
        if (result != null) {
            List<ApListListener> listeners = DeviceEventHub.getInstance().getApListListeners();
            for (ApListListener listener : listeners) {
                listener.onResetToStaMode(result.getResult());
            }
        }
    }

    /**
     * Passes the result code of setting the access-point SSID on to the same AP-list listeners.
     */
    public void handleSetApSSIDResult(CmdSetApSSIDResult result) {
        if (result != null) {
            List<ApListListener> listeners = DeviceEventHub.getInstance().getApListListeners();
            for (ApListListener listener : listeners) {
                listener.onSetApSsid(result.getResult());
            }
        }
    }

    /**
     * Forwards the version and download URL as received, and stores nothing on the device.
     */
    public void handleGetFirmwareVersionResult(CmdGetFirmwareVersionResult result) {
        if (result != null) {
            String mac = result.getMacAddr();
            String swVersion = result.getSwVersion();
            String swUrl = result.getSwUrl();

            List<FirmwareVersionListener> listeners = DeviceEventHub.getInstance().getFirmwareVersionListeners();
            for (FirmwareVersionListener listener : listeners) {
                listener.onFirmwareVersion(mac, swVersion, swUrl);
            }
        }
    }

    /**
     * Sets the push flag for one pin. Status 1 means enabled, anything else disabled. An
     * out-of-range pin leaves the array unchanged, but the device is still written back and
     * listeners are still called.
     */
    public void handleSetPushFlag(CmdSetPushFlagResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);

                boolean[] pushOpenState = device.getPushOpenState();
                int pinIndex = result.getPinIndex();
                if ((pinIndex >= 0) && (pinIndex < pushOpenState.length)) {
                    pushOpenState[pinIndex] = (result.getPushStatus() == 1) ? true : false;
                }
                device.setPushOpenState(pushOpenState);
                DeviceManager.getInstance().updateDevice(device);
            }

            List<PushFlagListener> listeners = DeviceEventHub.getInstance().getPushFlagListeners();
            for (PushFlagListener listener : listeners) {
                listener.onPushFlagUpdated(result.getMacAddr());
            }
        }
    }

    /**
     * Updates the flags of a known device, then passes the reset result to the reset-factory
     * listeners, even when the MAC is unknown.
     */
    public void handleResetFactorySettingResult(CmdResetFactorySettingResult result) {
        if (result != null) {
            Device device = DeviceManager.getInstance().findDeviceByMac(result.getMacAddr());
            if (device != null) {
                device.setTcpOnline(result.isTcpOnline());
                device.setUdpOnline(result.isUdpOnline());
                device.setLockStatus(result.isbLocked() ? 1 : 0);
                DeviceManager.getInstance().updateDevice(device);
            }

            List<DeviceEventListener2> listeners = DeviceEventHub.getInstance().getResetFactoryListeners();
            for (DeviceEventListener2 listener : listeners) {
                listener.onResetFactorySetting(result.getMacAddr(), result.getResult());
            }
        }
    }
}
