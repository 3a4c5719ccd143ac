/*
 * Shows one device's timers in a pull-to-refresh list and lets the user add, edit and delete them,
 * with an edit mode that adds per-row and select-all checkboxes. Alarms are requested through
 * NetLibApi. Replies arrive as DeviceEventHub callbacks, which post to a Handler that stops the
 * spinner and rebuilds the list from DeviceManager's copy of the device. checkedStates holds one
 * Boolean per listed timer by position and is reset whenever the list reloads or edit mode ends.
 * The device comes from the launching intent in onCreate, and event registration follows onResume
 * and onPause.
 */
package com.rallador.recpro.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.Timer;
import com.rallador.recpro.ui.widget.AddView;
import com.rallador.recpro.ui.widget.DeleteView;

import app.adapter.ReverseTimerListAdapter;
import app.store2.ActivityNavigator;
import app.store2.DeviceManager;
import app.store2.LatestTimerCache;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import listener.DeviceEventHub;
import listener.DeviceEventListener;

public class ReverseSwitchTimerActivity extends BaseActivity implements DeviceEventListener {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.operateLayout)
    RelativeLayout operateLayout;

    @BindView(R.id.deleteLayout)
    DeleteView deleteLayout;

    @BindView(R.id.mCheckBox)
    CheckBox checkBox;

    @BindView(R.id.addLabel)
    TextView addLabel;

    @BindView(R.id.addLayout)
    AddView addLayout;

    private Device device;
    /**
     * Parallel to the adapter's timer list: entry i is whether row i is checked in edit mode,
     * stored as a raw List of Boolean.
     */
    private List checkedStates;

    private ReverseTimerListAdapter timerAdapter;
    private Handler handler;

    /**
     * Message codes for handler; they are final with constant initializers, which lets them serve
     * as case labels in handleMessage.
     */
    private final int queryAlarmWhat = 3;
    private final int refreshTimeoutWhat = 4;

    /**
     * While true, list reloads and row taps are ignored, so selections made during editing are not
     * wiped.
     */
    private boolean editMode = false;

    public ReverseSwitchTimerActivity() {
        checkedStates = new ArrayList();
        // Created in the constructor and bound to the looper of the thread that constructs the
        // activity. All list and view work triggered by device callbacks passes through this
        // handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case queryAlarmWhat:
                        // Re-requests the alarms; the reply comes back through onDeviceUpdated or
                        // onDeviceResult.
                        NetLibApi.getInstance().queryAlarm(device, 0);
                        break;
                    case refreshTimeoutWhat:
                        // Drops any other pending refresh message so the list is rebuilt once. For
                        // example, the 2000 ms fallback from a pull-to-refresh is cancelled when
                        // the device answers first.
                        handler.removeMessages(refreshTimeoutWhat);
                        swipeRefreshLayout.setRefreshing(false);
                        refreshList();
                        break;
                }
            }
        };
    }

    private void refreshList() {
        // Skipped in edit mode because a rebuild would reset every checked state to false.
        if (editMode) {
            return;
        }
        // The device is fetched again by MAC to read its current alarms. If the lookup returns
        // null, the current device is kept.
        Device found = DeviceManager.getInstance().findDeviceByMac(device.getMacAddr());
        if (found != null) {
            device = found;
        }
        List alarmList = getAlarmList();
        if (alarmList != null) {
            // Every reload marks all rows unchecked, so 3 alarms give [false, false, false].
            checkedStates.clear();
            for (int i = 0; i < alarmList.size(); i++) {
                checkedStates.add(false);
            }
            timerAdapter.updateData(alarmList, checkedStates);
        }
    }

    /**
     * Returns an empty list when no device is held, but otherwise passes on whatever
     * device.getAlarmList returns, which refreshList checks for null.
     */
    private List getAlarmList() {
        List arrayList = new ArrayList();
        if (device != null) {
            arrayList = device.getAlarmList();
        }
        return arrayList;
    }

    /**
     * Reads the Device parceled under the "obj" extra; device stays null if the extra is absent.
     */
    private void loadDeviceFromIntent() {
        device = getIntent().getParcelableExtra("obj");
    }

    /**
     * Collects getIndex from each non-null timer and sends them in one deleteAlarm call. A null
     * list sends nothing, but a re-query is still scheduled 1500 ms later so the list can be
     * reloaded from the device.
     */
    private void deleteAlarms(ArrayList<Timer> timers) {
        List<Integer> indices = null;
        if (timers != null) {
            indices = new ArrayList<>();
            for (Timer alarm : timers) {
                if (alarm != null) {
                    indices.add(alarm.getIndex());
                }
            }
        }
        if (indices != null) {
            NetLibApi.getInstance().deleteAlarm(device, 0, indices);
        }
        handler.sendEmptyMessageDelayed(queryAlarmWhat, 1500);
    }

    @Override
    public void onDeviceUpdated(String macAddress) {
        // Events for other devices are ignored. A match reuses the refresh-timeout path to stop
        // the spinner and reload the list.
        if (device.getMacAddr().equals(macAddress)) {
            handler.sendEmptyMessage(refreshTimeoutWhat);
        }
    }

    @OnClick(R.id.mCheckBox)
    public void CheckBoxAction() {
        setAllChecked(checkBox.isChecked());
    }

    @Override
    public void exitActivity() {
        // In edit mode a back press only leaves edit mode; the activity closes on the next one.
        if (!consumeBackPress()) {
            super.exitActivity();
        }
    }

    @Override
    public void onRightActionClicked() {
        // In edit mode the right action shows the done text, and tapping it leaves edit mode.
        if (editMode) {
            hideMenuActions();
            exitEditMode();
        }
    }

    public void saveTimer(Timer timer) {
        // The cache is updated before the request is sent, and the list itself reloads only after
        // the query posted 1500 ms later.
        LatestTimerCache.getInstance().updateTimersFromSchedule(timer, device, 0);
        NetLibApi.getInstance().setAlarm(device, 0, timer, false);
        handler.sendEmptyMessageDelayed(queryAlarmWhat, 1500);
    }

    @OnClick(R.id.addLayout)
    public void addTimer() {
        // A list of exactly 20 alarms blocks adding and shows the tip with 20 formatted in. With
        // 19 alarms, or a null list, the editor opens.
        if (device.getAlarmList() != null && device.getAlarmList().size() == 20) {
            showAlertDialog(String.format(getString(R.string.tip_timer_limit), 20), null);
        } else {
            ActivityNavigator.openReverseSwitchTimerEdit(this, device);
        }
    }

    @OnClick(R.id.delete)
    public void deleteAction() {
        deleteSelected();
    }

    public void refreshSelectionState() {
        List timers = timerAdapter.getTimers();
        // Index of the first unchecked item; -1 means every item is checked.
        int selectedIndex = -1;
        if (timers != null && !timers.isEmpty()) {
            for (int index = 0; index < timers.size(); index++) {
                // Example: states [true, false, true] stop at index 1, so select-all is unchecked.
                // All-true states or an empty list leave -1, and select-all is checked.
                if (!((Boolean) checkedStates.get(index))) {
                    selectedIndex = index;
                    break;
                }
            }
        }
        // Also puts the delete bar and the done text on screen, as enterEditMode does.
        deleteLayout.setVisibility(View.VISIBLE);
        hideMenuActions();
        showRightText(R.string.label_done);
        if (selectedIndex != -1) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The device must be loaded before initViews and before onResume, which queries it.
        loadDeviceFromIntent();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, replies are not received; onResume queries again to catch up.
        DeviceEventHub.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceEventHub.getInstance().addListener(this);
        // The spinner stays on until a device callback for this MAC posts the refresh message,
        // since no fallback timeout is posted here as it is for pull-to-refresh.
        swipeRefreshLayout.setRefreshing(true);
        NetLibApi.getInstance().queryAlarm(device, 0);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_group_timer);
    }

    @Override
    public void onDeviceResult(String macAddress, int result) {
        // Same handling as onDeviceUpdated: a result for this device stops the spinner and
        // reloads.
        if (device.getMacAddr().equals(macAddress)) {
            handler.sendEmptyMessage(refreshTimeoutWhat);
        }
    }

    public boolean consumeBackPress() {
        if (editMode) {
            exitEditMode();
            return true;
        } else {
            return false;
        }
    }

    public void deleteSelected() {
        ArrayList selected = timerAdapter.getCheckedTimers();
        if (selected != null && !selected.isEmpty()) {
            // Confirming removes the selected rows from the adapter at once, asks the device to
            // delete them, then leaves edit mode. Cancelling only dismisses the progress dialog
            // and leaves edit mode.
            showConfirmDialogDefault(R.string.tip_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timerAdapter.removeTimers(selected);
                    deleteAlarms(selected);
                    exitEditMode();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissProgressDialog();
                    exitEditMode();
                }
            });
        } else {
            // With nothing selected, only a toast appears and edit mode stays on.
            showShortToastRes(R.string.tip_nothing_selected);
        }
    }

    public void editTimer(Timer timer) {
        // Taps are ignored in edit mode so that selecting a row does not open the editor, and they
        // are also dropped when the MAC address is empty.
        if (editMode) {
            return;
        }
        int index = timer.getIndex();
        if (StringUtils.isEmpty(device.getMacAddr())) {
            return;
        }
        ActivityNavigator.openReverseSwitchTimerWithTimer(this, device, index, timer);
    }

    public void enterEditMode() {
        timerAdapter.setEditMode(true);
        editMode = true;
        deleteLayout.setVisibility(View.VISIBLE);
        hideMenuActions();
        showRightText(R.string.label_done);
        // Edit mode starts with select-all unchecked.
        checkBox.setChecked(false);
    }

    public void exitEditMode() {
        // Guarded so that later calls from back press, done or the dialog do nothing once edit
        // mode has ended.
        if (!editMode) {
            return;
        }
        editMode = false;
        deleteLayout.setVisibility(View.GONE);
        hideMenuActions();
        dismissProgressDialog();
        timerAdapter.setEditMode(false);
        List timers = timerAdapter.getTimers();
        checkedStates.clear();
        // Rebuilt from the adapter's current timers, which already exclude rows removed by
        // deleteSelected, so the sizes match.
        for (int index = 0; index < timers.size(); index++) {
            checkedStates.add(false);
        }
        if (!timers.isEmpty()) {
            for (Timer timer : (List<Timer>) timers) {
                if (timer != null) {
                    timer.setChecked(false);
                }
            }
            timerAdapter.notifyDataSetChanged();
        }
    }

    public void initViews() {
        setTitleRes(R.string.label_timer);
        addLabel.setText(R.string.label_add_timer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; the first rows arrive through refreshList's updateData.
        timerAdapter = new ReverseTimerListAdapter(null, this, checkedStates);
        mRecyclerView.setAdapter(timerAdapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Queries now; after 2000 ms the refresh message stops the spinner and reloads,
                // even if the device never answers.
                handler.sendEmptyMessage(queryAlarmWhat);
                handler.sendEmptyMessageDelayed(refreshTimeoutWhat, 2000);
            }
        });
    }

    public void onItemChecked(CheckBox checkBox, int position) {
        // Ignores positions beyond checkedStates, such as a row clicked before the states were
        // rebuilt.
        if (position < checkedStates.size()) {
            checkedStates.set(position, checkBox.isChecked());
            timerAdapter.notifyDataSetChanged();
            refreshSelectionState();
        }
    }

    public void setAllChecked(boolean checked) {
        List timers = timerAdapter.getTimers();
        checkedStates.clear();
        if (timers != null && !timers.isEmpty()) {
            for (int i = 0; i < timers.size(); i++) {
                // A null or empty timer list leaves checkedStates empty.
                checkedStates.add(i, checked);
            }
        }
        timerAdapter.notifyDataSetChanged();
    }
}
