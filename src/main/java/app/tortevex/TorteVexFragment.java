/*
 * Shows, adds, edits and deletes the timers of one device group, and keeps the server and the
 * group's devices in step. The group arrives in the fragment arguments. getData fetches its timers
 * on each resume, pull-to-refresh or SyncEvent, and stores a server-time copy in rawTimers and a
 * local-time copy in timers at the same positions. A RecyclerView adapter shows the timers, and
 * checkedStates holds a check flag per row that edit mode uses for select-all and delete. Edit
 * mode is switched through GroupEditEvent on the shared bus: type 0 exits it and any other type
 * enters it. Deleting or sending a timer both tells the server and pushes the change to each
 * sub-device.
 */
package app.tortevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.TimerListAdapter;
import app.store2.ActivityNavigator;
import app.store2.DeviceManager;
import app.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.Group;
import com.rallador.recpro.entity.ResultCode;
import com.rallador.recpro.entity.Timer;
import com.rallador.recpro.ui.BaseActivity;
import com.rallador.recpro.ui.widget.AddView;
import com.rallador.recpro.ui.widget.DeleteView;
import com.squareup.otto.Subscribe;

import event.BusProvider;
import event.GroupEditEvent;
import event.SyncEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TorteVexFragment extends Fragment implements View.OnClickListener {
    private TimerListAdapter adapter;
    private DeleteView deleteView;
    private AddView addView;
    private Group group;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private TextView deleteLabel;
    private CheckBox selectAllBox;
    private TextView addLabel;
    private RelativeLayout operateLayout;

    /**
     * Check flag per adapter row, by position. bindAdapter, selectAll and exitEditMode rebuild it
     * to match the timer count.
     */
    private List checkedStates = new ArrayList();
    /**
     * True from enterEditMode or a non-zero GroupEditEvent until exitEditMode. It decides whether
     * a reload keeps the check states and whether tapping a row opens the editor.
     */
    private boolean inEditMode = false;
    /**
     * Timers as displayed, with hours and repeat days converted to local time.
     */
    private List timers = new ArrayList();
    /**
     * Server-time copies of the timers, in the same order as timers; sendTimer takes its request
     * values from here.
     */
    private List rawTimers = new ArrayList();

    public TorteVexFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from create to destroy, so events can arrive before onCreateView has built
        // the adapter. onDestroy unregisters it.
        BusProvider.getBus()
                .register(this);
        getGroupFromIntent();
    }

    private void getGroupFromIntent() {
        if (getArguments() != null) {
            // getData reads this group's id, so the arguments must carry it under obj, or loading
            // fails with a NullPointerException.
            group = getArguments().getParcelable("obj");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.layout_group_timer,container,false);
        this.initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus()
                .unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up timers changed on another screen once this fragment
        // is shown again.
        getData();
    }

    private void getData() {
        RecHttpApi.getInstance().getTorteVexList(this.group.getGroupId(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(String e) {
                super.onError(e);
                // Callbacks can arrive after the fragment is detached, when getActivity returns
                // null, so they return early.
                if (!isAdded()) {
                    return;
                }
                TorteVexFragment.this.refreshLayout.setRefreshing(false);
                ((BaseActivity) TorteVexFragment.this.getActivity()).dismissProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                if (!isAdded()) {
                    return;
                }
                TorteVexFragment.this.refreshLayout.setRefreshing(false);
                try {
                    if (!StringUtils.isEmpty(response)) {
                        JSONObject js = new JSONObject(response);
                        if (js.optBoolean("success")) {
                            // Both lists are cleared only on a successful reply, so a failed
                            // reload keeps the previous timers on screen.
                            TorteVexFragment.this.timers.clear();
                            TorteVexFragment.this.rawTimers.clear();
                            JSONArray timerList = js.getJSONArray("list");
                            if (timerList != null && timerList.length() > 0) {
                                for (int i = 0; i < timerList.length(); i++) {
                                    JSONObject rawData = timerList.getJSONObject(i);
                                    // top bit: activated, low 7 bits: repeat days
                                    int flag = rawData.getInt("flag");
                                    Timer timer = new Timer();
                                    timer.setIndex(rawData.getInt("num"));
                                    // Example: flag 133 gives activated 133 >> 7 = 1 and repeat
                                    // 133 & 127 = 5.
                                    timer.setbActivated(flag >> 7);
                                    timer.setRepeat(flag & 127);
                                    timer.setStartHour(rawData.getInt("startHour"));
                                    timer.setStartMinute(rawData.getInt("startMin"));
                                    timer.setStopHour(rawData.getInt("endHour"));
                                    timer.setStopMinute(rawData.getInt("endMin"));
                                    // Added before the local conversion below, as a copy that
                                    // keeps the server's (UTC) values.
                                    TorteVexFragment.this.rawTimers.add(JSON.parseObject(JSON.toJSONString(timer), Timer.class));
                                    // Only the start hour, stop hour and repeat days are replaced
                                    // from the converted result; the minutes keep the server
                                    // values.
                                    com.alibaba.fastjson.JSONObject localTime = JSON.parseObject(NetLibApi.getInstance().parseTimeToLocal(timer));
                                    timer.setStartHour(localTime.getIntValue("startHour"));
                                    timer.setStopHour(localTime.getIntValue("stopHour"));
                                    timer.setRepeat(localTime.getIntValue("repeat"));
                                    TorteVexFragment.this.timers.add(timer);
                                }
                            }
                            // Rebinding happens even when the list is empty, which clears the
                            // rows.
                            TorteVexFragment.this.bindAdapter();
                            return;
                        }
                        // A reply without success shows the message for its code. An empty
                        // response changes nothing beyond stopping the refresh spinner.
                        int code = js.optInt("code");
                        ((BaseActivity) TorteVexFragment.this.getActivity()).showShortToast(ResultCode.getErrorMsg(TorteVexFragment.this.getActivity(), code));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindAdapter() {
        // Outside edit mode every check is reset to false. In edit mode the existing checks are
        // kept, so a reload does not drop the user's selection, and only the added rows get false.
        // Example: 3 checks and 5 timers append two false entries.
        if (!this.inEditMode) {
            this.checkedStates.clear();
            for (int i = 0; i < this.timers.size(); i++) {
                this.checkedStates.add(false);
            }
            this.adapter.updateData(this.timers, this.checkedStates);
        } else {
            while (this.checkedStates.size() < this.timers.size()) {
                this.checkedStates.add(false);
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void subscribeEvent(GroupEditEvent event) {
        // Type 0 leaves edit mode. Any other type enters it, but only once initViews has created
        // the adapter. This fragment also receives the type 1 events it posts itself.
        if (event.getType() == 0) {
            exitEditMode();
        } else if (this.adapter != null) {
            this.adapter.setEditMode(true);
            this.inEditMode = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                deleteTimer();
                return;
            case R.id.mCheckBox:
                selectAll(this.selectAllBox.isChecked());
                return;
            case R.id.addLayout:
                // The add screen opens unless the list holds exactly 32 timers; the same 32 is
                // inserted into the alert text.
                if (this.timers == null || this.timers.size() != 32) {
                    ActivityNavigator.openTorteVexEdit(getActivity(), this.group);
                    return;
                } else {
                    ((BaseActivity) getActivity()).showAlertDialog(String.format(getString(R.string.tip_timer_limit), 32), null);
                    return;
                }
            default:
                return;
        }
    }

    private void deleteTimer() {
        final ArrayList checkedTimers = this.adapter.getCheckedTimers();
        // A null or empty selection shows a toast and returns before any dialog.
        if (checkedTimers == null || checkedTimers.isEmpty()) {
            ((BaseActivity) getActivity()).showShortToastRes(R.string.tip_nothing_selected);
            return;
        }
        ((BaseActivity) getActivity()).showConfirmDialogDefault(R.string.tip_delete, new View.OnClickListener() {
            public void onClick(View v) {
                TorteVexFragment.this.removeRawTimers(checkedTimers);
                TorteVexFragment.this.adapter.removeTimers(checkedTimers);
                TorteVexFragment.this.deleteTimers(checkedTimers);
                GroupEditEvent event = new GroupEditEvent();
                event.setType(0);
                BusProvider.getBus()
                        .post(event);
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                ((BaseActivity) TorteVexFragment.this.getActivity()).dismissProgressDialog();
                GroupEditEvent event = new GroupEditEvent();
                event.setType(0);
                BusProvider.getBus()
                        .post(event);
            }
        });
    }

    private void removeRawTimers(ArrayList removed) {
        // Walks backwards so that removing position i leaves the lower positions still to visit
        // unchanged. It matches by timer index (the server's num), not by list position, and
        // breaks after a match because that entry is gone.
        for (int i = this.rawTimers.size() - 1; i >= 0; i--) {
            for (Object o : removed) {
                if (o != null && ((Timer) o).getIndex() == ((Timer) this.rawTimers.get(i)).getIndex()) {
                    this.rawTimers.remove(i);
                    break;
                }
            }
        }
    }

    private void deleteTimers(ArrayList arrayList) {
        int i;
        List list;
        // A null selection sends nothing. Otherwise each non-null timer gets its own server
        // delete, and its index is collected for the device messages.
        if (arrayList != null) {
            list = new ArrayList();
            i = 0;
            while (i < arrayList.size()) {
                Timer timer = (Timer) arrayList.get(i);
                if (timer != null) {
                    deleteTimer(timer.getIndex());
                    list.add(timer.getIndex());
                }
                i++;
            }
        } else {
            list = null;
        }
        if (list != null) {
            // Each sub-device gets one deleteGroupAlarm call with all collected indexes. Types D2,
            // DB, DD and A2 also get a second call with 1 in place of 0.
            ArrayList subDevices = this.group.getSubDevices();
            if (subDevices != null) {
                int size = subDevices.size();
                for (int index = 0; index < size; index++) {
                    Device d = (Device) subDevices.get(index);
                    if ("D2".equals(d.deviceType) || "DB".equals(d.deviceType) || "DD".equals(d.deviceType) || "A2".equals(d.deviceType)) {
                        NetLibApi.getInstance().deleteGroupAlarm(d, 0, list);
                        NetLibApi.getInstance().deleteGroupAlarm(d, 1, list);
                    } else {
                        NetLibApi.getInstance().deleteGroupAlarm(d, 0, list);
                    }
                }
            }
        }
    }

    private void deleteTimer(int index) {
        RecHttpApi.getInstance().deleteTorteVex(index, group.getGroupId(), new HttpUtils.HttpCallback() {
            // Failures only reach the base callback, and no message is shown.
            @Override
            public void onError(String e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(String json) {
                if (!isAdded()) {
                    return;
                }
                try {
                    if (!StringUtils.isEmpty(json)) {
                        JSONObject js = new JSONObject(json);
                        if (js.optBoolean("success")) {
                            // Each successful delete rebinds, so deleting three timers rebinds up
                            // to three times.
                            bindAdapter();
                            return;
                        }
                        int code = js.optInt("code");
                        ((BaseActivity) getActivity()).showShortToast(ResultCode.getErrorMsg(getActivity(), code));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds every check from scratch, sized to the adapter's current list; an empty list leaves
     * no checks.
     */
    private void selectAll(boolean selected) {
        List timers = this.adapter.getTimers();
        this.checkedStates.clear();
        if (timers != null && !timers.isEmpty()) {
            for (int i = 0; i < timers.size(); i++) {
                this.checkedStates.add(i, selected);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void subscribeEvent(SyncEvent event) {
        getData();
    }

    public void onItemChecked(CheckBox checkBox, int position) {
        // Positions past the end of the check list are ignored instead of throwing.
        if (position < this.checkedStates.size()) {
            this.checkedStates.set(position, checkBox.isChecked());
            this.adapter.notifyDataSetChanged();
            updateSelectAllState();
        }
    }

    public void updateSelectAllState() {
        // Stays -1 when every row is checked or the list is empty, which ticks the select-all box.
        // Example: checks false, true, true stop at 0 and untick it. There must be a check entry
        // for each adapter timer, or get throws.
        int unselectIndex = -1;
        List timers = this.adapter.getTimers();
        if (timers != null && !timers.isEmpty()) {
            for (int i = 0; i < timers.size(); i++) {
                if (!(Boolean) this.checkedStates.get(i)) {
                    unselectIndex = i;
                    break;
                }
            }
        }
        // Any row change also shows the delete bar and posts type 1, which enters edit mode
        // through subscribeEvent.
        deleteView.setVisibility(View.VISIBLE);
        GroupEditEvent event = new GroupEditEvent();
        event.setType(1);
        BusProvider.getBus().post(event);
        if (unselectIndex != -1) {
            this.selectAllBox.setChecked(false);
        } else {
            this.selectAllBox.setChecked(true);
        }
    }

    public void enterEditMode() {
        this.adapter.setEditMode(true);
        this.inEditMode = true;
        deleteView.setVisibility(View.VISIBLE);
        GroupEditEvent event = new GroupEditEvent();
        event.setType(1);
        BusProvider.getBus().post(event);
        this.selectAllBox.setChecked(false);
    }

    public void exitEditMode() {
        // Does nothing outside edit mode, so later type 0 events, such as those from deleteTimer's
        // dialog, have no further effect.
        if (this.inEditMode) {
            this.inEditMode = false;
            this.deleteView.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).dismissProgressDialog();
            this.adapter.setEditMode(false);
            List timers = this.adapter.getTimers();
            this.checkedStates.clear();
            // Checks are reset both in checkedStates and on each Timer, because the two are kept
            // separately.
            for (int i = 0; i < timers.size(); i++) {
                this.checkedStates.add(false);
            }
            if (!timers.isEmpty()) {
                for (Timer timer : (List<Timer>) timers) {
                    if (timer != null) {
                        timer.setChecked(false);
                    }
                }
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public void editTimer(Timer timer) {
        // Taps are ignored in edit mode. Otherwise the editor gets the displayed, local-time
        // timer.
        if (!this.inEditMode) {
            int index = timer.getIndex();
            ActivityNavigator.openTorteVexEditWithTimer(getActivity(), this.group, index, timer);
        }
    }

    public void sendTimer(final int timerIndex) {
        // The request mixes the server-time fields from rawTimers with the activated flag from
        // timers, so both lists must hold the same timer at timerIndex, as getData builds them.
        Timer timer = (Timer) this.rawTimers.get(timerIndex);
        ((BaseActivity) getActivity()).showProgressDialogRes(R.string.label_request);
        RecHttpApi.getInstance().addTorteVex(timer.getIndex(), ((Timer) this.timers.get(timerIndex)).getbActivated(), timer.getRepeat(), timer.getStartHour(), timer.getStartMinute(), timer.getStopHour(), timer.getStopMinute(), this.group.getGroupId(), false, new HttpUtils.HttpCallback() {
            @Override
            public void onError(String e) {
                super.onError(e);
                if (!isAdded()) {
                    return;
                }
                ((BaseActivity) TorteVexFragment.this.getActivity()).dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                if (!isAdded()) {
                    return;
                }
                ((BaseActivity) TorteVexFragment.this.getActivity()).dismissProgressDialog();
                try {
                    if (!StringUtils.isEmpty(json)) {
                        JSONObject js = new JSONObject(json);
                        if (js.optBoolean("success")) {
                            // The local-time timer is pushed to the devices only after the server
                            // accepts it.
                            applyTimer((Timer) TorteVexFragment.this.timers.get(timerIndex));
                            return;
                        }
                        int code = js.optInt("code");
                        ((BaseActivity) TorteVexFragment.this.getActivity()).showShortToast(ResultCode.getErrorMsg(TorteVexFragment.this.getActivity(), code));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void applyTimer(Timer timer) {
        // D2, DB, DD and A2 devices get the timer with both 0 and 1. D5 is looked up again by MAC
        // in DeviceManager and uses the reverse-switch call. Other types get only 0. Null entries
        // and a null or empty list are skipped.
        ArrayList subDevices = group.getSubDevices();
        if (subDevices != null && subDevices.size() > 0) {
            Device d;
            for (int i = 0; i < subDevices.size(); i++) {
                d = (Device) subDevices.get(i);
                if (d != null) {
                    if ("D2".equals(d.deviceType) || "DB".equals(d.deviceType) || "DD".equals(d.deviceType) || "A2".equals(d.deviceType)) {
                        NetLibApi.getInstance().setGroupAlarm(d, 0, timer);
                        NetLibApi.getInstance().setGroupAlarm(d, 1, timer);
                    } else if ("D5".equals(d.deviceType)) {
                        Device device = DeviceManager.getInstance().findDeviceByMac(d.getMacAddr());
                        NetLibApi.getInstance().setGroupAlarm_reverseSwitch(device, 0, timer);
                    } else {
                        NetLibApi.getInstance().setGroupAlarm(d, 0, timer);
                    }
                }
            }
        }
    }

    public void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        operateLayout = (RelativeLayout) view.findViewById(R.id.operateLayout);
        deleteView = (DeleteView) view.findViewById(R.id.deleteLayout);
        deleteLabel = (TextView) view.findViewById(R.id.delete);
        // The ids wired here match the cases handled in onClick.
        deleteLabel.setOnClickListener(this);
        selectAllBox = (CheckBox) view.findViewById(R.id.mCheckBox);
        selectAllBox.setOnClickListener(this);

        addLabel = (TextView) view.findViewById(R.id.addLabel);
        addView = (AddView) view.findViewById(R.id.addLayout);
        addView.setOnClickListener(this);
        addLabel.setText(R.string.label_add_timer);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives this fragment and the same timers and checkedStates list objects
        // that getData and the edit methods change.
        adapter = new TimerListAdapter(this, timers, checkedStates);
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // getData stops the spinner on both success and error.
                TorteVexFragment.this.getData();
            }
        });
    }
}
