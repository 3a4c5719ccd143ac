/*
 * Shows the user's devices in a RecyclerView and turns taps, swipes and bus events into device
 * commands and list refreshes. Device data comes from the DeviceManager singleton. Command results
 * arrive through DeviceEventHub listeners, which are added in onResume and removed in onPause, and
 * through Otto EventBus subscriptions, which are registered in onCreateView and unregistered in
 * onDestroy. Many row updates and all delayed actions go through one Handler. Each switch command
 * marks a channel as waiting and posts a 3-second timeout that clears the flag. Selection mode,
 * driven by SelectionEvent, blocks taps and pull-to-refresh and decides what the action bar's
 * right view shows.
 */
package com.rallador.recpro;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallador.rec.sdk.widget.MAlertDialog;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.PushRecord;
import com.rallador.recpro.ui.MainActivity;
import com.rallador.recpro.ui.widget.BaseGreenActivity;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Timer;

import listener.ApiResultListener;
import listener.CountDownListener;
import listener.DeviceEventHub;
import listener.DeviceEventListener;
import listener.DeviceStateListener;
import listener.SearchListener;

import app.util.StringUtils;

import app.adapter.SocketListAdapter;
import app.adapter.SwipeTouchCallback;

import app.store.DeviceDao;
import app.store.PushRecordDao;

import app.store2.ActivityNavigator;
import app.store2.DeviceManager;

import event.AddDeviceEvent;
import event.CheckAllEvent;
import event.DeleteEvent;
import event.DeviceRemovedEvent2;
import event.EventBus;
import event.SelectionEvent;

/**
 * Implements the hub listener interfaces so DeviceEventHub can call it directly; callbacks with
 * empty bodies have no effect on this list.
 */
