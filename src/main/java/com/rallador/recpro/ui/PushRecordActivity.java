/*
 * Lists the stored push records for one device position, given by the "mac" and "index" extras.
 * The user can switch pushes for that position on or off, or delete the device's records. While
 * resumed, the screen listens on DeviceEventHub for push messages, push-flag changes and API
 * results. The last two, and a timer after a switch tap, post messages to messageHandler, which
 * refreshes the device and switch state through loadDevice. Whenever onResume or onPushMessage
 * loads the records, unread ones have their notifications cancelled and are marked read.
 */
package com.rallador.recpro.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.custom.SwitchView;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.PushRecord;

import app.store.PushRecordDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import listener.ApiResultListener;
import listener.PushFlagListener;
import listener.PushMessageListener;
import listener.DeviceEventHub;

import app.store2.DeviceManager;

import app.adapter.PushRecordAdapter;

import app.util.StringUtils;

/**
 * 推送记录界面
 */
public class PushRecordActivity extends BaseActivity implements View.OnClickListener, PushFlagListener, PushMessageListener, ApiResultListener {

    private ListView recordList;


    private TextView deviceMacText;
    private SwitchView pushSwitch;

    private PushRecordAdapter recordAdapter;

    private PushRecordDao recordStore;

    private String mac;
    /**
     * Position in the device's push state array; it must be a valid index into getPushOpenState().
     */
    private int index = 0;

    private Device device;
    /**
     * Shared by onResume, onPushMessage and loadDevice; loadDevice shows it again but never
     * reloads it from the store.
     */
    private List records = null;

    private NotificationManager notificationManager;

