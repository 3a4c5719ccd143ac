/*
 * Shows one device's alarm timers (type 1) or anti-theft timers (type 3) in a pull-to-refresh
 * list, and handles selecting, deleting, adding and editing them. A refresh sends the device
 * queries through NetLibApi and schedules a timeout on the handler; a matching device callback or
 * the timeout itself reloads the device from DeviceManager and rebuilds the adapter's data.
 * checkedStates is the same list object the adapter is given, so it must hold one Boolean per
 * shown timer and is rebuilt whenever the data changes. Bus events, registered from onCreate to
 * onDestroy, drive add, delete, select-all and edit mode, while device callbacks are only received
 * between onResume and onPause.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.SunTimerOffset;
import com.rallador.recpro.entity.Timer;
import com.rallador.recpro.ui.BaseActivity;
import com.rallador.recpro.ui.NoTitleBaseActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import listener.AlarmTimerListener;
import listener.DeviceEventHub;
import listener.DeviceEventListener;

import app.adapter.TimerListAdapter2;

import event.ControlModeEvent;
import event.DeleteEvent2;
import event.DeleteModeEvent;
import event.EventBus;
import event.SelectAllEvent;
import event.TimerRefreshEvent;

import app.store2.ActivityNavigator;
import app.store2.DeviceManager;
import app.store2.LatestTimerCache;

import app.util.StringUtils;

public class AlarmListFragment extends BaseFragment implements DeviceEventListener, AlarmTimerListener, View.OnTouchListener {
    /**
     * The two message codes the handler switches on: queryWhat re-sends the device queries and
     * timeoutWhat ends the refresh and reloads the list.
     */
    private final int queryWhat = 3;
    private final int timeoutWhat = 4;
    private RecyclerView recyclerView;
    private List checkedStates = new ArrayList();
    private SwipeRefreshLayout swipeRefresh;
    private Device device;
    private int deviceIndex;
    /**
     * Which timer list is shown: 1 for alarms, 3 for anti-theft. It stays 1 when no arguments are
     * given, and it is compared against every incoming event's type.
     */
    private int type = 1;
    /**
     * While true, refreshList and openTimerEditor do nothing, so pending checkbox choices are not
     * wiped by a reload.
     */
    private boolean editing = false;
    private TimerListAdapter2 adapter;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case timeoutWhat:
                    if (isAdded()) {
                        // Clears any delayed timeout still queued. For example, if a device
                        // callback arrives 500 ms after loadTimers, the 2000 ms timeout is dropped
                        // and the list reloads only once.
                        handler.removeMessages(timeoutWhat);
                        swipeRefresh.setRefreshing(false);
                        refreshList();
                    }
                    break;
                case queryWhat:
                    if (type == 1) {
                        NetLibApi.getInstance().queryAlarm(device, deviceIndex);
                        NetLibApi.getInstance().querySunAlarm(device, deviceIndex);
                        NetLibApi.getInstance().querySunAlarmOffset(device, deviceIndex);
                    }
                    if (type == 3) {
                        NetLibApi.getInstance().queryAntiTheft(device, deviceIndex);
                    }
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
        readArguments();
    }

    /**
     * Leaves select mode, closes any progress dialog, resets every checkbox state to false, and
     * clears the checked flag on each Timer object. It does nothing when not editing, so repeated
     * calls from back press, dialogs and mode events are harmless.
     */
    private void leaveEditMode() {
        if (editing) {
            editing = false;
            DeleteModeEvent deleteModeEvent = new DeleteModeEvent();
            deleteModeEvent.setMode(0);
            EventBus.getInstance().post(deleteModeEvent);
            ((BaseActivity) getActivity()).dismissProgressDialog();
            adapter.setSelectMode(false);
            List timers = adapter.getTimers();
            // Rebuilt with one false per timer so positions keep matching the adapter's rows.
            checkedStates.clear();
            if (null != timers && timers.size() > 0) {
                for (int i = 0; i < timers.size(); i++) {
                    checkedStates.add(false);
                }
                if (timers.isEmpty()) {
                    return;
                }
                Iterator<Timer> iterator = timers.iterator();
                while (iterator.hasNext()) {
                    Timer timer = iterator.next();
                    if (null != timer) {
                        timer.setChecked(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the device's alarm or anti-theft list, depending on type. It returns an empty list
     * when there is no device or the type is neither 1 nor 3, and it returns whatever the device
     * holds, null included.
     */
    private List getTimers() {
        List<Timer> listTimers  = new ArrayList();
        if (device != null) {
            if (type == 1) {
                listTimers = device.getAlarmList();
            } else if (type == 3) {
                listTimers = device.getAntiTheftList();
            }
        }
        return listTimers;
    }

    /**
     * Reads the device ("obj"), its index ("index") and the list type ("flag") from the fragment
     * arguments. This runs in onCreate, before any view or event handling uses them.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (getArguments() != null) {
            device = bundle.getParcelable("obj");
            deviceIndex = bundle.getInt("index");
            type = bundle.getInt("flag");
        }
    }

    private void initViews(View rootView) {
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefresh.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sends the queries at once and schedules a 2-second timeout, so the spinner stops
                // even when the device never answers.
                handler.sendEmptyMessage(queryWhat);
                handler.sendEmptyMessageDelayed(timeoutWhat, 2 * 1000);
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler_view_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passing checkedStates by reference lets this fragment and the adapter share the same
        // checkbox state.
        adapter = new TimerListAdapter2(device, null, this, checkedStates);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sun timers are not deleted by index; instead, the device's sun offset is deactivated and
     * sent back. Other timers are sent by index in one delete call. For example, selecting timers
     * with index 2 and 5 plus the sun timer on an alarm list sends deleteAlarm with [2, 5], then
     * setSunAlarmOffset with bActivated 0. A query follows 1.5 s later to read back the result.
     */
    private void deleteTimers(ArrayList<Timer> selectedTimerList) {
        SunTimerOffset offset = null;
        ArrayList<Integer> indexes = null;
        if (null != selectedTimerList) {
            indexes = new ArrayList<>();
            for (Timer timer : selectedTimerList) {
                if (null != timer) {
                    if (timer.getSunFlag() == 1) {
                        offset = device.getSunTimerOffset();
                        offset.setbActivated(0);
                    } else {
                        indexes.add(timer.getIndex());
                    }
                }
            }
        }

        if (null != indexes) {
            if (type == 1) {
                NetLibApi.getInstance().deleteAlarm(device, deviceIndex, indexes);
            } else if (type == 3) {
                NetLibApi.getInstance().deleteAntiTheft(device, deviceIndex, indexes);
            }
        }
        if (null != offset) {
            NetLibApi.getInstance().setSunAlarmOffset(device, deviceIndex, offset);
        }
        handler.sendEmptyMessageDelayed(queryWhat, 1500L);
    }

    private void onTimersLoaded(List timers) {
    }


    /**
     * Reloads the device by MAC from DeviceManager so the list shows the latest stored timers,
     * then resets every checkbox to false for the new row count. It is skipped in edit mode, and
     * it leaves the adapter untouched if the timer list is null.
     */
    private void refreshList() {
        if (!editing) {
            device = DeviceManager.getInstance().findDeviceByMac(device.getMacAddr());
            List timers = getTimers();
            if (null != timers) {
                checkedStates.clear();
                for (int i = 0; i < timers.size(); i++) {
                    checkedStates.add(false);
                }
                adapter.updateData(timers, checkedStates);
                onTimersLoaded(timers);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Subscribe
    public void subscribeEvent(ControlModeEvent event) {
        // For alarms, the limit is 32 timers, or 20 when the device type is "D5". At the limit, an
        // alert shows that number and nothing opens. If anti-theft timers exist, the user must
        // confirm before the editor opens.
        if (event.getType() == 1 && event.getType() == type) {
            int numberLimit = 32;
            if ("D5".equals(device.getDeviceType())) {
                numberLimit = 20;
            }

            if (null != device.getAlarmList() && device.getAlarmList().size() == numberLimit) {
                if (getActivity() instanceof NoTitleBaseActivity) {
                    ((NoTitleBaseActivity) getActivity()).showAlertDialog(String.format(getString(R.string.tip_timer_limit), numberLimit), null);
                }
                return;
            }

            if (null == device.getAntiTheftList() || device.getAntiTheftList().size() <= 0) {
                if ("D5".equals(device.deviceType)) {
                    ActivityNavigator.openReverseSwitchTimerEdit(getActivity(), device);
                } else {
                    ActivityNavigator.openTimerEdit(getActivity(), device, deviceIndex);
                }
            } else {
                if (getActivity() instanceof NoTitleBaseActivity) {
                    ((NoTitleBaseActivity) getActivity()).showConfirmDialogDefault(R.string.tip_timer, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("D5".equals(device.deviceType)) {
                                ActivityNavigator.openReverseSwitchTimerEdit(getActivity(), device);
                            } else {
                                ActivityNavigator.openTimerEdit(getActivity(), device, deviceIndex);
                            }
                        }
                    }, null);
                }
            }
        }

        // Anti-theft allows 10 entries. If alarms or countdowns already exist, the user must
        // confirm before the editor opens; otherwise it opens at once.
        if (event.getType() == 3 && event.getType() == type) {
            if (null != device.getAntiTheftList() && device.getAntiTheftList().size() == 10) {
                if (getActivity() instanceof NoTitleBaseActivity) {
                    ((NoTitleBaseActivity) getActivity()).showAlertDialogRes(R.string.tip_anti_thief_limit, null);
                }
            } else {
                if (null != device.getAlarmList() && device.getAlarmList().size() > 0 ||
                        null != device.getCountDownList() && device.getCountDownList().size() > 0) {
                    if (getActivity() instanceof NoTitleBaseActivity) {
                        ((NoTitleBaseActivity) getActivity()).showConfirmDialogDefault(R.string.tip_anti_thief, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityNavigator.openTimerEditFromList(getActivity(), device, deviceIndex);
                            }
                        }, null);
                    }
                } else {
                    ActivityNavigator.openTimerEditFromList(getActivity(), device, deviceIndex);
                }
            }
        }
    }

    @Subscribe
    public void subscribeEvent(DeleteEvent2 event) {
        if (event.getType() == type) {
            // The adapter, not checkedStates, supplies the selection. An empty selection only
            // shows a toast and stays in edit mode.
            final ArrayList<Timer> selectedTimerList = adapter.getCheckedTimers();
            if (null == selectedTimerList || selectedTimerList.isEmpty()) {
                ((BaseActivity) getActivity()).showShortToastRes(R.string.tip_nothing_selected);
            } else {
                ((BaseActivity) getActivity()).showConfirmDialogDefault(R.string.tip_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows are removed from the adapter before the device is told, so the list
                        // updates at once; the delayed query in deleteTimers then brings it back
                        // in line with the device.
                        adapter.removeTimers(selectedTimerList);
                        deleteTimers(selectedTimerList);
                        leaveEditMode();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getActivity()).dismissProgressDialog();
                        leaveEditMode();
                    }
                });
            }
        }
    }

    @Override
    public void onDeviceResult(String macAddr, int flag) {
        if (device.getMacAddr().equals(macAddr)) {
            handler.sendEmptyMessage(timeoutWhat);
        }
    }

    @Override
    public void onAlarmUpdated(String macAddr) {
        if (device.getMacAddr().equals(macAddr)) {
            handler.sendEmptyMessage(timeoutWhat);
        }
    }

    @Subscribe
    public void subscribeEvent(SelectAllEvent selectAllEvent) {
        if (selectAllEvent.getType() == type) {
            List timers = adapter.getTimers();
            checkedStates.clear();
            if (null != timers && !timers.isEmpty()) {
                for (int i = 0; i < timers.size(); i++) {
                    checkedStates.add(i, selectAllEvent.isChecked());
                }
            }
            adapter.updateData(timers, checkedStates);
        }
    }

    /**
     * A sun timer only toggles the activated flag on the device's sun offset, and it queries at
     * once. Other timers are written by type, and for alarms the local cache is updated first. The
     * read-back query is then delayed 1.5 s.
     */
    public void saveTimer(Timer timer) {
        if (timer.getSunFlag() == 1) {
            SunTimerOffset offset = device.getSunTimerOffset();
            offset.setbActivated(timer.getbActivated());
            NetLibApi.getInstance().setSunAlarmOffset(device, deviceIndex, offset);
            handler.sendEmptyMessage(queryWhat);
            return;
        }
        if (type == 1) {
            LatestTimerCache.getInstance().updateTimersFromSchedule(timer, device, deviceIndex);
            NetLibApi.getInstance().setAlarm(device, deviceIndex, timer, false);
        } else if (type == 3) {
            NetLibApi.getInstance().setAntiTheft(device, deviceIndex, timer, false);
        }
        handler.sendEmptyMessageDelayed(queryWhat, 1500L);
    }

    /**
     * Finds the first unchecked row to decide whether everything is selected, then posts a
     * select-mode event with this list's type. For example, states [true, false, true] stop at
     * index 1 and give allSelected false. An empty list gives allSelected true.
     */
    public void updateSelectAllState() {
        List timers = adapter.getTimers();
        int uncheckedIndex = -1;
        if (null != timers && !timers.isEmpty()) {
            for (int i = 0; i < timers.size(); i++) {
                if (!(boolean) checkedStates.get(i)) {
                    uncheckedIndex = i;
                    break;
                }
            }
        }
        DeleteModeEvent deleteModeEvent = new DeleteModeEvent();
        deleteModeEvent.setType(type);
        deleteModeEvent.setMode(1);

        if (uncheckedIndex != -1) {
            deleteModeEvent.setAllSelected(false);
        } else {
            deleteModeEvent.setAllSelected(true);
        }
        EventBus.getInstance().post(deleteModeEvent);
    }

    /**
     * Taps are ignored in edit mode. A sun timer opens its own editor. Other timers open only when
     * the device has a non-empty MAC, using the "D5" reverse-switch editor for alarms on that
     * device type and the regular alarm or anti-theft editor otherwise.
     */
    public void openTimerEditor(Timer timer) {
        if (!editing) {
            if (timer.getSunFlag() == 1) {
                ActivityNavigator.openSunTimerEdit(getActivity(), device, deviceIndex);
                return;
            }
            int timerIndex = timer.getIndex();
            if (!StringUtils.isEmpty(device.getMacAddr())) {
                if (type == 1) {
                    if ("D5".equals(device.deviceType)) {
                        ActivityNavigator.openReverseSwitchTimerWithTimer(getActivity(), device, timerIndex, timer);
                    } else {
                        ActivityNavigator.openTimerEditWithTimer(getActivity(), device, deviceIndex, timerIndex, timer);
                    }
                } else if (type == 3) {
                    ActivityNavigator.openExistingTimerEdit(getActivity(), device, deviceIndex, timerIndex, timer);
                }
            }
        }
    }

    /**
     * Shows the spinner, sends the queries for the given flag, and schedules the 2-second timeout
     * that hides it again. This is called from onCreateView, so swipeRefresh and the adapter
     * already exist.
     */
    public void loadTimers(int flag) {
        swipeRefresh.setRefreshing(true);
        if (flag == 1) {
            NetLibApi.getInstance().queryAlarm(device, deviceIndex);
            NetLibApi.getInstance().querySunAlarm(device, deviceIndex);
            NetLibApi.getInstance().querySunAlarmOffset(device, deviceIndex);
        }
        if (flag == 3) {
            NetLibApi.getInstance().queryAntiTheft(device, deviceIndex);
        }
        handler.sendEmptyMessageDelayed(timeoutWhat, 2 * 1000);
    }

    @Subscribe
    public void subscribeEvent(TimerRefreshEvent event) {
        if (event.getType() == type) {
            loadTimers(type);
        }
    }

    @Subscribe
    public void subscribeEvent(DeleteModeEvent event) {
        // Only events of this list's type are acted on here. Since the bus is registered in
        // onCreate, this can arrive before onCreateView, hence the adapter null check.
        if (event.getType() == type) {
            // Mode 0 leaves select mode. Any other mode enters it, but only once the adapter
            // exists.
            if (event.getMode() == 0) {
                leaveEditMode();
            } else {
                if (null != adapter) {
                    adapter.setSelectMode(true);
                    editing = true;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_alarm_list, container, false);
        rootView.setOnTouchListener(this);
        initViews(rootView);
        loadTimers(type);
        return rootView;
    }

    /**
     * Returns true when the back press was used to leave edit mode, and false when the host should
     * handle it.
     */
    public boolean handleBackPress() {
        if (editing) {
            leaveEditMode();
            return true;
        }
        return false;
    }

    @Override
    public void onDeviceUpdated(String macAddr) {
        if (device.getMacAddr().equals(macAddr)) {
            // The list is refreshed at once.
            handler.sendEmptyMessage(timeoutWhat);
        }
    }

    /**
     * Stores the checkbox's new state at that row and posts the updated select-all status.
     * Positions outside checkedStates are ignored.
     */
    public void onItemChecked(CheckBox checkbox, int position) {
        if (position < checkedStates.size()) {
            checkedStates.set(position, checkbox.isChecked());
            adapter.notifyDataSetChanged();
            updateSelectAllState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Device callbacks are only received while the fragment is resumed; they are removed again
        // in onPause.
        DeviceEventHub.getInstance().addDeviceEventListener(this);
        DeviceEventHub.getInstance().addAlarmTimerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceEventHub.getInstance().removeDeviceEventListener(this);
        DeviceEventHub.getInstance().removeAlarmTimerListener(this);
    }

    @Override
    public void onSetAlarmResult(String macAddr, int state) {
        if (device.getMacAddr().equals(macAddr)) {
            handler.sendEmptyMessage(timeoutWhat);
        }
    }

    /**
     * Turns on select mode and announces it on the bus with this list's type and mode 1.
     */
    public void enterEditMode() {
        adapter.setSelectMode(true);
        editing = true;
        DeleteModeEvent deleteModeEvent = new DeleteModeEvent();
        deleteModeEvent.setType(type);
        deleteModeEvent.setMode(1);
        EventBus.getInstance().post(deleteModeEvent);
    }
}