public class SocketListFragment extends Fragment implements
        SocketListAdapter.DragStartListener, ApiResultListener,
        DeviceEventListener, CountDownListener, SearchListener,
        DeviceStateListener {
    private NotificationManager notificationManager;
    /**
     * Both stores are created in initViews, so removeDevices and renameDevice rely on onCreateView
     * having run first.
     */
    private DeviceDao deviceStore;
    private PushRecordDao pushRecordStore;

    private LinearLayout addLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SocketListAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private RelativeLayout noDeviceLayout;

    /**
     * These are the handler's what codes. MSG_CONTROL_DEVICE is also placed in arg1 of a
     * MSG_DEVICE_UPDATE_DELAYED message as a flag that asks for an auto-close.
     */
    private final int MSG_SWITCH_TIMEOUT = 1;
    private final int MSG_LIST_UPDATE = 2;
    private final int MSG_REFRESH_DONE = 3;
    private final int MSG_DEVICE_CHECK = 4;
    private final int MSG_DEVICE_UPDATE = 5;
    private final int MSG_DEVICE_UPDATE_DELAYED = 6;
    private final int MSG_RELOAD = 7;
    private final int MSG_CONTROL_DEVICE = 8;
    private final int MSG_CANCEL_AUTO_CLOSE = 9;
    private final int MSG_UPDATE_SINGLE = 10;

    /**
     * Set by a SelectionEvent whose mode is not 0, and cleared by exitSelectionMode. While it is
     * true, device taps and pull-to-refresh do nothing and updateEmptyState does not restore the
     * add icon.
     */
    private boolean inSelectionMode = false;

    private Timer timer = new Timer();
    /**
     * Messages carry the Device in obj and a channel index or flag in arg1. The handler is used
     * both to defer work (timeouts, auto-close) and to move hub callbacks onto its looper.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted 3 seconds after a switch command, with arg1 set to the channel index or
                // to 15 for both channels. It clears the wait flag so the row leaves its pending
                // look even when no reply came.
                case MSG_SWITCH_TIMEOUT: {
                    Device device = (Device) msg.obj;
                    // A both-channel timeout drops any other pending timeouts for this same
                    // Device, since it clears every wait flag itself.
                    if (msg.arg1 == 15) {
                        handler.removeMessages(MSG_SWITCH_TIMEOUT, device);
                    }
                    if (device != null) {
                        // The flags array is edited and then written back through the setter.
                        // Example: arg1 = 1 clears only index 1, while arg1 = 15 clears indexes 0
                        // and 1.
                        boolean[] waitForSwitchs = device.getIsWaitForSwitch();
                        if (msg.arg1 == 15) {
                            waitForSwitchs[0] = false;
                            waitForSwitchs[1] = false;
                        } else {
                            waitForSwitchs[msg.arg1] = false;
                        }
                        device.setIsWaitForSwitch(waitForSwitchs);
                        adapter.updateDevice(device);
                    }
                    break;
                }
                case MSG_LIST_UPDATE: {
                    // Drops any queued list updates so only the list in this message is applied.
                    handler.removeMessages(MSG_LIST_UPDATE);
                    List<Device> devices = (List<Device>) msg.obj;
                    prepareList(devices);
                    break;
                }
                case MSG_REFRESH_DONE: {
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                }
                case MSG_DEVICE_CHECK: {
                    handler.removeMessages(MSG_DEVICE_CHECK);
                    int deviceIndex = (Integer) msg.obj;
                    break;
                }
                // Both codes share this path. When arg1 is MSG_CONTROL_DEVICE, which in this class
                // only onApiResult sets, for D1 devices, an auto-close device whose channel 0 is
                // now open gets an off command queued 5 seconds later.
                case MSG_DEVICE_UPDATE_DELAYED:
                case MSG_DEVICE_UPDATE: {
                    Device device = (Device) msg.obj;
                    adapter.updateDevice(device);
                    if (msg.arg1 == MSG_CONTROL_DEVICE
                            && device.isAutoCloseState()
                            && device.getOpenState()[0]) {
                        Message msg2 = handler.obtainMessage(
                                MSG_CONTROL_DEVICE, device);
                        handler.sendMessageDelayed(msg2,
                                5000);
                    }
                    break;
                }
                case MSG_RELOAD: {
                    exitSelectionMode();
                    break;
                }
                // Carries out the auto-close by sending state 0 to channel 0; switchDevice sends 0
                // to a channel that is open, so 0 is the off value.
                case MSG_CONTROL_DEVICE: {
                    Device device = (Device) msg.obj;
                    if (device != null) {
                        NetLibApi.getInstance().controlDevice(device, 0, 0);
                    }
                    break;
                }
                // Handler.removeMessages matches obj by reference, so only auto-close messages
                // queued for this same Device instance are removed.
                case MSG_CANCEL_AUTO_CLOSE: {
                    Device device = (Device) msg.obj;
                    handler.removeMessages(MSG_CONTROL_DEVICE, device);
                    break;
                }
                case MSG_UPDATE_SINGLE: {
                    Device device = (Device) msg.obj;
                    adapter.updateDevice(device);
                    break;
                }
            }
        }
    };

    /**
     * For each non-null device it unlocks the device, marks it deleted, cancels and marks read its
     * unread push notifications, deletes its push records and drops it from DeviceManager. Only
     * after the loop is the adapter updated in one batch, and the empty view is then worked out
     * from the devices that remain.
     */
    private void removeDevices(List<Device> devices) {
        for (Device d : devices) {
            if (d == null)
                continue;
            NetLibApi.getInstance().unLockDevice(d);
            deviceStore.markDeleted(d);
            List<PushRecord> records = pushRecordStore.getUnreadRecordsByMac(d
                    .getMacAddr());
            if (records != null) {
                for (PushRecord r : records) {
                    // The system notification id is the record's push id, so each unread record's
                    // notification is cleared before the record is marked read.
                    notificationManager.cancel(r.getPushId());
                    pushRecordStore.markRead(r.getId());
                }
            }
            pushRecordStore.deleteRecordsByDevice(d);
            DeviceManager.getInstance().removeDevice(d);
        }
        adapter.removeDevices(devices);

        updateEmptyState(adapter.getDevices());
    }

    /**
     * Resets pending-switch flags before showing the list: D2 devices clear channels 0 and 1, and
     * every other type clears only channel 0. updateEmptyState then also hands the list to the
     * adapter.
     */
    private void prepareList(List<Device> deviceList) {
        for (int i = 0; i < deviceList.size(); i++) {
            Device device = deviceList.get(i);
            if ("D2".equals(device.getDeviceType())) {
                boolean[] waitSwitchs = device.getIsWaitForSwitch();
                waitSwitchs[0] = false;
                device.setIsWaitForSwitch(waitSwitchs);
                waitSwitchs = device.getIsWaitForSwitch();
                waitSwitchs[1] = false;
                device.setIsWaitForSwitch(waitSwitchs);

            } else {
                boolean[] waitSwitchs = device.getIsWaitForSwitch();
                waitSwitchs[0] = false;
                device.setIsWaitForSwitch(waitSwitchs);
            }
        }
        updateEmptyState(deviceList);
    }

    /**
     * Returns early when the fragment is not attached, because both branches below cast
     * getActivity(). Otherwise it toggles the no-device view and the right view, then passes the
     * list to the adapter, even when the list is null or empty.
     */
    private void updateEmptyState(List<Device> devices) {
        if (!isAdded()) {
            return;
        }
        if (devices == null || devices.size() == 0) {
            noDeviceLayout.setVisibility(View.VISIBLE);
            ((BaseGreenActivity) getActivity()).hideRightViews();
        } else {
            noDeviceLayout.setVisibility(View.GONE);
            // In selection mode the right view is left untouched, so the add icon does not replace
            // the done label.
            if (!inSelectionMode) {
                ((BaseGreenActivity) getActivity())
                        .showRightImage(R.drawable.navibar_icon_add_w);
            }
        }
        adapter.setDevices(devices);
    }

    /**
     * An empty name only shows an alert. Otherwise the new name is written to the Device, then to
     * DeviceManager, the device store and the adapter, in that order.
     */
    private void renameDevice(Device device, String name) {
        if (!StringUtils.isEmpty(name)) {
            device.setGlobalName(name);
            DeviceManager.getInstance().updateDevice(device);
            deviceStore.updateDevice(device);
            adapter.updateDevice(device);
        } else {
            ((BaseGreenActivity) getActivity())
                    .showAlertDialogRes(R.string.tip_group_name_empty, null);
        }
    }

    /**
     * Divides the pixel width by density and truncates. Example: 1080 px at density 2.625 gives
     * 411 dp, which initViews lays out as a single column.
     */
    private int getScreenWidthDp() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        int widthDp = (int) (metrics.widthPixels / density);
        return widthDp;
    }

    /**
     * Creates the adapter, refresh layout and stores. Handler messages and bus events that touch
     * them assume this has already run.
     */
    private void initViews(View view) {
        addLayout = (LinearLayout) view.findViewById(R.id.addLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_refresh_layout_recycler_view);
        recyclerView = (RecyclerView) view
                .findViewById(R.id.recycler_view_recycler_view);
        noDeviceLayout = (RelativeLayout) view
                .findViewById(R.id.noDeviceLayout);

        deviceStore = new DeviceDao();
        pushRecordStore = new PushRecordDao();

        // Looked up once from the application context and kept when the view is recreated.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getActivity()
                    .getApplicationContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);
        }

        List<Device> deviceList = DeviceManager.getInstance().getDevices();

        // Column count depends on width: 1200 dp or more gives a three-column grid, 800 to 1199 dp
        // gives two columns, and narrower screens get a linear list. Example: 960 dp gives two
        // columns.
        if (getScreenWidthDp() >= 1200) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(layoutManager);
        } else if (getScreenWidthDp() >= 800) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }
        adapter = new SocketListAdapter(this, this, deviceList);
        recyclerView.setAdapter(adapter);

        // SwipeTouchCallback drives row drag and swipe; onStartDrag hands drag starts coming from
        // the adapter to this helper.
        ItemTouchHelper.Callback callback = new SwipeTouchCallback(adapter, getActivity());
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green, R.color.google_red,
                R.color.google_yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // In selection mode the spinner stops at once. Otherwise status requests go out
                // and MSG_REFRESH_DONE stops the spinner after one second, whether or not replies
                // have come back.
                if (!inSelectionMode) {
                    refreshStatuses(1);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_DONE, 1000);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Same empty-state logic as updateEmptyState, except that here selection mode shows the
        // done label instead of leaving the right view alone, and the adapter list is not reset.
        if (deviceList == null || deviceList.size() == 0) {
            noDeviceLayout.setVisibility(View.VISIBLE);
            ((BaseGreenActivity) getActivity()).hideRightViews();
        } else {
            noDeviceLayout.setVisibility(View.GONE);
            if (inSelectionMode) {
                ((BaseGreenActivity) getActivity())
                        .setRightText(R.string.label_done);
            } else {
                ((BaseGreenActivity) getActivity())
                        .showRightImage(R.drawable.navibar_icon_add_w);
            }
        }

        // Tapping the add area posts AddDeviceEvent on the bus; this fragment does not handle that
        // event itself.
        addLayout = (LinearLayout) view.findViewById(R.id.addLayout);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new AddDeviceEvent());
            }
        });

    }

    /**
     * Asks for the status of channel 0 of every device. Types D2, DB, DD, CE and A2 also have
     * channel 1 queried.
     */
    private void refreshStatuses(int delay) {
        List<Device> deviceList = DeviceManager.getInstance().getDevices();
        if (deviceList != null && deviceList.size() > 0) {
            for (Device d : deviceList) {
                if (d != null) {
                    if (!"D2".equals(d.getDeviceType()) && !"DB".equals(d.getDeviceType()) && !"DD".equals(d.getDeviceType()) && !"CE".equals(d.getDeviceType()) && !"A2".equals(d.getDeviceType())) {
                        NetLibApi.getInstance().getDeviceStatus(d, 0);
                    } else {
                        NetLibApi.getInstance().getDeviceStatus(d, 0);
                        NetLibApi.getInstance().getDeviceStatus(d, 1);
                    }
                }
            }
        }
    }

    @Override
    public void onDeviceUpdated(final String mac) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Device device = DeviceManager.getInstance()
                        .findDeviceByMac(mac);
                adapter.updateDevice(device);
            }
        });
    }

    @Override
    public void onSearchResult(boolean timeout, String mac) {
        // Only a device found re-renders the list. A timed-out search changes nothing here. The
        // result comes off the main thread, like onDeviceUpdated.
        if (!timeout) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateEmptyState(DeviceManager.getInstance().getDevices());
                }
            });
        }
    }

    @Override
    public void onSetCountDownResult(String macAddr, int result) {

    }

    @Override
    public void onSetPirSensorParamResult(String macAddr, int result) {

    }

    @Override
    public void onDeviceResult(String macAddr, int result) {

    }

    /**
     * Only D1 devices reporting code 7 get the auto-close flag in arg1. Codes 6, 8 and 9 only
     * refresh the row, and a device missing from DeviceManager is sent as null. Other codes are
     * ignored.
     */
    @Override
    public void onApiResult(String macAddr, int apiId) {
        Device device = DeviceManager.getInstance().findDeviceByMac(macAddr);
        // apiId codes as delivered by the device event hub
        switch (apiId) {
            case 7:
                if (device != null && device.getDeviceType().equals("D1")) {

                    handler.sendMessage(handler.obtainMessage(
                            MSG_DEVICE_UPDATE_DELAYED, MSG_CONTROL_DEVICE, 0,
                            device));
                }
                break;
            case 6:
            case 8:
            case 9:
                handler.sendMessage(handler.obtainMessage(
                        MSG_DEVICE_UPDATE_DELAYED, 0, 0, device));
                break;
        }

    }

    @Override
    public void onSetPirModeResult(String macAddr, int result) {

    }

    @Override
    public void onSetPirPanicModeResult(String macAddr, int result) {

    }

    @Override
    public void onPirPanicModeUpdated(String mac) {
    }

    /**
     * Looks for the first unchecked device. If one exists it posts allChecked false, otherwise
     * true, so a null or empty list reports all checked. Example: three devices with the second
     * unchecked stop at index 1 and post false. Mode 1 also makes subscribeEvent(SelectionEvent)
     * turn selection mode on.
     */
    public void selectAll() {
        int indexChecked = -1;
        List<Device> devices = adapter.getDevices();
        if (devices != null && !devices.isEmpty()) {
            for (int i = 0; i < devices.size(); ++i) {
                if (!devices.get(i).isCheckBoxChecked()) {
                    indexChecked = i;
                    break;
                }
            }
        }
        SelectionEvent e = new SelectionEvent();
        e.setPageType(0);
        e.setMode(1);
        if (indexChecked != -1) {
            e.setAllChecked(false);
        } else {
            e.setAllChecked(true);
        }
        EventBus.getInstance().post(e);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_socket_list, null);
        // When the arguments carry a non-empty mac, the push-record screen for that mac and index
        // opens one second later.
        if (getArguments() != null) {
            final String mac = getArguments().getString("mac");
            final int index = getArguments().getInt("index");

            if (!StringUtils.isEmpty(mac)) {
                // Created in onCreateView, which runs on the main thread, so this Handler posts to
                // the main looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ActivityNavigator.openPushRecord(getActivity(), mac,
                                index);
                    }
                }, 1000);
            }
        }
        // Registered before initViews and paired with unregister in onDestroy, so bus events can
        // reach this fragment while it is paused.
        EventBus.getInstance().register(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        timer.cancel();
    }

    /**
     * Hub listeners are attached only between onResume and onPause, so results arriving while
     * paused are missed. onResume re-reads DeviceManager's list to catch up.
     */
    @Override
    public void onPause() {
        super.onPause();
        DeviceEventHub.getInstance().removeDeviceEventListener(this);
        DeviceEventHub.getInstance().removeCountDownListener(this);
        DeviceEventHub.getInstance().removeApiResultListener(this);
        DeviceEventHub.getInstance().removeSearchListener(this);
        DeviceEventHub.getInstance().removeDeviceStateListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceEventHub.getInstance().addDeviceEventListener(this);
        DeviceEventHub.getInstance().addCountDownListener(this);
        DeviceEventHub.getInstance().addApiResultListener(this);
        DeviceEventHub.getInstance().addSearchListener(this);
        DeviceEventHub.getInstance().addDeviceStateListener(this);

        updateEmptyState(DeviceManager.getInstance().getDevices());
    }

    /**
     * Clears the selection flag, dismisses any progress dialog, puts the adapter in mode 0 and
     * resets the checked and expanded flags on each device. updateEmptyState then brings back the
     * add icon because inSelectionMode is already false.
     */
    public void exitSelectionMode() {
        inSelectionMode = false;
        ((BaseGreenActivity) getActivity()).dismissProgressDialog();
        adapter.setSelectMode(0);

        List<Device> devices = adapter.getDevices();
        if (devices != null && !devices.isEmpty()) {
            for (int i = 0; i < devices.size(); ++i) {
                Device d = devices.get(i);
                d.setCheckBoxChecked(false);
                d.setExpended(false);
            }
        }

        updateEmptyState(devices);
    }

    /**
     * Ignored in selection mode. A device online over neither UDP nor TCP gets a toast. Routing by
     * type: D5 opens the reverse switch screen, CF and CE the router screen, D9 the bulb screen,
     * and D4 and all other types the socket screen with the list position.
     */
    public void onDeviceClick(int position, Device device) {
        if (inSelectionMode) {
            return;
        }
        if (!device.isUdpOnline() && !device.isTcpOnline()) {
            ((MainActivity) getActivity()).showShortToastRes(
                    R.string.tip_device_offline);
            return;
        }

        if ("D4".equals(device.getDeviceType())) {
            ActivityNavigator.openSocketDetail(getActivity(), device, position);
        } else if ("D5".equals(device.getDeviceType())) {
            ActivityNavigator.openReverseSwitchDetail(getActivity(), device);
        } else if ("CF".equals(device.getDeviceType())
                || "CE".equals(device.getDeviceType())) {
            ActivityNavigator.openRouterDetail(getActivity(), device);
        } else if ("D9".equals(device.getDeviceType())) {
            ActivityNavigator.openBulbDetail(getActivity(), device);
        } else {
            ActivityNavigator.openSocketDetail(getActivity(), device, position);
        }
    }

    /**
     * Fills the edit field with the current name. OK dismisses the dialog before renaming with the
     * edited text, so an empty entry reaches renameDevice's empty-name alert.
     */
    public void showRenameDialog(final Device device) {
        final MAlertDialog dialog = new MAlertDialog(getActivity());
        dialog.setTitle(getString(R.string.tip_enter_group_name));
        dialog.setEdit(device.getGlobalName());
        dialog.setPositiveButton(getString(R.string.label_ok),
                com.rallador.rec.sdk.R.drawable.dialog_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        renameDevice(device, dialog.getEdit());
                    }
                });
        dialog.setNegativeButton(getString(R.string.label_cancel),
                com.rallador.rec.sdk.R.drawable.dialog_cancle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Opens the activity's sort popup instead of posting AddDeviceEvent the way the add area does.
     */
    public void openAddDevice() {
        ((MainActivity) getActivity()).showSortPopup();
    }

    /**
     * index is the channel to toggle, and devIndex only travels as arg2 of the timeout message.
     * Offline devices get a toast and nothing is sent.
     */
    public void switchDevice(boolean autoClose, final Device device,
                             final int index, final int devIndex) {
        if (!device.isUdpOnline()
                && !device.isTcpOnline()) {
            ((BaseGreenActivity) getActivity()).showShortToastRes(
                    R.string.tip_device_offline);
            return;
        }
        final int state;
        // The auto-close choice is saved before any command is sent. Turning it off also cancels
        // any auto-close command already queued for this device.
        device.setAutoCloseState(autoClose);
        DeviceManager.getInstance().updateDevice(device);
        if (!autoClose) {
            Message msg = handler.obtainMessage(MSG_CANCEL_AUTO_CLOSE, device);
            handler.sendMessage(msg);
        }

        // Toggles the channel: an open channel is sent 0 and a closed one 255. Example:
        // getOpenState()[1] true gives state 0 for channel 1.
        if (device.getOpenState()[index]) {
            state = 0;
        } else {
            state = 255;
        }

        // D4 ignores state and cycles the spotlight mode. D8 and A3 send the dimmer range with the
        // state. D9 sends brightness and temperature level. CF and CE ask for confirmation and
        // then restart, ignoring state. Every other type gets a plain control command.
        if ("D4".equals(device.getDeviceType())) {
            switchSpotLightMode(device);
        } else if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
            NetLibApi.getInstance().controlDimmer(device, index, state, device.getDimmerProgress(), device.getDimmerMinValue(), device.getDimmerMaxValue());
        } else if ("D9".equals(device.getDeviceType())) {
            NetLibApi.getInstance().controlBulb(device, index, state,
                    device.getBulbBrightness(), device.getBulbTempLevel());
        } else if ("CF".equals(device.getDeviceType())
                || "CE".equals(device.getDeviceType())) {
            ((BaseGreenActivity) getActivity()).showConfirmDialogDefault(
                    R.string.tip_restarter_confirm_message,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NetLibApi.getInstance().restartRouter(device, 0);
                        }
                    }, null);
        } else {
            NetLibApi.getInstance().controlDevice(device, index, state);
        }

        // The wait flag is set whichever branch ran, including CF and CE before the user confirms.
        // The 3-second MSG_SWITCH_TIMEOUT clears it if no update does so first.
        boolean[] waitForSwitch = device.getIsWaitForSwitch();
        waitForSwitch[index] = true;
        device.setIsWaitForSwitch(waitForSwitch);
        adapter.updateDevice(device);

        handler.sendMessageDelayed(handler.obtainMessage(MSG_SWITCH_TIMEOUT, index, devIndex,
                device), 3000);
    }

    /**
     * Channel code 15 addresses both channels in one command. Offline devices get a toast and
     * nothing is sent.
     */
    public void switchAllChannels(final Device device, int deviceIndex) {
        if (!device.isUdpOnline()
                && !device.isTcpOnline()) {
            ((BaseGreenActivity) getActivity()).showShortToastRes(
                    R.string.tip_device_offline);
            return;
        }
        int state;

        // If either channel is open, both are switched off with 0. In the else branch both are
        // off, so state comes out as 255.
        if (device.getOpenState()[0] || device.getOpenState()[1]) {
            state = 0;
            NetLibApi.getInstance().controlDevice(device, 15, state);
        } else {
            state = device.getOpenState()[0] ? 0 : 255;
            NetLibApi.getInstance().controlDevice(device, 15, state);
        }

        // Both wait flags are set, and the timeout carries 15, which tells the handler to clear
        // both flags and drop other pending timeouts for this device.
        boolean[] waitForSwitchs = device.getIsWaitForSwitch();
        waitForSwitchs[0] = true;
        waitForSwitchs[1] = true;
        device.setIsWaitForSwitch(waitForSwitchs);
        adapter.updateDevice(device);

        handler.sendMessageDelayed(handler.obtainMessage(MSG_SWITCH_TIMEOUT, 15, deviceIndex,
                device), 3000);
    }

    public void switchSpotLightMode(Device device) {
        // cycles the PIR spotlight mode 0 -> 1 -> 2 -> 0
        if (device.getSpotLightMode() == 0) {
            device.setSpotLightMode(1);
        } else if (device.getSpotLightMode() == 1) {
            device.setSpotLightMode(2);
        } else if (device.getSpotLightMode() == 2) {
            device.setSpotLightMode(0);
        }
        NetLibApi.getInstance().setPIRMode(device);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onCountDownUpdated(final String mac) {
        SocketListFragment.this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Device device = DeviceManager.getInstance()
                        .findDeviceByMac(mac);
                adapter.updateDevice(device);
            }
        });
    }

    @Override
    public void onPirSensorParamUpdated(String mac) {

    }

    @Override
    public void onPirModeUpdated(String mac) {
        Device device = DeviceManager.getInstance().findDeviceByMac(mac);
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_SINGLE, device));
    }

    @Subscribe
    public void subscribeEvent(SelectionEvent e) {
        if (e.getPageType() != 0) {
            return;
        }
        if (e.getMode() == 0) {
            exitSelectionMode();
        } else {
            if (adapter != null) {
                adapter.setSelectMode(e.getMode());
                inSelectionMode = true;
            }

        }
    }

    @Subscribe
    public void subscribeEvent(Device d) {
        if (this.isVisible()) {
            adapter.updateDevice(d);
        }
    }

    @Subscribe
    public void subscribeEvent(DeleteEvent e) {
        if (e.getPageType() == 0) {
            final List<Device> sel = adapter.getCheckedDevices();
            if (sel == null || sel.isEmpty()) {
                ((BaseGreenActivity) getActivity())
                        .showShortToastRes(R.string.tip_nothing_selected);
            } else {
                ((BaseGreenActivity) getActivity()).showConfirmDialogDefault(
                        R.string.tip_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeDevices(sel);
                            }
                        }, null);
                ((BaseGreenActivity) getActivity()).dismissProgressDialog();

                SelectionEvent se = new SelectionEvent();
                se.setPageType(0);
                se.setMode(0);
                EventBus.getInstance().post(se);
            }
        }
    }

    @Subscribe
    public void subscribeEvent(DeviceRemovedEvent2 e) {
        adapter.removeDevice(e.getDevice());
        updateEmptyState(adapter.getDevices());
    }

    @Subscribe
    public void subscribeEvent(CheckAllEvent e) {
        if (e.getPageType() == 0) {
            List<Device> devices = adapter.getDevices();
            if (devices != null && !devices.isEmpty()) {
                for (int i = 0; i < devices.size(); ++i) {
                    devices.get(i).setCheckBoxChecked(e.isChecked());
                }
            }
            updateEmptyState(devices);
        }
    }
}