    /**
     * Created as a field on the main thread, so messages are handled on the UI thread. Message 1
     * is the delayed recheck after a switch tap, 2 a push-flag update for this MAC, and 3 an API
     * result.
     */
    private final Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // An update for this MAC makes the pending three-second recheck unneeded, so
                    // it is removed before the reload.
                    messageHandler.removeMessages(1);
                    loadDevice(mac, index);
                    break;
                case 1:
                case 3:
                    loadDevice(mac, index);
                    break;
                default:
                    break;
            }
        }
    };

    private void showDeleteConfirm() {
        showConfirmDialogDefault(R.string.tip_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button can be pressed when the MAC lookup found no device; then
                // nothing is deleted.
                if (device == null) return;
                // Only the device is passed, not the index, and the adapter is emptied by passing
                // null.
                recordStore.deleteRecordsByDevice(device);
                recordAdapter.setRecords(null);
            }
        }, null);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_push_record_list);
    }


    @Override
    public void onApiResult(String deviceMac, int apiId) {
        // Only API ids 7, 8, 9 and 11 cause a reload, and deviceMac is not checked, so results for
        // any device refresh this screen.
        switch (apiId) {
            case 7:
            case 8:
            case 9:
            case 11: {
                messageHandler.sendEmptyMessage(3);
                break;
            }
            default: {
                break;
            }
        }

    }

    @Override
    public void onPushMessage(String deviceMac, int pos) {
        // Store and adapter work for an incoming push runs on the UI thread through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a message for the shown MAC, compared case-sensitively here, and the shown
                // position reloads the list.
                if (mac.equals(deviceMac) && pos == index) {
                    //收到推送消息
                    records = recordStore.getRecordsByPosition(
                            PushRecordActivity.this.mac, PushRecordActivity.this.index);
                    if (records == null) {
                        records = new ArrayList<PushRecord>();
                    }
                    if (records.size() != 0) {
                        /*数据库所有未读变为已读*/
                        List unreadList = recordStore.getUnreadRecordsByPosition(mac, index);
                        if (unreadList != null) {
                            Iterator it = unreadList.iterator();
                            while (it.hasNext()) {
                                PushRecord unread = (PushRecord) it.next();
                                //取消通知
                                notificationManager.cancel(unread.getPushId());
                                //将其变为已读
                                recordStore.markRead(unread.getId());
                            }
                        }
                    }

                    // With 130 records, entries 100 to 129 are deleted from the store, and only the
                    // first 100 go to the adapter.
                    if (records.size() > 100) {
                        //多于100条前100条索引不动，后面的删除
                        for (int i = 100; i < records.size(); i++) {
                            PushRecord temp = (PushRecord) records.get(i);
                            recordStore.deleteRecord(temp.getId());
                        }
                        // A copy of the first 100, so records no longer shares storage with the
                        // list returned by the store.
                        records = new ArrayList<PushRecord>(records.subList(0, 100));
                    }
                    recordAdapter.setRecords(records);
                }
            }
        });
    }

    @Override
    public void onRightActionClicked() {
        showDeleteConfirm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pushSwitch: {
                if (device == null) break;
                // pushFlag is the inverse of the current state: with state [true, false] and index
                // 1, the entry is false, so 1 is sent.
                int pushFlag = 0;
                if (device.getPushOpenState()[index] == false) {
                    pushFlag = 1;
                }
                NetLibApi.getInstance().setPushFlag(device, index,
                        pushFlag);
                // The switch flips before the device confirms. onPushFlagUpdated later reloads the
                // real state.
                pushSwitch.setOpened(!device.getPushOpenState()[index]);
                if (messageHandler != null) {
                    // If no push-flag update cancels it, message 1 reloads the device after 3
                    // seconds, so the switch shows the device's recorded state again.
                    messageHandler.sendMessageDelayed(
                            messageHandler.obtainMessage(1, device), 3000);
                }

                break;
            }
        }
    }

    @Override
    public void onPushFlagUpdated(String deviceMac) {
        // Compared with the MAC this screen was opened for, as loadDevice looks it up ignoring case.
        if (deviceMac.equalsIgnoreCase(mac)) {
            messageHandler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the application context and used to cancel the notifications of records that
        // are marked read.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mac = getIntent().getStringExtra("mac");
        index = getIntent().getIntExtra("index", 0);

        recordStore = new PushRecordDao();

        // initViews calls loadDevice, which needs the mac and index read above, and it finds the
        // list view that onResume uses.
        initViews();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the registrations in onResume, so no events reach this screen while it is
        // paused.
        DeviceEventHub.getInstance().removePushFlagListener(this);
        DeviceEventHub.getInstance().removePushMessageListener(this);
        DeviceEventHub.getInstance().removeApiResultListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceEventHub.getInstance().addPushFlagListener(this);
        DeviceEventHub.getInstance().addPushMessageListener(this);
        DeviceEventHub.getInstance().addApiResultListener(this);

        /*数据库所有未读变为已读*/
        records = recordStore.getRecordsByPosition(mac, index);
        if (records == null) {
            records = new ArrayList<PushRecord>();
        }
        if (records.size() != 0) {
            List unreadList = recordStore.getUnreadRecordsByPosition(mac, index);
            if (unreadList != null) {
                Iterator it = unreadList.iterator();
                while (it.hasNext()) {
                    PushRecord unread = (PushRecord) it.next();
                    //取消通知
                    notificationManager.cancel(unread.getPushId());
                    //将其变为已读
                    recordStore.markRead(unread.getId());
                }
            }
        }
        // The adapter is created on the first resume and is only refreshed after that.
        if (recordAdapter == null) {
            recordAdapter = new PushRecordAdapter(this, records);
            recordList.setAdapter(recordAdapter);
        } else {
            recordAdapter.setRecords(records);
        }

    }

    public void loadDevice(String mac, int pos) {
        this.mac = mac;
        index = pos;
        if (StringUtils.isEmpty(mac)) {
            finish();
        }
        // When no device matches, device stays null and the MAC text, the switch and the list are
        // left unchanged.
        device = DeviceManager.getInstance().findDeviceByMac(mac);
        if (device != null) {
            deviceMacText.setText(device.getMacAddr());
            if (device.getPushOpenState()[index]) {
                pushSwitch.setOpened(true);
            } else {
                pushSwitch.setOpened(false);
            }
            // On the first call, from initViews, the adapter does not exist yet; onResume creates
            // it.
            if (recordAdapter != null) {
                recordAdapter.setRecords(records);
            }
        }
    }

    public void initViews() {
        setTitleRes(R.string.label_pushlist);
        setBarBackground(android.R.color.white);
        showRightImageAction(R.drawable.icon_delete);

        recordList = (ListView) findViewById(R.id.lv_record);
        deviceMacText = (TextView) findViewById(R.id.deviceMac);
        pushSwitch = (SwitchView) findViewById(R.id.pushSwitch);
        pushSwitch.setOnClickListener(this);

        loadDevice(mac, index);
    }

}
