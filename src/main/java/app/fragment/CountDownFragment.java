/*
 * Shows one device channel's count downs in a refreshable list and runs its add, delete,
 * select-all and edit-mode flow. Each load shows the spinner, posts a query message that sends the
 * request, and posts a timeout 2 s later. A reply for this device's MAC through DeviceEventHub
 * fires the timeout at once, and the timeout ends the spinner and rebuilds the list from
 * DeviceManager's copy of the device. checkedStates is one list shared with the adapter and holds
 * a flag per row, so every change to it is made in place. Bus events arrive between onCreate and
 * onDestroy, while device replies arrive only while the fragment is resumed.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.CountDown;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.ui.NoTitleBaseActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CountDownListAdapter;
import app.store2.ActivityNavigator;
import app.store2.DeviceManager;

import event.CheckBoxEvent;
import event.CountDownRefreshEvent;
import event.DeleteAllEvent;
import event.DeleteModeEvent;
import event.EventBus;
import event.StopEvent;

import listener.CountDownListener;
import listener.DeviceEventHub;

/**
 * 倒计时列表. The count down page of the device screens, the sibling of AlarmListFragment: the
 * screen's add, delete and select-all bars reach it as StopEvent, DeleteAllEvent and
 * CheckBoxEvent, and its delete mode is DeleteModeEvent type 2.
 */
public class CountDownFragment extends BaseFragment implements CountDownListener {
    /**
     * Every DeleteModeEvent this page posts carries this type, and the subscriber ignores events
     * of any other type.
     */
    private static final int TYPE = 2;
    /**
     * These are final fields with constant initializers, which is what lets them serve as case
     * labels in the switch.
     */
    private final int queryWhat = 3;
    private final int timeoutWhat = 4;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The adapter receives this same list object, so it is cleared and refilled rather than
     * replaced; index i is row i's checked flag.
     */
    private List checkedStates = new ArrayList();
    private Device device;
    private int deviceIndex;
    private boolean editing = false;
    private CountDownListAdapter adapter;
    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, so each
     * message runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ends the spinner and rebuilds the list from the cached device.
                case timeoutWhat:
                    // Messages can arrive after the fragment is removed, and the spinner view is
                    // used only while it is attached.
                    if (isAdded()) {
                        // A reply at 0.5 s sends this message at once, and removing the pending 2
                        // s copy keeps the list from being refreshed twice.
                        handler.removeMessages(timeoutWhat);
                        swipeRefresh.setRefreshing(false);
                        refreshList();
                    }
                    break;
                case queryWhat:
                    // This is posted right away by a load and 1.5 s after a delete.
                    NetLibApi.getInstance().queryCountDown(device, deviceIndex);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bar events are received even while
        // the page is paused.
        EventBus.getInstance().register(this);
        if (getArguments() != null) {
            device = getArguments().getParcelable("obj");
            deviceIndex = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_alarm_list, container, false);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefresh.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCountDowns();
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler_view_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty and fills on the first refresh.
        adapter = new CountDownListAdapter(device, new ArrayList(), this, checkedStates);
        recyclerView.setAdapter(adapter);
        loadCountDowns();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Device replies are heard only while the page is resumed; otherwise the 2 s timeout
        // refreshes from the cache alone.
        DeviceEventHub.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceEventHub.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * The spinner stays until the reply arrives or 2 s pass; the list is then read from the cache.
     */
    private void loadCountDowns() {
        swipeRefresh.setRefreshing(true);
        handler.sendEmptyMessage(queryWhat);
        handler.sendEmptyMessageDelayed(timeoutWhat, 2 * 1000);
    }

    private void refreshList() {
        // Skipped while editing, so a reply cannot wipe the user's selection.
        if (!editing) {
            // The device is looked up again by MAC to pick up the latest copy. If it is not found,
            // the list is left unchanged.
            Device found = DeviceManager.getInstance().findDeviceByMac(device.getMacAddr());
            if (found == null) {
                return;
            }
            device = found;
            // A copy is taken so the adapter never holds the device's own list; a null list
            // becomes empty.
            List countDowns = device.getCountDownList() == null ? new ArrayList() : new ArrayList(device.getCountDownList());
            // One unchecked flag per row, kept the same size as the new data.
            checkedStates.clear();
            for (int i = 0; i < countDowns.size(); i++) {
                checkedStates.add(false);
            }
            adapter.updateData(countDowns, checkedStates);
        }
    }

    private void leaveEditMode() {
        if (editing) {
            // editing is cleared before the event is posted, so if it comes back to this page's
            // own subscriber, the nested leaveEditMode call does nothing.
            editing = false;
            DeleteModeEvent deleteModeEvent = new DeleteModeEvent();
            deleteModeEvent.setMode(0);
            EventBus.getInstance().post(deleteModeEvent);
            adapter.setEditMode(false);
            checkedStates.clear();
            // The flags are sized from the adapter's rows and all unchecked.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                checkedStates.add(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void enterEditMode() {
        // Unlike the DeleteModeEvent subscriber, this also posts type 2 mode 1 so the screen shows
        // its delete bars.
        adapter.setEditMode(true);
        editing = true;
        DeleteModeEvent deleteModeEvent = new DeleteModeEvent();
        deleteModeEvent.setType(TYPE);
        deleteModeEvent.setMode(1);
        EventBus.getInstance().post(deleteModeEvent);
    }

    /**
     * Returns true when the back press was used to leave edit mode.
     */
    public boolean handleBackPress() {
        if (editing) {
            leaveEditMode();
            return true;
        }
        return false;
    }

    public void onCheckBoxClicked(CheckBox checkBox, int position) {
        // Clicks on positions the flag list does not cover are ignored.
        if (position < checkedStates.size()) {
            checkedStates.set(position, checkBox.isChecked());
            adapter.notifyDataSetChanged();
            updateSelectAllState();
        }
    }

    /**
     * In edit mode a tap toggles the row's selection (the adapter then flips the box); otherwise it
     * opens the editor.
     */
    public void onCountDownClicked(CountDown countDown) {
        if (editing) {
            // The row is found with indexOf, so it depends on how CountDown compares for equality.
            int position = adapter.getCountDowns().indexOf(countDown);
            if (position >= 0 && position < checkedStates.size()) {
                checkedStates.set(position, !(boolean) checkedStates.get(position));
            }
        } else if ("D5".equals(device.getDeviceType())) {
            ActivityNavigator.openReverseSwitchCountDownWithTimer(getActivity(), device, countDown.getNum(), countDown);
        } else {
            ActivityNavigator.openCountDownEditWithTimer(getActivity(), device, deviceIndex, countDown.getNum(), countDown);
        }
    }

    public void updateSelectAllState() {
        DeleteModeEvent deleteModeEvent = new DeleteModeEvent();
        deleteModeEvent.setType(TYPE);
        deleteModeEvent.setMode(1);
        // All-selected holds when no flag is false, which includes an empty list.
        deleteModeEvent.setAllSelected(!checkedStates.contains(false));
        EventBus.getInstance().post(deleteModeEvent);
    }

    private void openEditor() {
        if ("D5".equals(device.getDeviceType())) {
            ActivityNavigator.openReverseSwitchCountDownEdit(getActivity(), device);
        } else {
            ActivityNavigator.openCountDownEdit(getActivity(), device, deviceIndex);
        }
    }

    /**
     * Add. The device keeps one count down per channel (slot 1), so a second one is refused.
     * Count downs and anti-theft exclude each other, so existing anti-theft entries need a
     * confirmation first.
     */
    @Subscribe
    public void subscribeEvent(StopEvent event) {
        final NoTitleBaseActivity activity = (NoTitleBaseActivity) getActivity();
        // One count down per channel, so any existing entry refuses the add.
        if (device.getCountDownList() != null && device.getCountDownList().size() >= 1) {
            activity.showAlertDialogRes(R.string.tip_count_down_limit, null);
        } else if (device.getAntiTheftList() != null && device.getAntiTheftList().size() > 0) {
            activity.showConfirmDialogDefault(R.string.tip_countdown, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEditor();
                }
            }, null);
        } else {
            openEditor();
        }
    }

    @Subscribe
    public void subscribeEvent(DeleteAllEvent event) {
        // The selection is taken before the dialog opens, and the confirm click removes exactly
        // these rows.
        final ArrayList selected = adapter.getCheckedCountDowns();
        final NoTitleBaseActivity activity = (NoTitleBaseActivity) getActivity();
        if (selected == null || selected.isEmpty()) {
            activity.showShortToastRes(R.string.tip_nothing_selected);
            return;
        }
        activity.showConfirmDialogDefault(R.string.tip_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One request clears the channel's count down slot.
                NetLibApi.getInstance().deleteCountDown(device, deviceIndex);
                // The rows leave the list at once, and the query 1.5 s later reloads it from the
                // device. Edit mode has ended by then, so refreshList applies the reply.
                adapter.removeCountDowns(selected);
                leaveEditMode();
                // Sent without the spinner or timeout, so only a reply while resumed updates the
                // list.
                handler.sendEmptyMessageDelayed(queryWhat, 1500L);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveEditMode();
            }
        });
    }

    @Subscribe
    public void subscribeEvent(CheckBoxEvent event) {
        // Select-all sets every row to the box's state, sized to the adapter's rows.
        checkedStates.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            checkedStates.add(event.isChecked());
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void subscribeEvent(CountDownRefreshEvent event) {
        // Before onCreateView there is no adapter or spinner, so the request is ignored.
        if (adapter != null) {
            loadCountDowns();
        }
    }

    @Subscribe
    public void subscribeEvent(DeleteModeEvent event) {
        if (event.getType() == TYPE) {
            // Mode 0 ends edit mode. Any other mode enters it without posting again, so the page's
            // own event does not echo back.
            if (event.getMode() == 0) {
                leaveEditMode();
            } else if (adapter != null) {
                adapter.setEditMode(true);
                editing = true;
            }
        }
    }

    @Override
    public void onSetCountDownResult(String mac, int result) {
    }

    @Override
    public void onCountDownUpdated(String mac) {
        // Replies for other devices are ignored.
        if (device.getMacAddr().equals(mac)) {
            // The timeout message is sent at once, so the spinner ends and the list refreshes
            // right away.
            handler.sendEmptyMessage(timeoutWhat);
        }
    }
}
